package com.renrarex.online.old;

import android.text.Editable;
import android.widget.EditText;

/**
 * Keeps what is typed into a percent field a share from 0 to 100 with at most two decimals;
 * a larger number is cut back to 100.
 */
public class PercentInputWatcher extends AmountInputWatcher {
    private static final String MAX = "100";

    private boolean limiting;

    public PercentInputWatcher(EditText editText) {
        super(editText);
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (limiting) {
            return;
        }
        super.afterTextChanged(editable);
        String text = editable.toString().replace("-", "");
        double value;
        try {
            value = text.isEmpty() ? 0 : Double.parseDouble(text.replace(',', '.'));
        } catch (NumberFormatException e) {
            value = 0;
        }
        if (value > 100 || !text.equals(editable.toString())) {
            limiting = true;
            editable.replace(0, editable.length(), value > 100 ? MAX : text);
            limiting = false;
        }
    }
}
