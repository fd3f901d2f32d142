/*
 * Drives search, categories, paged lists and favourites on one booted MIDlet, with the tests
 * running in name order so that each continues from the page the previous one left. Besides the
 * screen state, the tests read the record store directly: record 1 holds the search history as
 * keywords each followed by '&', oldest first, and record 2 holds favourites as entries split by
 * "<&>", with fields split by "<#>".
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;

import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 3, 4, 5 and 8: search with its history, categories, video lists, favourites. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ListsTest {
    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot(true);
        Phone.awaitState(1);
    }

    /**
     * Reads record id from the store whose name is in RecordStoreHelper's private storeName,
     * closing the store before decoding.
     */
    static String record(int id) throws Exception {
        RecordStore store = RecordStore.openRecordStore((String) Phone.get(RecordStoreHelper.class, null, "storeName"), false);
        byte[] data = store.getRecord(id);
        store.closeRecordStore();
        try {
            // readUTF expects a two-byte length first; the one-byte "0" placeholder cannot supply
            // it and throws EOFException, so the raw bytes are returned instead.
            return new DataInputStream(new ByteArrayInputStream(data)).readUTF();
        } catch (java.io.IOException e) {
            return new String(data); // the "0" placeholder of a first start
        }
    }

    @Test
    public void a_aChannelTileOpensItsListAndTheSixthGoesHomeToTheList() throws Exception {
        Phone.press(Phone.DOWN, Phone.SELECT); // 分类视频: the channel list is fetched first
        Phone.awaitState(4);
        // Two RIGHTs from the first tile reach the third, 音乐.
        Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.SELECT); // 音乐
        Phone.awaitState(5);
        assertEquals("分类视频  > 音乐", Phone.browser("title"));
        assertEquals(24, Phone.videos().size());
        // The channel is checked against the catalogue file that the portal serves from, not
        // against the app's own data.
        assertEquals("音乐", Phone.portalChannel((VideoItem) Phone.videos().get("0")));
        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitState(4);
        Phone.press(Phone.DOWN, Phone.RIGHT, Phone.RIGHT, Phone.SELECT); // the sixth tile
        Phone.awaitState(1);
        assertEquals(30, Phone.videos().size());
    }

    @Test
    public void b_searchListsTheResultsAndKeepsTheKeywordsNewestFirst() throws Exception {
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT); // 搜索
        Phone.awaitState(3);
        Phone.search("青花瓷");
        Phone.awaitState(5);
        assertEquals("搜索结果", Phone.browser("title"));
        assertEquals(5, Phone.videos().size());
        Phone.press(Phone.RIGHT_SOFT); // 返回 to the search page
        Phone.awaitState(3);
        Phone.search("没有这个");
        Phone.awaitState(6); // 没有找到
        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitState(3);
        // Stored in search order, so the history shows the newest keyword first and the older one
        // second.
        assertEquals("青花瓷&没有这个&", record(1));
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT); // the older keyword, shown second
        Phone.awaitState(5);
        assertEquals("青花瓷", VideoBrowser.searchKeyword);
        // Reusing a keyword moves it to the end of the record, which makes it the newest.
        assertEquals("没有这个&青花瓷&", record(1));
        Phone.press(Phone.RIGHT_SOFT);
        for (int i = 1; i <= 5; i++) { // seven keywords in all: the newest five stay
            Phone.awaitState(3);
            Phone.search("无" + i);
            Phone.awaitState(6);
            Phone.press(Phone.RIGHT_SOFT);
        }
        Phone.awaitState(3);
        // Traced: the keywords were 没有这个, 青花瓷 and then 无1..无5, seven in all, so the two oldest
        // drop and 无1..无5 stay in that order.
        assertEquals("[无1, 无2, 无3, 无4, 无5]", Phone.browser("searchHistory").toString());
        assertEquals("无1&无2&无3&无4&无5&", record(1));
        InputBox box = Phone.openBox(); // it opens with the last keyword, and 搜索 searches it again
        assertEquals("无5", box.getString());
        // Calls SearchForm's commandAction directly with its search command, as choosing 搜索 on the
        // box would.
        Phone.chooseSearch(box);
        Phone.awaitState(6);
        assertEquals("无5", VideoBrowser.searchKeyword);
    }

    @Test
    public void c_aListPagesBothWaysAndGoesBackWhereItCameFrom() throws Exception {
        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitState(3);
        Phone.search("第1"); // 55 videos: the first answer fills slots 0..4 and 30..54
        Phone.awaitState(5);
        assertEquals(30, Phone.videos().size());
        Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        // Waiting until no request is in flight keeps the LEFT presses below from overlapping the
        // fetch of slots 5..9.
        Phone.await("slots 5..9", () -> Phone.videos().containsKey("9") && !(Boolean) Phone.browser("requesting"));
        // 29 presses: four take the index from 4 to 0, one wraps it to 54, and 24 more bring it to
        // 30.
        for (int i = 0; i < 29; i++) {
            Phone.press(Phone.LEFT); // 4 .. 0, then 54 .. 30
        }
        assertEquals(30, Phone.browser("currentIndex"));
        Phone.await("slots 25..29", () -> Phone.videos().containsKey("25") && Phone.videos().containsKey("29"));
        // 40 entries: the first 30, plus slots 5..9, plus slots 25..29.
        assertEquals(40, Phone.videos().size());
        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitState(3);
    }

    /**
     * Adds the current video to the favourites and ends back on the list (state 5), so calls can
     * follow one another without other steps.
     */
    private static void addToFavourites() throws Exception {
        Phone.playToOptions();
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT); // 我要收藏
        Phone.awaitFrame(9, 2);
        Phone.press(Phone.RIGHT_SOFT); // back to the options
        Phone.awaitFrame(7, 10);
        Phone.press(Phone.RIGHT_SOFT); // back to the list
        Phone.awaitState(5);
    }

    @Test
    public void d_favouritesAreAddedOnceEachAndOpenAsTheirOwnList() throws Exception {
        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.SELECT); // 我的收藏, none yet
        Phone.awaitFrame(9, 6);
        Phone.press(Phone.SELECT); // 返回
        Phone.awaitState(3);
        Phone.search("青花瓷");
        Phone.awaitState(5);
        addToFavourites();
        addToFavourites(); // the same video is replaced, not doubled
        // The second add of the same video leaves a single "<&>" entry.
        assertEquals(1, record(2).split("<&>").length);
        Phone.press(Phone.RIGHT);
        addToFavourites();
        String[] saved = record(2).split("<&>");
        assertEquals(2, saved.length);
        // Each saved entry has 14 fields separated by "<#>".
        assertEquals(14, saved[1].split("<#>").length);
        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT); // 我的收藏
        Phone.awaitState(5);
        assertEquals("收藏夹", Phone.browser("title"));
        assertEquals(2, Phone.videos().size());
        Phone.playToOptions();
        // In the favourites list this first of two videos offers only 重放 and 播下一个.
        assertTrue(java.util.Arrays.equals(new int[] {0, 1}, (int[]) Phone.browser("playOptions"))); // no 我要收藏
        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitState(5);
        Phone.press(Phone.RIGHT_SOFT); // 收藏夹 goes back home, to the home list
        Phone.awaitState(1);
        assertEquals(30, Phone.videos().size());
    }
}
