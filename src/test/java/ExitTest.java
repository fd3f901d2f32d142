import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/**
 * Job 11, and what a restart reads back (the skin in record 3, the search history in record 1).
 * Each run is a JVM of its own: the emulator ends its JVM when the MIDlet ends.
 */
public class ExitTest {
    /** In the child JVM: one start of the MIDlet with a record store kept on disk. */
    public static void main(String[] args) {
        try {
            start(args[0]);
            System.exit(0);
        } catch (Throwable e) {
            e.printStackTrace(System.out);
            System.exit(1);
        }
    }

    private static void start(String run) throws Exception {
        Phone.recordStore = "file";
        Phone.boot(true);
        Phone.awaitState(1);
        Object midlet = Phone.midlet();
        if (run.equals("first")) {
            Phone.press(Phone.LEFT_SOFT, Phone.DOWN, Phone.DOWN, Phone.DOWN, Phone.SELECT); // 更换皮肤
            Phone.awaitState(12);
            Phone.press(Phone.UP, Phone.SELECT); // 白色简约
            Phone.awaitState(1);
            Phone.press(Phone.DOWN, Phone.DOWN, Phone.SELECT); // 搜索
            Phone.awaitState(3);
            Phone.search("青花瓷");
            Phone.awaitState(5);
            Phone.press(Phone.LEFT_SOFT, Phone.UP, Phone.SELECT); // 退出 in the menu
        } else if (run.equals("destroy")) {
            ((GameMIDlet) midlet).destroyApp(true); // as the player's thread does when it ends
        } else {
            System.out.println("skin " + VideoBrowser.skinStyle + " history " + Phone.browser("searchHistory"));
            Phone.press(Phone.RIGHT_SOFT); // 退出 asks to confirm
            Phone.awaitState(98);
            Phone.press(Phone.RIGHT_SOFT); // 取消
            Phone.awaitState(1);
            Phone.press(Phone.RIGHT_SOFT);
            Phone.awaitState(98);
            Phone.press(Phone.LEFT_SOFT); // 确定
        }
        Phone.await("the MIDlet's end", () -> org.microemu.MIDletBridge.getCurrentMIDlet() != midlet);
        System.out.println("the MIDlet ended");
    }

    private static String run(String scenario, File home) throws Exception {
        File log = new File(home, scenario + ".log");
        Process child = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-Djava.awt.headless=true", "-Duser.home=" + home, "-cp", System.getProperty("java.class.path"),
                "ExitTest", scenario).redirectErrorStream(true).redirectOutput(log).start();
        if (!child.waitFor(90, TimeUnit.SECONDS)) {
            child.destroyForcibly();
        }
        String output = new String(Files.readAllBytes(log.toPath()), "UTF-8");
        assertEquals(output, 0, child.exitValue());
        assertTrue(output, output.contains("notifyDestroyed"));
        return output;
    }

    @Test
    public void exitEndsTheMidletAndTheNextStartReadsTheSkinAndHistoryBack() throws Exception {
        File home = Files.createTempDirectory("phone").toFile();
        run("first", home);
        assertTrue(run("second", home).contains("skin 0 history [青花瓷]"));
    }

    @Test
    public void destroyAppHaltsThePagesLoopAndTheMidletEnds() throws Exception {
        run("destroy", Files.createTempDirectory("phone").toFile());
    }
}
