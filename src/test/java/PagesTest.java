/*
 * Checks the search form's input rules, the skin dialog, help paging, and the record formats
 * behind history and favourites, with the tests run in name order on one booted MIDlet. Tests a..d
 * move through the pages by key presses, each starting on the page the last one left. Tests e..g
 * call PageDrawer, the private static loadList and saveList, or the favourites Vector directly, so
 * that limits can be reached without stepping through the screens.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 9 and 10 (skins, help), the search page's menu, and the rules under favourites and help. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PagesTest {
    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot(true);
        Phone.awaitState(1);
    }

    @Test
    public void a_theSearchFormCutsToSevenAndDropsTheAmpersand() throws Exception {
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT); // 搜索
        Phone.awaitState(3);
        // Phone.search raises the box limit to 128, so any cutting is the form's own.
        Phone.search("ab&cdefghij");
        Phone.awaitState(6);
        // Traced: the first seven characters "ab&cdef" are kept, and dropping the '&' (record 1's
        // separator) leaves "abcdef"; so the cut comes before the drop.
        assertEquals("abcdef", VideoBrowser.searchKeyword);
        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitState(3);
    }

    @Test
    public void b_categoriesFromTheSearchPageFetchTheChannelsAndOpen() throws Exception {
        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.SELECT); // 分类视频
        Phone.awaitState(4);
        // Opening categories from the search page fetches the channel list as well, here five ids.
        assertEquals(5, VideoListParser.getChannelIds().size());
    }

    /**
     * Samples the title bar image's top-left pixel and masks off alpha, so the skin can be told by
     * colour.
     */
    private static int titleBarColour() throws Exception {
        int[] pixel = new int[1];
        ((Image) Phone.browser("titleBarImage")).getRGB(pixel, 0, 1, 0, 0, 1, 1);
        return pixel[0] & 0xFFFFFF;
    }

    @Test
    public void c_theSkinDialogAppliesOrKeepsTheSkin() throws Exception {
        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT); // 更换皮肤
        Phone.awaitState(12);
        // This boot uses the in-memory store, so the skin starts at 1.
        assertEquals(1, VideoBrowser.skinStyle);
        Phone.press(Phone.UP, Phone.RIGHT_SOFT); // 白色简约, then 取消
        Phone.awaitState(4);
        assertEquals(1, VideoBrowser.skinStyle);
        // After the cancel, skin 1's title bar colour is still in place.
        assertEquals(0x1A2A4A, titleBarColour());
        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        Phone.awaitState(12);
        // Key code 50 is the character '2', which the dialog treats like UP.
        Phone.press(50, Phone.SELECT); // '2' moves up; select applies
        Phone.awaitState(4);
        assertEquals(0, VideoBrowser.skinStyle);
        assertEquals(0x4A90D9, titleBarColour());
        assertEquals(0x000000, RecordStoreHelper.bgColor);
        // Record 3 holds the skin as plain text bytes, not as writeUTF data.
        assertEquals("0", new String(RecordStoreHelper.getRecord(3)));
        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT);
        Phone.awaitState(12);
        // Key code 56 is '8', which moves down; here 确定 applies the choice, as SELECT did above.
        Phone.press(56, Phone.LEFT_SOFT); // '8' moves down; 确定 applies
        Phone.awaitState(4);
        assertEquals(1, VideoBrowser.skinStyle);
        assertEquals("1", new String(RecordStoreHelper.getRecord(3)));
    }

    private static int helpPage() throws Exception {
        // pageIndex is a static field, so it is read with no instance.
        return (Integer) Phone.get(PageDrawer.class, null, "pageIndex");
    }

    @Test
    public void d_helpPagesTheAnswerAndGoesBackTwice() throws Exception {
        // From this menu, UP wraps from the first item to 退出 and a second UP reaches 帮助.
        Phone.press(Phone.LEFT_SOFT, Phone.UP, Phone.UP, Phone.SELECT); // 帮助
        Phone.awaitState(8);
        for (int i = 0; i < 7; i++) {
            Phone.press(Phone.DOWN);
        }
        Phone.press(Phone.SELECT); // help item 8
        Phone.await("the answer", () -> VideoBrowser.stateFrame == 1);
        // DOWN and '8' each turn one page forward: 0, 1, 2.
        Phone.press(Phone.DOWN, 56);
        assertEquals(2, helpPage());
        // UP and '2' each turn one page back, from 2 to 0.
        Phone.press(Phone.UP, 50);
        assertEquals(0, helpPage());
        Phone.press(Phone.RIGHT_SOFT); // the questions
        // Going back to the questions stays in help (state 8) and only resets the sub-state.
        assertEquals(0, VideoBrowser.stateFrame);
        assertEquals(8, Phone.state());
        Phone.press(Phone.RIGHT_SOFT); // where help was opened
        Phone.awaitState(4);
    }

    @Test
    public void e_helpPagesClampToTheText() throws Exception {
        // 25 lines at 10 rows a page fill pages of 10, 10 and 5.
        String[] lines = new String[25];
        java.util.Arrays.fill(lines, "x");
        Graphics graphics = Image.createImage(240, 320).getGraphics();
        int height = 45 + 10 * GraphicsUtil.lineHeight; // 10 rows: 3 pages
        PageDrawer.reset();
        for (int i = 0; i < 5; i++) {
            PageDrawer.nextPage();
        }
        // Five nextPage calls would ask for page 5, but after drawing the index is the last page,
        // 2; the checks come after a draw because only the draw knows the lines and height.
        PageDrawer.drawPage(graphics, lines, 16, 53, 208, height, -1);
        assertEquals(2, helpPage());
        for (int i = 0; i < 9; i++) {
            PageDrawer.previousPage();
        }
        // Nine previousPage calls go below zero, and drawing brings the index back to 0.
        PageDrawer.drawPage(graphics, lines, 16, 53, 208, height, -1);
        assertEquals(0, helpPage());
        PageDrawer.drawPage(graphics, lines, 16, 53, 208, 45, -1); // no room for a row: nothing drawn, no throw
    }

    /**
     * Calls the first static VideoBrowser method with that name, whatever its access, so loadList
     * and saveList can be tested without the screens.
     */
    private static Object list(String method, Object... arguments) throws Exception {
        for (Method m : VideoBrowser.class.getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                return m.invoke(null, arguments);
            }
        }
        throw new NoSuchMethodException(method);
    }

    @Test
    public void f_theRecordFormatsOfHistoryAndFavourites() throws Exception {
        // Record 1 is given the one-byte placeholder that a first start leaves behind.
        RecordStoreHelper.setRecord(1, "0".getBytes(), 0, 1); // the placeholder of a first start
        // loadList reads the placeholder as an empty history.
        assertEquals(0, ((Vector) list("loadList", 1)).size());
        Vector history = new Vector();
        history.addElement("青花瓷");
        // A keyword with a space must come back whole.
        history.addElement("a b");
        list("saveList", history, 1);
        assertEquals(history, list("loadList", 1));
        VideoItem video = new VideoItem();
        video.title = " 标题 ";
        video.videoId = "1001";
        video.totalComments = "7";
        Vector favourites = new Vector();
        favourites.addElement(video);
        // The same video twice stays twice: saveList and loadList remove no duplicates.
        favourites.addElement(video);
        list("saveList", favourites, 2);
        Vector back = (Vector) list("loadList", 2);
        assertEquals(2, back.size());
        VideoItem read = (VideoItem) back.elementAt(1);
        // The title comes back trimmed of its spaces.
        assertEquals("标题", read.title);
        assertEquals("1001", read.videoId);
        assertEquals("7", read.totalComments);
        // Fields never set come back as null, not as empty text.
        assertNull(read.link);
        assertNull(read.user);
    }

    @Test
    public void g_favouritesKeepTheNewestTwenty() throws Exception {
        // The test adds to the MIDlet's own Vector, so it holds 20 favourites before the add
        // below.
        Vector favourites = (Vector) Phone.browser("favoriteList");
        for (int i = 0; i < 20; i++) {
            VideoItem video = new VideoItem();
            video.videoId = "f" + i;
            favourites.addElement(video);
        }
        // From this menu, the first item, 推荐视频, goes home.
        Phone.press(Phone.LEFT_SOFT, Phone.SELECT); // 推荐视频
        Phone.awaitState(1);
        Phone.playToOptions();
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT); // 我要收藏
        Phone.awaitFrame(9, 2);
        // Traced: the add makes 21 entries, the oldest (f0) drops, f1 moves to the front and the
        // new video is last at index 19.
        assertEquals(20, favourites.size());
        assertEquals("f1", ((VideoItem) favourites.elementAt(0)).videoId);
        assertEquals(((VideoItem) Phone.videos().get("0")).videoId, ((VideoItem) favourites.elementAt(19)).videoId);
    }
}
