/*
 * Shows a text input for a search keyword over the browser canvas, and listens for its two
 * commands itself. Search trims the input to maxLength, removes '&', passes the result to
 * VideoBrowser through its static searchKeyword and stateFrame fields, and goes back to the
 * canvas. Cancel goes back without changing anything.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextField;

public final class SearchForm implements CommandListener {
    private static Display display;
    private Canvas parentCanvas;
    private InputBox inputBox;

    /**
     * Static, so the last keyword is kept across instances and fills the input again on the next
     * show.
     */
    private static String keyword = "";
    private int maxLength = 7;

    private Command searchCommand = new Command("搜索", Command.OK, 1);
    private Command cancelCommand = new Command("取消", Command.CANCEL, 1);

    static Command getSearchCommand(SearchForm form) {
        return form.searchCommand;
    }

    static Command getCancelCommand(SearchForm form) {
        return form.cancelCommand;
    }

    public final void show(VideoBrowser canvas) {
        try {
            parentCanvas = canvas;

            inputBox = new InputBox(this, "搜索视频", "eee", 50, 0);
            inputBox.setCommandListener(this);

            display = Display.getDisplay(canvas.midlet);

            // commandAction cuts the saved keyword to maxLength, so the setString below stays
            // within this limit.
            inputBox.setMaxSize(maxLength);
            inputBox.setConstraints(TextField.ANY);
            inputBox.setString(keyword);

            display.setCurrent(inputBox);
        } catch (Exception someErr) {
            System.out.println("ERROR  ?????????????//   SearchForm :show()" + someErr.toString());
        }
    }

    public final void commandAction(Command cmd, Displayable disp) {
        if (cmd == searchCommand) {
            keyword = inputBox.getString();
            GraphicsUtil.log("VALUE=" + keyword);

            // The text is cut before '&' is removed, so the result can be shorter than maxLength.
            // Example: "a&bcdefgh" becomes "a&bcdef" and then "abcdef".
            if (keyword.length() > maxLength) {
                keyword = keyword.substring(0, maxLength);
            }

            keyword = GraphicsUtil.replaceAll(keyword, "&", "");
            VideoBrowser.searchKeyword = keyword;
            VideoBrowser.stateFrame = 11;

            display.setCurrent(parentCanvas);
        } else if (cmd == cancelCommand) {
            display.setCurrent(parentCanvas);
        }
    }
}
