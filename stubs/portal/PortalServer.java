// Stand-in for the video portal's server, which can't be had: a small working replacement that answers
// the client's calls (../shared/PORTAL.md) from the catalogue stubs/catalogue.tsv, draws each video's
// thumbnail and serves each video's bytes, sized to its duration at BYTES_PER_SECOND.
package portal;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class PortalServer {
    /** The media stand-in reads a video's duration from its length at this rate. */
    public static final int BYTES_PER_SECOND = 1000;
    static final String[] CHANNELS = {"资讯", "原创", "音乐", "体育", "搞笑"};

    private final List<String[]> videos = new ArrayList<>();
    private final Map<String, String> options;
    private HttpServer server;

    /** Options: port, utype, udesc, ujarurl, catalogue (the file's path). */
    public PortalServer(Map<String, String> options) throws IOException {
        this.options = options;
        for (String line : Files.readAllLines(Paths.get(option("catalogue", "stubs/catalogue.tsv")), StandardCharsets.UTF_8)) {
            if (!line.startsWith("#") && !line.trim().isEmpty()) {
                videos.add(line.split("\t"));
            }
        }
    }

    private String option(String name, String fallback) {
        String value = options.get(name);
        return value == null ? fallback : value;
    }

    public PortalServer start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(option("port", "8765"))), 0);
        server.createContext("/", this::answer);
        server.start();
        return this;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void answer(HttpExchange exchange) throws IOException {
        try (InputStream body = exchange.getRequestBody()) {
            body.readAllBytes(); // the client's empty POST body
        }
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String call = path.substring(path.lastIndexOf('/') + 1);
        byte[] answer = null;
        String type = "text/xml; charset=UTF-8";
        if (path.startsWith("/thumb/")) {
            String[] video = find(call.replace(".png", ""));
            answer = video == null ? null : thumbnail(video);
            type = "image/png";
        } else if (path.startsWith("/video/")) {
            String[] video = find(call.replace(".3gp", ""));
            answer = video == null ? null : new byte[seconds(video[3]) * BYTES_PER_SECOND];
            type = "video/3gpp";
        } else if (call.equals("initApp")) {
            answer = list(topVideos(), query, "<utype>" + option("utype", "0") + "</utype><uversion>V1.02</uversion><udesc>"
                    + option("udesc", "发现新版本V1.02,请更新后使用。") + "</udesc><ujarurl>"
                    + option("ujarurl", "http://go.videoportal.example/download/GameMIDlet.jar") + "</ujarurl>");
        } else if (call.equals("getTopVideos")) {
            answer = list(topVideos(), query, "");
        } else if (call.equals("searchVideos")) {
            List<String[]> found = new ArrayList<>();
            for (String[] video : videos) {
                if (video[2].contains(query.getOrDefault("keyword", ""))) {
                    found.add(video);
                }
            }
            answer = list(found, query, "");
        } else if (call.equals("listChannelVideos")) {
            List<String[]> channel = new ArrayList<>();
            for (String[] video : videos) {
                if (query.containsKey("cid") && video[1].equals(CHANNELS[Integer.parseInt(query.get("cid")) - 1])) {
                    channel.add(video);
                }
            }
            answer = list(channel, query, "");
        } else if (call.equals("getChannelList")) {
            StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><channel>");
            for (int i = 0; i < CHANNELS.length; i++) {
                xml.append("<citem><cid>").append(i + 1).append("</cid><cname>").append(CHANNELS[i]).append("</cname></citem>");
            }
            answer = xml.append("</channel>").toString().getBytes(StandardCharsets.UTF_8);
        }
        if (answer == null) {
            answer = "not found".getBytes(StandardCharsets.UTF_8);
            type = "text/plain";
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(404, answer.length);
        } else {
            exchange.getResponseHeaders().set("Content-Type", type);
            exchange.sendResponseHeaders(200, answer.length);
        }
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(answer);
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return query;
    }

    private String[] find(String id) {
        for (String[] video : videos) {
            if (video[0].equals(id)) {
                return video;
            }
        }
        return null;
    }

    /** The home list: the 100 most played videos. */
    private List<String[]> topVideos() {
        List<String[]> top = new ArrayList<>(videos);
        top.sort((a, b) -> Integer.parseInt(b[4]) - Integer.parseInt(a[4]));
        return top.subList(0, Math.min(100, top.size()));
    }

    /**
     * One page of a list. Page 1 of a list longer than pz holds its last min(len, total) - pz
     * videos, then its first pz; any other page videos (pg-1)*pz .. pg*pz-1.
     */
    static List<String[]> page(List<String[]> list, int pz, int pg, int len) {
        int total = list.size();
        if (pg == 1 && total > pz) {
            List<String[]> page = new ArrayList<>(list.subList(total - (Math.min(len, total) - pz), total));
            page.addAll(list.subList(0, pz));
            return page;
        }
        return list.subList(Math.min((pg - 1) * pz, total), Math.min(pg * pz, total));
    }

    private static byte[] list(List<String[]> list, Map<String, String> query, String head) {
        int pz = Integer.parseInt(query.getOrDefault("pz", "5"));
        int pg = Integer.parseInt(query.getOrDefault("pg", "1"));
        int len = Integer.parseInt(query.getOrDefault("len", "30"));
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><channel><total>")
                .append(list.size()).append("</total>").append(head);
        for (String[] v : page(list, pz, pg, len)) {
            xml.append("<item><title>").append(v[2]).append("</title><img>http://img.videoportal.example/thumb/")
                    .append(v[0]).append(".png</img><link>http://media.videoportal.example/video/").append(v[0])
                    .append(".3gp</link><duration>").append(v[3]).append("</duration><pv>").append(v[4])
                    .append("</pv><vid>").append(v[0]).append("</vid><desc>").append(v[5]).append("</desc><up>")
                    .append(v[7]).append("</up><down>").append(v[8]).append("</down><pg>").append(pg)
                    .append("</pg><pn>").append((list.size() + pz - 1) / pz).append("</pn><user>").append(v[6])
                    .append("</user><totalcomment>").append(v[9]).append("</totalcomment></item>\n");
        }
        return xml.append("</channel>").toString().getBytes(StandardCharsets.UTF_8);
    }

    static int seconds(String duration) {
        String[] parts = duration.split(":");
        return Integer.parseInt(parts[0]) * 60 + Integer.parseInt(parts[1]);
    }

    private static final String[] DIGITS = {"111101101101111", "010110010010111", "111001111100111", "111001111001111",
        "101101111001001", "111100111001111", "111100111101111", "111001001001001", "111101111101111", "111101111001111"};

    /** A 120x90 picture in a colour of the video's own, with its id written in large digits. */
    private static byte[] thumbnail(String[] video) throws IOException {
        BufferedImage image = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
        int colour = Arrays.asList(CHANNELS).indexOf(video[1]) * 0x330000 + Integer.parseInt(video[0]) * 0x2F1B % 0xFFFF + 0x202020;
        String id = video[0];
        for (int y = 0; y < 90; y++) {
            for (int x = 0; x < 120; x++) {
                int cell = (x - 60 + id.length() * 8) / 16, col = (x - 60 + id.length() * 8) % 16 / 4, row = (y - 35) / 4;
                boolean ink = x >= 60 - id.length() * 8 && cell < id.length() && col < 3 && y >= 35 && row < 5
                        && DIGITS[id.charAt(cell) - '0'].charAt(row * 3 + col) == '1';
                image.setRGB(x, y, ink ? 0xFFFFFF : colour);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return png.toByteArray();
    }

    /** Starts on 127.0.0.1: --port N --utype 0..3 --udesc TEXT --ujarurl URL --catalogue FILE. */
    public static void main(String[] args) throws IOException {
        Map<String, String> options = new HashMap<>();
        for (int i = 0; i + 1 < args.length; i += 2) {
            options.put(args[i].replaceFirst("^--", ""), args[i + 1]);
        }
        PortalServer portal = new PortalServer(options).start();
        System.out.println("portal replacement on 127.0.0.1:" + portal.port());
    }
}
