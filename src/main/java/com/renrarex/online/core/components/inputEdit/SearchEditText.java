/*
 * A single-line search field. Its icon doubles as state: a search icon while the text is empty and
 * a delete cross once there is text, updated each time text is converted. Clicking the cross
 * clears the value, notifies valueChangedListener and closes the keyboard. The Done action, or
 * Enter pressed down, closes the keyboard and passes the current value to the OnSearchListener.
 */
package com.renrarex.online.core.components.inputEdit;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.textfield.TextInputEditText;
import com.renrarex.online.core.components.CustomBaseEditText;

public class SearchEditText extends StringEditText implements CustomBaseEditText.OnIconClickListener, TextView.OnEditorActionListener {

    public interface OnSearchListener {
        void onSearch(SearchEditText editText, String value);
    }

    private SearchEditText.OnSearchListener searchListener;

    public SearchEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initDefaults() {
        super.initDefaults();
        // The field starts with the search icon, the state meaning "empty".
        icon = R.drawable.search;
    }

    @Override
    protected void setupIcon() {
        super.setupIcon();
        setCloseSoftKeyboardOnExit(true);
        setOnIconClickListener(this);
        setOnEditorActionListener(this);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT
                | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE);
        // With a single line and the Done action, confirming on the keyboard reaches
        // onEditorAction as IME_ACTION_DONE.
        setImeOptions(EditorInfo.IME_ACTION_DONE);
        setMaxLines(1);
    }

    public void setSearchListener(SearchEditText.OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    protected String convertValue(String text) {
        // Converting "" shows the search icon; converting "ab" shows the delete cross, which makes
        // the icon clickable for clearing.
        setIcon(text.isEmpty() ? R.drawable.search : R.drawable.delete_cross_circle);
        return super.convertValue(text);
    }

    public void clear() {
        // Unlike the icon click, clear() does not call valueChangedListener itself.
        setValue("");
        setIcon(R.drawable.search);
    }

    @Override
    public void onIconClick(TextInputEditText editText) {
        // A click on the search icon does nothing; only the cross clears the field.
        if (icon == R.drawable.delete_cross_circle) {
            setIcon(R.drawable.search);
            setValue("");
            if (valueChangedListener != null)
                valueChangedListener.onValueChanged(this, true);
            closeSoftKeyboard();
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean consumed = false;

        if (actionId == EditorInfo.IME_ACTION_DONE) {
            consumed = true;
            closeSoftKeyboard();
        } else if (event.getAction() == KeyEvent.ACTION_DOWN
                && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            consumed = true;
            closeSoftKeyboard();
        }

        // value is the field's current parsed value, and onSearch is only called when the event
        // was consumed.
        if (consumed && searchListener != null)
            searchListener.onSearch(this, value);

        return consumed;
    }

    public SearchEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchEditText(Context context) {
        super(context);
    }
}
