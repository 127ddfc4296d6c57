package com.renrarex.online.old;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps what is typed into an amount field a number: digits, one decimal separator (comma or
 * dot) and at most two decimals, with an optional leading minus. Other characters are dropped
 * as they are typed.
 */
public class AmountInputWatcher implements TextWatcher {
    private static final int FRACTION_DIGITS = 2;

    private final EditText editText;
    private boolean changing;

    public AmountInputWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (changing) {
            return;
        }
        String text = editable.toString();
        String cleaned = clean(text);
        if (!cleaned.equals(text)) {
            changing = true;
            int cursor = Math.max(0, editText.getSelectionEnd() - (text.length() - cleaned.length()));
            editable.replace(0, editable.length(), cleaned);
            editText.setSelection(Math.min(cursor, editable.length()));
            changing = false;
        }
    }

    /** The text with everything removed that makes no amount. */
    static String clean(String text) {
        StringBuilder result = new StringBuilder();
        int separator = -1;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isDigit(c)) {
                if (separator >= 0 && result.length() - separator > FRACTION_DIGITS) {
                    continue;
                }
                result.append(c);
            } else if ((c == ',' || c == '.') && separator < 0) {
                separator = result.length();
                result.append(c);
            } else if (c == '-' && result.length() == 0) {
                result.append(c);
            }
        }
        return result.toString();
    }
}
