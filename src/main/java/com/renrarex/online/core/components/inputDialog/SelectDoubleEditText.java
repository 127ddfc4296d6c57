package com.renrarex.online.core.components.inputDialog;

import android.content.Context;
import android.util.AttributeSet;

import com.renrarex.online.core.components.inputEdit.DoubleEditText;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A number field that also offers a list of values (e.g. the VAT rates) to pick from; the list
 * opens when the field is clicked. A picked value is set and reported to the listener.
 */
public class SelectDoubleEditText extends DoubleEditText {

    public interface OnDoubleSelectionChangedListener {
        void onSelectionChanged(SelectDoubleEditText editText, Double value);
    }

    private final Map<Double, String> values = new LinkedHashMap<>();
    private OnDoubleSelectionChangedListener selectionListener;

    public SelectDoubleEditText(Context context) {
        super(context);
        setOnClickListener(v -> openSelection());
    }

    public SelectDoubleEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(v -> openSelection());
    }

    public SelectDoubleEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(v -> openSelection());
    }

    /** The values to offer, each with its label. */
    public void setValues(Map<Double, String> values) {
        this.values.clear();
        if (values != null) {
            this.values.putAll(values);
        }
    }

    public Map<Double, String> getValues() {
        return values;
    }

    public void setOnSelectionChangedListener(OnDoubleSelectionChangedListener listener) {
        selectionListener = listener;
    }

    /** Picks the value at position in the offered list. */
    public void select(int position) {
        List<Double> keys = new ArrayList<>(values.keySet());
        if (position < 0 || position >= keys.size()) {
            return;
        }
        Double selected = keys.get(position);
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
