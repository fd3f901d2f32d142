/*
 * Checks the rules the jobs rest on: how VideoListParser reads portal answers and a hand-made XML
 * text, how SoftButtonBar handles keys in and outside its menu, how GraphicsUtil.wrapText breaks
 * lines, and the figures VideoPlayer computes for its time label and progress bar. The emulator
 * boots once for all tests, and the portal starts on the first call to portal().
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

/** The rules the jobs rest on; the emulator is booted for its fonts, the portal runs alone. */
public class RulesTest {
    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot(false);
        Phone.awaitState(1);
    }

    /**
     * Starts the portal only while Phone.portal is null, so all tests share one server; its user
     * type 3, update text and jar URL are what parserReadsThePortalsAnswers expects back from
     * initApp.
     */
    private static InputStream portal(String call) throws Exception {
        if (Phone.portal == null) {
            Phone.startPortal("utype", "3", "udesc", "请下载新版", "ujarurl", "http://dl.example/new.jar");
        }
        Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", Phone.port));
        return ((HttpURLConnection) new URL("http://go.videoportal.example/openapi-nokia/" + call)
                .openConnection(proxy)).getInputStream();
    }

    @Test
    public void parserReadsThePortalsAnswers() throws Exception {
        // The 30 items match PortalServer.page: with pz=5 and len=30, page 1 takes the last
        // 30-5=25 videos and then the first 5, while totalCount gives the whole list's 100.
        Vector items = VideoListParser.parse(portal("initApp?pid=P&rt=1&pz=5&pg=1&len=30"));
        assertEquals(30, items.size());
        // These are static fields of VideoListParser, read straight after the parse that set them.
        assertEquals(100, VideoListParser.totalCount);
        assertEquals(3, VideoListParser.userType);
        assertEquals("请下载新版", VideoListParser.updateDescription);
        assertEquals("http://dl.example/new.jar", VideoListParser.jarUrl);
        VideoItem first = (VideoItem) items.elementAt(0);
        assertTrue(first.link.endsWith(first.videoId + ".3gp"));
        assertTrue(first.duration.matches("\\d\\d:\\d\\d"));
        assertTrue(first.totalComments != null && first.user != null && first.description.length() > 30);

        // A keyword that no title contains gives an empty Vector, not null.
        assertEquals(0, VideoListParser.parse(portal("searchVideos?keyword=nothing&pz=5&pg=1&len=30")).size());

        // The Vector this parse returns is dropped; getChannelIds maps each channel name to its
        // cid.
        VideoListParser.parse(portal("getChannelList?pid=P"));
        assertEquals(5, VideoListParser.getChannelIds().size());
        assertEquals("3", VideoListParser.getChannelIds().get("音乐"));
    }

    @Test
    public void parserTakesATextHandedOverInPiecesWholeAndCutsALongDescription() throws Exception {
        // desc has 30 characters and the text sent has 32, so the parser keeps the first 30 and
        // adds "...".
        String desc = "一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十";
        // &amp; must come out as & and &#50; as the character 2, giving "12".
        String xml = "<channel><total>1</total><item><title>A &amp; B</title><desc>" + desc
                + "十一</desc><totalcomment>1&#50;</totalcomment></item></channel>";
        Vector items = VideoListParser.parse(new ByteArrayInputStream(xml.getBytes("UTF-8")));
        assertEquals(1, items.size());
        VideoItem item = (VideoItem) items.elementAt(0);
        assertEquals("A & B", item.title);
        assertEquals("12", item.totalComments);
        assertEquals(desc + "...", item.description);
        // The item has no link element, so its link stays null.
        assertNull(item.link);
    }

    /**
     * Each of the entries items is named item0, item1 and so on, and a last item "back" of type 3
     * follows; the listener records each fired item's name in fired.
     */
    private static SoftButtonBar bar(int entries, List<String> fired) {
        SoftButtonBar bar = new SoftButtonBar();
        bar.setListener(item -> fired.add(item.name));
        for (int i = 0; i < entries; i++) {
            bar.addItem(new ListItem("item" + i, 1, 1), 1);
        }
        bar.addItem(new ListItem("back", 3, 1), 1);
        return bar;
    }

    /**
     * Traced: 6 opens on item0, 1 wraps up to item11 and 5 fires it; 6 reopens on item0, ten downs
     * reach item10 by scrolling and 6 fires it; 6 reopens, twelve downs over twelve entries return
     * to item0 and 5 fires it. "back" is never in the wrap.
     */
    @Test
    public void menuScrollsAndWrapsPastTenVisibleRows() {
        List<String> fired = new ArrayList<>();
        SoftButtonBar bar = bar(12, fired);
        bar.handleKey(6);
        assertTrue(bar.expanded);
        bar.handleKey(1); // up from the first row wraps to the last entry
        bar.handleKey(5);
        bar.handleKey(6);
        for (int i = 0; i < 10; i++) {
            bar.handleKey(2); // down past the tenth row scrolls the window
        }
        bar.handleKey(6);
        bar.handleKey(6);
        for (int i = 0; i < 12; i++) {
            bar.handleKey(2); // down past the last entry wraps to the first
        }
        bar.handleKey(5);
        assertEquals(List.of("item11", "item10", "item0"), fired);
    }

    /**
     * handleKey returns whether the bar used the key, so false leaves the key to the page.
     */
    @Test
    public void menuKeysOutsideAnOpenMenu() {
        List<String> fired = new ArrayList<>();
        SoftButtonBar single = bar(1, fired);
        assertTrue(single.handleKey(6)); // one entry fires at once
        assertFalse(single.expanded);
        assertFalse(single.handleKey(2)); // up and down belong to the page
        assertFalse(single.handleKey(5)); // no centre entry
        SoftButtonBar several = bar(3, fired);
        several.handleKey(6);
        several.handleKey(7); // closes without choosing
        assertFalse(several.expanded);
        several.handleKey(7); // the right entry
        assertEquals(List.of("item0", "back"), fired);
    }

    /**
     * "\r\n\n" gives one empty line, so \r\n counts as one break. Width is that of "hello wo":
     * breaking at words splits at the space, otherwise "hello wo" fills the line and "rld" carries
     * over. Chinese has no spaces and breaks by width.
     */
    @Test
    public void wrapTextBreaksOnNewlinesWidthAndWords() {
        assertArrayEquals(new String[] {""}, GraphicsUtil.wrapText(null, 100, true));
        assertArrayEquals(new String[] {"ab", "", "cd"}, GraphicsUtil.wrapText("ab\r\n\ncd", 100, false));
        int width = GraphicsUtil.font.stringWidth("hello wo");
        assertArrayEquals(new String[] {"hello", "world"}, GraphicsUtil.wrapText("hello world", width, true));
        String[] lines = GraphicsUtil.wrapText("hello world", width, false);
        assertEquals("hello wo", lines[0]);
        assertEquals("rld", lines[1]);
        String[] chinese = GraphicsUtil.wrapText("一二三四五六七八九十", GraphicsUtil.font.stringWidth("一二三"), true);
        assertArrayEquals(new String[] {"一二三", "四五六", "七八九", "十"}, chinese);
    }

    /**
     * Calls a private static VideoPlayer method taking one long by reflection and returns its
     * boxed result.
     */
    private static Object playerFigure(String name, long time) throws Exception {
        java.lang.reflect.Method method = VideoPlayer.class.getDeclaredMethod(name, long.class);
        method.setAccessible(true);
        return method.invoke(null, time);
    }

    /**
     * Times are microseconds: 254999999 is 254.999999 s, cut to 254 s = 04:14. With the static
     * duration set to 200000000, half of it maps to 115 pixels and all of it to 230.
     */
    @Test
    public void playerTimeAndProgressFigures() throws Exception {
        assertEquals("00:00", playerFigure("formatTime", 0));
        assertEquals("04:14", playerFigure("formatTime", 254999999L));
        assertEquals("59:59", playerFigure("formatTime", 3599000000L));
        java.lang.reflect.Field duration = VideoPlayer.class.getDeclaredField("duration");
        duration.setAccessible(true);
        duration.set(null, 0L);
        assertEquals(0, playerFigure("timeToPixels", 5000000L)); // no duration yet: an empty bar
        duration.set(null, -1L);
        assertEquals(0, playerFigure("timeToPixels", 20000000L)); // a live stream's: none either
        duration.set(null, 200000000L);
        assertEquals(115, playerFigure("timeToPixels", 100000000L));
        assertEquals(230, playerFigure("timeToPixels", 200000000L));
    }
}
