/*
 * Base state for inline autocompletion on an EditText: subclasses compare each new text against
 * lastText and insert a match from suggestions.
 */
package app.autocomplete;

import android.widget.EditText;

import java.util.List;

abstract public class AutoCompleteHelper
{
	// true right after a suggestion was inserted into the text
	protected boolean completing;
	protected EditText editText;
	protected List<String> suggestions;
	protected String lastText;

	abstract public void setLastText(String text);

	abstract public void onTextChanged(String text);

	public AutoCompleteHelper(EditText editText, List<String> suggestions)
	{
		this.editText = editText;
		this.suggestions = suggestions;
		// Empty start, so the first typed character counts as growth.
		this.lastText = "";
	}
}
