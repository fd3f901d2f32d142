/*
 * Plays videos from the home wall and checks the player and the options page that follows
 * playback, with the tests run in name order on one booted MIDlet. Each test starts on the page or
 * slot that the previous one left, so the index moves in a chain: 99, then 0, then 4 and 5. The
 * player's private static fields are read by reflection, and the tests call pauseApp and startApp
 * directly to check that pausing holds the media time.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.microedition.media.Player;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 6 and 7: playing from the home wall, and the options after playing. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class PlaybackTest {
    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot(true);
        Phone.awaitState(1);
        // Waiting for slot 0's thumbnail makes sure the first page is complete before any key is
        // pressed.
        Phone.await("thumbnails", () -> ((VideoItem) Phone.videos().get("0")).thumbnail != null);
    }

    private static Object displayHeight() throws Exception {
        // The player object is a static field of VideoPlayer, and displayHeight is read through
        // that object's own class.
        Object player = Phone.get(VideoPlayer.class, null, "player");
        return Phone.get(player.getClass(), player, "displayHeight");
    }

    private static long mediaTime() throws Exception {
        return ((Player) Phone.get(VideoPlayer.class, null, "player")).getMediaTime();
    }

    @Test
    public void a_aVideoPlaysToItsEndAndTheOptionsOpen() throws Exception {
        // From slot 0, LEFT wraps to slot 99, the last of the 100.
        Phone.press(Phone.LEFT); // slot 99 holds a video of 6 seconds
        Phone.press(Phone.SELECT);
        Phone.awaitPlaying();
        // The options page opens by itself when playback reaches the end.
        Phone.awaitFrame(7, 10);
        assertArrayEquals(new int[] {0, 1, 2, 3}, (int[]) Phone.browser("playOptions"));
    }

    @Test
    public void b_pauseHoldsTheMediaTimeAndSelectResumesIt() throws Exception {
        Phone.press(Phone.RIGHT_SOFT); // 返回 to the wall
        Phone.awaitState(1);
        // RIGHT from 99 wraps to slot 0, and test c counts on starting from there.
        Phone.press(Phone.RIGHT, Phone.SELECT);
        Phone.awaitPlaying();
        Phone.press(Phone.SELECT);
        long paused = mediaTime();
        Thread.sleep(700);
        // SELECT pauses playback, so the media time is unchanged 700 ms later.
        assertEquals(paused, mediaTime());
        Phone.press(Phone.SELECT);
        Thread.sleep(700);
        assertTrue(mediaTime() > paused);
        ((GameMIDlet) Phone.midlet()).pauseApp();
        paused = mediaTime();
        Thread.sleep(700);
        // pauseApp also holds the media time, and startApp below lets it run again.
        assertEquals(paused, mediaTime());
        ((GameMIDlet) Phone.midlet()).startApp();
        Thread.sleep(700);
        assertTrue(mediaTime() > paused);
        Phone.press(Phone.UP, Phone.UP, Phone.DOWN);
        assertEquals(70, Phone.get(VideoPlayer.class, null, "volume"));
        Phone.press('#'); // full screen, then back
        // '#' switches between full screen, 320 pixels high, and the normal 180.
        assertEquals(320, displayHeight());
        Phone.press('#');
        assertEquals(180, displayHeight());
        Phone.press(Phone.LEFT_SOFT); // 结束
        Phone.awaitFrame(7, 10);
    }

    @Test
    public void c_nextOnTheLastLoadedVideoFetchesTheNeighboursPageAndPlaysIt() throws Exception {
        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitState(1);
        Phone.press(Phone.RIGHT, Phone.RIGHT, Phone.RIGHT, Phone.RIGHT);
        Phone.await("slots 5..9", () -> Phone.videos().containsKey("9") && !(Boolean) Phone.browser("requesting"));
        for (int slot = 5; slot < 10; slot++) {
            // Slots 5..9 are removed so that video 5 is missing when 播下一个 asks for it.
            Phone.videos().remove(String.valueOf(slot)); // as if that page had not come yet
        }
        Phone.playToOptions();
        // One DOWN from 重放 reaches 播下一个.
        Phone.press(Phone.DOWN, Phone.SELECT); // 播下一个
        // The index becomes 5 only once the neighbouring page has been fetched again.
        Phone.await("video 5", () -> (Integer) Phone.browser("currentIndex") == 5);
        Phone.awaitPlaying();
        assertTrue(Phone.videos().containsKey("9"));
    }

    @Test
    public void d_aBrokenLinkGivesTheErrorAndRetryTriesAgain() throws Exception {
        Phone.press(Phone.RIGHT_SOFT); // 返回 while playing goes back to the wall
        Phone.awaitState(1);
        VideoItem video = (VideoItem) Phone.videos().get("5");
        String link = video.link;
        // Replacing the video id with "404" in the link makes playback fail.
        video.link = link.replace(video.videoId, "404");
        Phone.press(Phone.SELECT);
        Phone.awaitFrame(7, 6);
        assertEquals("初始化失败,请稍后再试!", Phone.browser("errorMessage"));
        // The link is restored before 重试, so the retry has a link that works.
        video.link = link;
        Phone.press(Phone.LEFT_SOFT); // 重试
        Phone.awaitPlaying();
    }

    @Test
    public void e_backWhileConnectingClosesThePlayerAndGoesBack() throws Exception {
        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitState(1);
        // RIGHT_SOFT comes 250 ms after SELECT, while the player is still connecting.
        Phone.press(Phone.SELECT, Phone.RIGHT_SOFT);
        Phone.awaitState(1);
        // Player state 1 here means the player has been closed.
        Phone.await("the player closed", () -> VideoPlayer.getState() == 1);
        assertTrue(Phone.screen() instanceof VideoBrowser);
    }

    /**
     * Collects the offered options for the current video, then goes back to the list (state 5).
     */
    private static int[] optionsAfterPlaying() throws Exception {
        Phone.playToOptions();
        int[] options = (int[]) Phone.browser("playOptions");
        Phone.press(Phone.RIGHT_SOFT);
        Phone.awaitState(5);
        return options;
    }

    @Test
    public void f_theOptionsOfferedForOneAndTwoVideos() throws Exception {
        Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT); // 搜索
        Phone.awaitState(3);
        Phone.search("青花瓷 第2集");
        Phone.awaitState(5);
        // This search gives one video, so only 重放 and 我要收藏 are offered.
        assertArrayEquals(new int[] {0, 3}, optionsAfterPlaying()); // 重放, 我要收藏
        Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.SELECT); // 搜索 in the menu
        Phone.awaitState(3);
        // This search gives two videos, so which options appear depends on the position.
        Phone.search("直播间");
        Phone.awaitState(5);
        assertArrayEquals(new int[] {0, 1, 3}, optionsAfterPlaying()); // no 播上一个 on the first
        Phone.press(Phone.RIGHT);
        assertArrayEquals(new int[] {0, 2, 3}, optionsAfterPlaying()); // no 播下一个 on the second
    }

    @Test
    public void g_aLiveStreamPlaysAndPausingWhileTheNextLoadsLeavesItLoading() throws Exception {
        // The current video is the second 直播间 result from test f.
        VideoItem video = (VideoItem) Phone.videos().get(String.valueOf(Phone.browser("currentIndex")));
        // Serving with no length makes the stream's duration unknown, as for a live stream.
        video.link = Phone.serveWithoutLength("/live/" + video.videoId + ".3gp", new byte[1000]);
        Phone.playToOptions(); // no length: its duration is unknown
        // SELECT on the options page is 重放.
        Phone.press(Phone.SELECT); // 重放, with the options' page current
        // Player state 5 is loading.
        Phone.await("loading", () -> VideoPlayer.getState() == 5);
        ((GameMIDlet) Phone.midlet()).pauseApp();
        // After pauseApp during loading, the underlying Player still reports STARTED.
        assertEquals(Player.STARTED, ((Player) Phone.get(VideoPlayer.class, null, "player")).getState());
        ((GameMIDlet) Phone.midlet()).startApp();
        // After startApp the replay reaches the playing state.
        Phone.awaitPlaying();
    }
}
