import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import portal.PortalServer;

/** Boots GameMIDlet in MicroEmulator, headless in this JVM, against the portal replacement. */
final class Phone {
    static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, SELECT = -5, LEFT_SOFT = -6, RIGHT_SOFT = -7;
    static int port;
    static String recordStore = "memory"; // "file": kept under user.home between runs
    static PortalServer portal;

    static void boot(boolean portalUp, String... portalOptions) throws Exception {
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        if (portalUp) {
            startPortal(portalOptions);
        }
        Headless.main(new String[] {"--resizableDevice", "240", "320", "--appclassloader", "system",
            "--rms", recordStore, "GameMIDlet"});
    }

    static void startPortal(String... options) throws Exception {
        Map<String, String> map = new HashMap<>();
        map.put("port", String.valueOf(port));
        for (int i = 0; i + 1 < options.length; i += 2) {
            map.put(options[i], options[i + 1]);
        }
        portal = new PortalServer(map).start();
    }

    /** Adds a path to the running portal whose answer carries no Content-Length (chunked). */
    static String serveWithoutLength(String path, byte[] body) throws Exception {
        ((com.sun.net.httpserver.HttpServer) get(PortalServer.class, portal, "server")).createContext(path, exchange -> {
            exchange.getRequestBody().readAllBytes();
            exchange.sendResponseHeaders(200, 0);
            try (java.io.OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        return "http://media.videoportal.example" + path;
    }

    static MIDlet midlet() {
        return MIDletBridge.getCurrentMIDlet();
    }

    static Displayable screen() {
        return Display.getDisplay(midlet()).getCurrent();
    }

    /** Presses a key on the current canvas, then lets a few frames paint. */
    static void press(int... keys) throws Exception {
        for (int key : keys) {
            Canvas canvas = (Canvas) screen();
            if (canvas instanceof VideoBrowser) {
                ((VideoBrowser) canvas).keyPressed(key);
            } else {
                ((VideoPlayer) canvas).keyPressed(key);
            }
            Thread.sleep(250);
        }
    }

    /** On the search page: select on the box, type the keyword and choose 搜索. */
    static void search(String keyword) throws Exception {
        InputBox box = openBox();
        box.setMaxSize(128);
        box.setString(keyword);
        chooseSearch(box);
    }

    static InputBox openBox() throws Exception {
        press(SELECT);
        await("the input box", () -> screen() instanceof InputBox);
        return (InputBox) screen();
    }

    static void chooseSearch(InputBox box) throws Exception {
        SearchForm form = (SearchForm) get(Displayable.class, box, "listener");
        form.commandAction(SearchForm.getSearchCommand(form), box);
    }

    /** The channel the catalogue gives a video. */
    static String portalChannel(VideoItem video) throws Exception {
        for (String line : java.nio.file.Files.readAllLines(java.nio.file.Paths.get("stubs/catalogue.tsv"))) {
            if (line.startsWith(video.videoId + "\t")) {
                return line.split("\t")[1];
            }
        }
        return null;
    }

    static Object get(Class<?> type, Object target, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(target);
    }

    /** A field of the MIDlet's VideoBrowser. */
    static Object browser(String name) throws Exception {
        return get(VideoBrowser.class, get(GameMIDlet.class, midlet(), "menuCanvas"), name);
    }

    static int state() throws Exception {
        return (Integer) browser("state");
    }

    static void await(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + " (state " + state() + "/" + VideoBrowser.stateFrame + ", player " + VideoPlayer.getState() + ", " + screen().getClass().getName() + ")");
            }
            Thread.sleep(100);
        }
    }

    static void awaitState(int state) throws Exception {
        // and entered: its first frame has built the page's soft-key menu
        await("state " + state, () -> state() == state && !(Boolean) browser("stateEntering"));
        Thread.sleep(300); // the rest of that first frame
    }

    /** Waits for a page's sub-state, past its first frame, which builds its soft-key menu. */
    static void awaitFrame(int state, int frame) throws Exception {
        await("state " + state + "/" + frame, () -> state() == state && VideoBrowser.stateFrame == frame
                && !(Boolean) browser("stateEntering") && !(Boolean) browser("firstFrame") && screen() instanceof VideoBrowser);
        Thread.sleep(300); // the rest of that first frame
    }

    /** Select plays the current video; 结束 then opens the options after playing. */
    static void playToOptions() throws Exception {
        press(SELECT);
        awaitPlaying();
        press(LEFT_SOFT);
        awaitFrame(7, 10);
    }

    static void awaitPlaying() throws Exception {
        await("the player screen", () -> screen() instanceof VideoPlayer && VideoPlayer.getState() == 7);
    }

    static Map<?, ?> videos() throws Exception {
        return (Map<?, ?>) browser("videoTable");
    }
}
