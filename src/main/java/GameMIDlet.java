/*
 * Runs the application's lifecycle and switches the display between a menu canvas (screen 0) and a
 * player canvas (screen 1). The first startApp call gets the Display, starts both canvases' work,
 * shows the menu and calls the player's onShow; later calls only call onShow when the player was
 * showing. pauseApp forwards hideNotify to whichever screen is recorded in currentScreen, and
 * destroyApp stops only the menu's thread. The display and current screen are static fields shared
 * by all these methods.
 */
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * MIDlet 入口 - 管理应用程序生命周期和屏幕切换
 */
public class GameMIDlet extends MIDlet {
    private static Display display;
    /**
     * Holds 0 for the menu or 1 for the player; pauseApp and startApp both read it to decide which
     * canvas to notify.
     */
    private static int currentScreen;
    public VideoPlayer playerCanvas = new VideoPlayer(this);
    private VideoBrowser menuCanvas = new VideoBrowser(this);

    /**
     * An id other than 0 or 1 is still recorded in currentScreen but leaves the display unchanged.
     */
    private void showScreen(int screenId) {
        currentScreen = screenId;
        switch (screenId) {
            case 0:
                display.setCurrent(menuCanvas);
                break;
            case 1:
                display.setCurrent(playerCanvas);
                break;
        }
    }

    public void destroyApp(boolean unconditional) {
        menuCanvas.stopThread();
    }

    public void pauseApp() {
        switch (currentScreen) {
            case 0:
                menuCanvas.hideNotify();
                break;
            case 1:
                playerCanvas.hideNotify();
                break;
        }
    }

    public void startApp() {
        if (display == null) {
            display = Display.getDisplay(this);
            menuCanvas.start();
            playerCanvas.startThread();
            showScreen(0); // 显示主菜单
        } else {
            switch (currentScreen) {
                case 0: return;
                case 1:
                    playerCanvas.onShow();
                    return;
                default: return;
            }
        }
        // Reached only on the first start, because every branch of the resume switch returns.
        playerCanvas.onShow(); // 如果是首次启动，也调用 onShow()
    }

    public final void showMenu(int code) {
        showScreen(0);
        // The menu is made current first, and then it is handed the code to report.
        menuCanvas.showError(code);
    }

    public final void showPlayer() {
        showScreen(1);
    }
}
