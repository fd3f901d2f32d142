/*
 * Text-entry screen prefilled with the given text, accepting any characters, with the form's
 * search and cancel commands.
 */
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

final class InputBox extends TextBox {
	
	public InputBox(SearchForm form, String title, String text, int columns, int rows) {
		super(title, "", 50, TextField.ANY);
		// Raising the capacity before setString lets text beyond 50 characters be placed.
		setMaxSize(128);
		setString(text);
		setConstraints(TextField.ANY);
		addCommand(SearchForm.getSearchCommand(form));
		addCommand(SearchForm.getCancelCommand(form));
	}

}
