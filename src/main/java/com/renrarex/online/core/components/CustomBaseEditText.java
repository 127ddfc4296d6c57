/*
 * Abstract text field that holds a typed value and shows it as prefix + formatted value + suffix,
 * or as prefix + emptyText + suffix when the value is null. Subclasses turn text into T with
 * parseText and T into text with formatFull, and parseValue strips the prefix and suffix first.
 * Each constructor runs initDefaults, readAttributes, setupIcon and refreshText in that order,
 * skipping all four in layout edit mode, so prefix and suffix are non-null before any length
 * arithmetic. A declared max length is widened by the prefix and suffix lengths, and an optional
 * compound icon reports taps to a listener.
 */
package com.renrarex.online.core.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.attrs.StyleableAttributeIds;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;
import java.util.List;

public abstract class CustomBaseEditText<T> extends TextInputEditText
        implements View.OnTouchListener
{
    public interface OnIconClickListener {
        void onIconClick(TextInputEditText editText);
    }

    public interface OnValueChangedListener {
        void onValueChanged(TextInputEditText editText, boolean userInput);
    }

    protected boolean enabled;
    protected String suffix;
    protected String prefix;
    protected String emptyText;

    protected int maxLength;
    protected int iconRes;
    /**
     * icon is the drawable resource to show, with 0 meaning none; iconRes is passed along with it
     * to GuiUtils and defaults to a color resource.
     */
    protected int icon;

    /**
     * null means no value, in which case emptyText is displayed between prefix and suffix.
     */
    protected T value;

    private OnIconClickListener iconClickListener;
    protected OnValueChangedListener valueChangedListener;

    private boolean noBackground;
    /**
     * Index into getCompoundDrawables that onTouch hit-tests; setIconPosition accepts only 0
     * (left) or 2 (right).
     */
    private int iconPosition;

    public CustomBaseEditText(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        if (!isInEditMode()) {
            initDefaults();
            readAttributes(context, attributeSet, defStyle);
            setupIcon();
            refreshText();
        }
    }

    /**
     * Keeps room for the prefix and suffix inside the length limit. With init, value is added to
     * the declared limit; otherwise the current prefix and suffix lengths are removed first and
     * value added, so callers must call it before assigning the new prefix or suffix. Example:
     * android:maxLength 10 with prefix "€ " gives 12 at init, and setPrefix("$") then gives 12 - 2
     * + 1 = 11. A limit of 0 or below is left alone.
     */
    protected void adjustMaxLength(boolean init, int value) {
        int n = getMaxLength();
        if (n > 0 && (!init || value != 0)) {

            n -= init ? 0 : (prefix.length() + suffix.length());
            n += value;

            if (maxLength != n) {
                setMaxLength(n);
            }
        }
    }

    /**
     * Receives the bare text, with prefix and suffix already removed by parseValue.
     */
    public abstract T parseText(String text);

    public abstract String formatFull(T value) ;

    /** The text while editing; by default the full form. */
    protected String formatDisplay(T value) {
        return formatFull(value);
    }

    /**
     * Returns null for null, empty or emptyText input. Otherwise it strips a leading prefix and a
     * trailing suffix when present: prefix "€ " and text "€ 12" pass "12" to parseText, while text
     * lacking the prefix is parsed as it is.
     */
    protected T parseValue(String text) {
        T result = null;
        if (text != null) {
            if (!text.isEmpty() && !text.equals(emptyText)) {
                if (!prefix.isEmpty() && text.startsWith(prefix)) {
                    text = text.substring(prefix.length());
                }
                if (!suffix.isEmpty() && text.endsWith(suffix)) {
                    text = text.substring(0, text.length() - suffix.length());
                }
                result = parseText(text);
            }
        }
        return result;
    }

    protected void setupIcon() {
        if (this.icon != 0) {
            updateIcon();
        }
        if (noBackground) {
            clearBackground();
        }
    }

    public T getValue() {
        return value;
    }

    /**
     * Lazily adopts the max of the first LengthFilter while no limit is known. If there is no such
     * filter, the value stays -1 and the filters are scanned again on the next call.
     */
    public int getMaxLength() {
        if (maxLength < 0) {
            for (InputFilter filter : getFilters()) {
                if (filter instanceof InputFilter.LengthFilter) {
                    maxLength = ((InputFilter.LengthFilter) filter).getMax();
                    break;
                }
            }
        }
        return maxLength;
    }

    /**
     * Null-safe comparison: two nulls are equal; otherwise it delegates to the stored value's
     * equals.
     */
    public boolean isValueEqual(T value) {
        return value == null && this.value == null ||
                this.value != null && this.value.equals(value);
    }

    protected void readAttributes(Context context, AttributeSet attributeSet, int defStyle) {
        if (attributeSet != null) {
            // Indices are positions in StyleableAttributeIds.customBaseEditText, and each one
            // fills the field it assigns; an absent attribute keeps the default set by
            // initDefaults.
            final TypedArray array = context.obtainStyledAttributes(attributeSet, StyleableAttributeIds.customBaseEditText, defStyle, 0);
            // Parsed while prefix, suffix and emptyText still hold their defaults, so this
            // attribute text reaches parseText without those being stripped.
            if (array.hasValue(7)) {
                this.value = parseValue(array.getString(7));
            }
            if (array.hasValue(6)) {
                final CharSequence sequence = array.getText(6);
                if (sequence != null) {
                    this.emptyText = sequence.toString();
                }
            }
            if (array.hasValue(3)) {
                final CharSequence sequence = array.getText(3);
                if (sequence != null) {
                    this.prefix = sequence.toString();
                }
            }
            if (array.hasValue(5)) {
                final CharSequence sequence = array.getText(5);
                if (sequence != null) {
                    this.suffix = sequence.toString();
                }
            }
            if (array.hasValue(0)) {
                this.icon = array.getResourceId(0, this.icon);
            }
            if (array.hasValue(1)) {
                this.iconRes = array.getResourceId(1, this.iconRes);
            }
            if (array.hasValue(2)) {
                this.iconPosition = array.getInt(2, this.iconPosition);
            }
            if (array.hasValue(4)) {
                this.noBackground = array.getBoolean(4, this.noBackground);
            }
            array.recycle();
            // Is -1 when the layout declares no android:maxLength, which lets getMaxLength fall
            // back to an installed LengthFilter.
            this.maxLength = attributeSet.getAttributeIntValue("http://schemas.android.com/apk/res/android", "maxLength", -1);
        }
        // Runs even without attributes; with empty prefix and suffix the value is 0, which makes
        // it a no-op.
        adjustMaxLength(true, this.prefix.length() + this.suffix.length());
    }

    /**
     * Must run before readAttributes, because adjustMaxLength and parseValue call length and
     * isEmpty on prefix and suffix. It also registers this view as its own touch listener for icon
     * taps.
     */
    protected void initDefaults() {
        maxLength = -1;
        enabled = true;
        emptyText = "";
        prefix = "";
        suffix = "";
        icon = 0;
        iconRes = R.color.standard_text;
        iconPosition = 2;
        noBackground = false;
        setOnTouchListener(this);
    }

    /**
     * The four relative paddings are captured before the background is removed and restored
     * afterwards, so the text keeps its inset.
     */
    public void clearBackground() {
        int i = getPaddingStart();
        int h = getPaddingTop();
        int j = getPaddingEnd();
        int k = getPaddingBottom();
        setBackground(null);
        setPaddingRelative(i, h, j, k);
    }

    /**
     * Prefix and suffix are added in both branches: prefix "€ ", emptyText "-" and a null value
     * give "€ -".
     */
    protected String formatText(T value) {

        String res;

        final String empty = this.emptyText;

        if (value != null) {
            final String text = formatFull(value);
            res = prefix + text + suffix;
        } else {
            res = prefix + empty + suffix;
        }

        return res;
    }

    /**
     * Only a finger lift is checked, and only horizontally. The icon band is [paddingStart,
     * paddingStart + icon width] on the left, or ends paddingEnd from the right edge; width 300,
     * paddingEnd 16 and icon width 24 give 260–284. It returns true only when a listener handled
     * the tap, so other touches reach normal text editing.
     */
    public boolean onTouch(View v, MotionEvent e) {
        boolean res = false;
        if (e.getAction() == MotionEvent.ACTION_UP && v instanceof TextInputEditText) {

            final Drawable[] ds = getCompoundDrawables();
            final Drawable drawable = ds[iconPosition];

            if (drawable != null) {

                final float minX;
                if (iconPosition < 2) {
                    minX = getPaddingStart();
                } else {
                    minX = getWidth() - getPaddingEnd() - drawable.getBounds().width();
                }

                final float maxX = minX + drawable.getBounds().width();

                if (e.getX() >= minX && e.getX() <= maxX) {
                    if (iconClickListener != null) {
                        iconClickListener.onIconClick((TextInputEditText) v);
                        res = true;
                    }
                }
            }
        }
        return res;
    }

    /**
     * Re-renders unconditionally; the new text is visible only while value is null.
     */
    public void setEmpty(String emptyText) {
        this.emptyText = emptyText;
        refreshText();
    }

    public void setIcon(int icon) {
        if (icon != this.icon) {
            this.icon = icon;
            updateIcon();
        }
    }

    public void setIconPosition(int iconPosition) {
        if (iconPosition != this.iconPosition && (iconPosition == 0 || iconPosition == 2)) {
            this.iconPosition = iconPosition;
            updateIcon();
        }
    }

    /**
     * Replaces every LengthFilter with one holding the new limit while keeping the other filters.
     * The text is then set again, which passes it through the new filter.
     */
    public void setMaxLength(int value) {
        if (value != maxLength) {

            final List<InputFilter> filters = new ArrayList<>();

            for (InputFilter filter : getFilters()) {
                if (!(filter instanceof InputFilter.LengthFilter)) {
                    filters.add(filter);
                }
            }

            filters.add(new InputFilter.LengthFilter(value));

            setFilters(filters.toArray(new InputFilter[0]));

            maxLength = value;

            refreshText();
        }
    }

    public void setOnIconClickListener(OnIconClickListener listener) {
        iconClickListener = listener;
    }

    public void setOnValueChangedListener(OnValueChangedListener listener) {
        valueChangedListener = listener;
    }

    /**
     * adjustMaxLength must still see the old prefix, so it runs before the assignment. A null
     * argument throws on length().
     */
    public void setPrefix(String prefix) {
        if (!this.prefix.equals(prefix)) {
            adjustMaxLength(false, prefix.length() + this.suffix.length());
            this.prefix = prefix;
            refreshText();
        }
    }

    public void setSuffix(String suffix) {
        if (!this.suffix.equals(suffix)) {
            adjustMaxLength(false, this.prefix.length() + suffix.length());
            this.suffix = suffix;
            refreshText();
        }
    }

    /**
     * Skipping equal values avoids a redundant setText and the text-watcher callbacks it would
     * trigger.
     */
    public void setValue(T value) {
        if (!isValueEqual(value)) {
            this.value = value;
            refreshText();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Constructors
    // ---------------------------------------------------------------------------------------------

    public CustomBaseEditText(Context context) {
        super(context);

        if (!isInEditMode()) {
            initDefaults();
            readAttributes(context, null, 0);
            setupIcon();
            refreshText();
        }
    }

    public CustomBaseEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);

        if (!isInEditMode()) {
            initDefaults();
            readAttributes(context, attributeSet, 0);
            setupIcon();
            refreshText();
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Hooks
    // ---------------------------------------------------------------------------------------------

    protected T convertValue(T value) {
        return value;
    }

    /**
     * Runs at setup when icon is non-zero, and afterwards only when setIcon or setIconPosition
     * actually change something.
     */
    protected void updateIcon() {
        GuiUtils.setCompoundDrawable(this, iconPosition, iconRes, icon);
    }

    /**
     * CustomInputEditText overrides this to silence its own text watcher during the setText.
     */
    protected void refreshText() {
        setText(formatText(value));
    }
}
