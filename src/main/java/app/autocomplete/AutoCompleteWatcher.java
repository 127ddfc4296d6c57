/*
 * Inline completion: when the text grows, the first suggestion that starts with it fills the field
 * with its untyped tail selected, so further typing replaces that tail.
 */
package app.autocomplete;

import android.widget.EditText;

import java.util.List;

public class AutoCompleteWatcher
	extends AutoCompleteHelper
{
	@Override // AutoCompleteHelper
	public void setLastText(String text)
	{
		lastText = text;
	}

	@Override // AutoCompleteHelper
	public void onTextChanged(String text)
	{
		// Deleting, e.g. backspace over the selected tail, resets the flag and skips completion.
		if (lastText.length() >= text.length()) {
			completing = false;
			lastText = text;
			return;
		}

		if (completing) {
			completing = false;
			return;
		}

		for (String selection : suggestions) {
			if (selection.startsWith(text)) {
				completing = true;
				editText.setText(selection);
				// E.g. typed "abc" with suggestion "abcdef" selects positions 3 to 6.
				editText.setSelection(text.length(), selection.length());
				lastText = text;
				break;
			}
		}
	}

	public AutoCompleteWatcher(EditText editText,
		List<String> suggestions)
	{
		super(editText, suggestions);
	}
}
