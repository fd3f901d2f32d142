/*
 * Boots GameMIDlet once against the local portal, then runs the four tests in name order on that
 * one session, so each starts where the previous left it. Keys go through Phone.press, which
 * sleeps 250 ms after each key, and checks read the VideoBrowser's private fields by reflection.
 * Test b leaves slots 5..9 loaded, and test c counts on them.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 1, 2 and 12: start-up, the home poster wall, the soft-key menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class HomeTest {
    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot(true);
    }

    @Test
    public void a_startUpReachesHomeWithTheList() throws Exception {
        Phone.awaitState(1);
        // Slot 0's thumbnail is the sign that the first page has fully arrived.
        Phone.await("thumbnails", () -> ((VideoItem) Phone.videos().get("0")).thumbnail != null);
        // For 100 videos, the 30 entries are consistent with the two runs 0..4 and 75..99, like
        // the 55-video case in ListsTest: the four probed slots are the ends of those runs.
        for (int slot : new int[] {0, 4, 75, 99}) {
            assertTrue("slot " + slot, Phone.videos().containsKey(String.valueOf(slot)));
        }
        assertEquals(30, Phone.videos().size());
        assertEquals(0, Phone.browser("currentIndex"));
        assertEquals(100, Phone.browser("totalCount"));
        // Three records are expected after start-up: record 1 is the search history, record 2 the
        // favourites and record 3 the skin.
        assertEquals(3, RecordStore.openRecordStore((String) Phone.get(RecordStoreHelper.class, null, "storeName"), false).getNumRecords());
    }

    @Test
    public void b_browsingRightPastTheLoadedSlotsFetchesTheNextPage() throws Exception {
        assertFalse(Phone.videos().containsKey("5"));
        // Four presses move the index from 0 to 4, the last loaded slot, which is what starts the
        // fetch of the next page.
        Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        assertEquals(4, Phone.browser("currentIndex"));
        Phone.await("slots 5..9", () -> Phone.videos().containsKey("5") && Phone.videos().containsKey("9"));
        // Pressed only once slot 5 exists, so the move cannot be refused for want of data.
        Phone.press(Phone.RIGHT);
        assertEquals(5, Phone.browser("currentIndex"));
    }

    @Test
    public void c_softKeyMenuOpensMovesWrapsAndPicks() throws Exception {
        SoftButtonBar menu = (SoftButtonBar) Phone.browser("menu");
        Phone.press(Phone.LEFT_SOFT);
        assertTrue(menu.expanded);
        Phone.press(Phone.RIGHT_SOFT); // closes without choosing
        assertFalse(menu.expanded);
        assertEquals(1, Phone.state());
        // 搜索, 分类视频, 我的收藏, 更换皮肤, 帮助, 退出: up from the first wraps to 退出, down wraps back
        Phone.press(Phone.LEFT_SOFT, Phone.UP, Phone.DOWN, Phone.UP, Phone.UP, Phone.SELECT);
        Phone.awaitState(8);
        Phone.press(Phone.RIGHT_SOFT); // 返回 goes back home with the list
        Phone.awaitState(1);
        // 35 is the 30 entries from start-up plus slots 5..9 from test b, so going back did not
        // reload the list.
        assertEquals(35, Phone.videos().size());
    }

    @Test
    public void d_aThumbnailWithoutALengthLoadsAndOneThatFailsHoldsUpNoOther() throws Exception {
        Phone.await("every thumbnail", () -> Phone.videos().values().stream().allMatch(v -> ((VideoItem) v).thumbnail != null));
        java.util.List<?> slots = new java.util.ArrayList<>(Phone.videos().keySet()); // the order the page queues them
        VideoItem good = (VideoItem) Phone.videos().get(slots.get(0));
        VideoItem broken = (VideoItem) Phone.videos().get(slots.get(1)); // queued after it, so fetched first
        byte[] png = new java.net.URL("http://127.0.0.1:" + Phone.port + "/thumb/" + good.videoId + ".png").openStream().readAllBytes();
        // Any portal host reaches the local server through the proxy properties that Phone.boot
        // sets.
        broken.imageUrl = "http://img.videoportal.example/thumb/404.png";
        broken.thumbnail = null;
        // serveWithoutLength answers with sendResponseHeaders(200, 0), which makes the JDK server
        // send the body chunked.
        good.imageUrl = Phone.serveWithoutLength("/chunked/" + good.videoId + ".png", png);
        good.thumbnail = null;
        Phone.await("the thumbnail without a length", () -> good.thumbnail != null);
    }
}
