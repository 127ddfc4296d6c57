package com.renrarex.online.core.components.inputDialog;

import android.content.Context;
import android.util.AttributeSet;

import com.renrarex.online.core.components.inputEdit.StringEditText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A text field that also offers a list of values to pick from; the list opens when the field is
 * clicked. A picked value is set and reported to the listener.
 */
public class SelectStringEditText extends StringEditText {

    public interface OnSelectionChangedListener {
        void onSelectionChanged(SelectStringEditText editText, String value);
    }

    private final Map<String, String> values = new LinkedHashMap<>();
    private OnSelectionChangedListener selectionListener;

    public SelectStringEditText(Context context) {
        super(context);
        setOnClickListener(v -> openSelection());
    }

    public SelectStringEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> openSelection());
    }

    public SelectStringEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(v -> openSelection());
    }

    /** The values to offer (key), each with its label (value). */
    public void setValues(Map<String, String> values) {
        this.values.clear();
        if (values != null) {
            this.values.putAll(values);
        }
    }

    /** The values to offer, each its own label. */
    public void setValues(List<String> values) {
        this.values.clear();
        if (values != null) {
            for (String value : values) {
                this.values.put(value, value);
            }
        }
    }

    public Map<String, String> getValues() {
        return values;
    }

    public void setOnSelectionChangedListener(OnSelectionChangedListener listener) {
        selectionListener = listener;
    }

    /** Picks the value at position in the offered list. */
    public void select(int position) {
        List<String> keys = new ArrayList<>(values.keySet());
        if (position < 0 || position >= keys.size()) {
            return;
        }
        String selected = keys.get(position);
        setValue(selected);
        if (selectionListener != null) {
            selectionListener.onSelectionChanged(this, selected);
        }
        notifyValueChanged();
    }

    public void openSelection() {
        if (!isEnabled() || values.isEmpty()) {
            return;
        }
        SelectionPopup.show(this, values.values(), this::select);
    }
}
