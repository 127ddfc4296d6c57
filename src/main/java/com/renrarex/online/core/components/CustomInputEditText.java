/*
 * Adds editing behaviour to CustomBaseEditText through a TextWatcher on its own text, registered
 * in setupIcon. Programmatic text changes run between beginSuppress and endSuppress so the watcher
 * ignores them, and each watcher callback suppresses itself while its hook runs, so edits made by
 * hooks do not recurse. Gaining focus swaps the display for the edit form from formatForEdit.
 * Losing focus parses the typed text into value, re-renders it with prefix and suffix and notifies
 * the listener, unless shouldParseOnChange makes parsing happen on every edit instead.
 */
package com.renrarex.online.core.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;

import app.attrs.StyleableAttributeIds;
import app.util.GuiUtils;

public abstract class CustomInputEditText<T> extends CustomBaseEditText<T> implements TextWatcher {

    private boolean closeKeyboardOnExit;
    private boolean selectTextOnFocus;
    private boolean selectTextOnSetValue;
    private boolean suppressingWatcher;

    public CustomInputEditText(Context context) {
        super(context);
    }

    public CustomInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomInputEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected void beginSuppress() {
        suppressingWatcher = true;
    }

    protected void endSuppress() {
        suppressingWatcher = false;
    }

    /**
     * With shouldParseOnChange true, every user edit is parsed with parseText (no prefix or suffix
     * stripping), passed through convertValue, stored and reported.
     */
    public void afterTextChanged(Editable editable) {
        if (!suppressingWatcher) {
            beginSuppress();
            onAfterTextChangedHook(editable);
            if (shouldParseOnChange()) {
                value = convertValue(parseText(editable.toString()));
                notifyValueChanged();
            }
            endSuppress();
        }
    }

    protected void onAfterTextChangedHook(Editable editable) {
    }

    protected void onBeforeTextChangedHook(CharSequence charSequence, int i, int i2, int i3) {
    }

    protected void onTextChangedHook(CharSequence charSequence, int i, int i2, int i3) {
    }

    protected void onFocusLostHook() {
    }

    protected void onValueSetHook() {
    }

    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        if (!suppressingWatcher) {
            beginSuppress();
            onBeforeTextChangedHook(charSequence, start, count, after);
            endSuppress();
        }
    }

    /**
     * Registered here so the watcher only starts after readAttributes and any refreshText that it
     * triggered.
     */
    protected void setupIcon() {
        super.setupIcon();
        addTextChangedListener(this);
    }

    protected void readAttributes(Context context, AttributeSet attributeSet, int defStyle) {
        super.readAttributes(context, attributeSet, defStyle);
        if (attributeSet != null) {
            TypedArray array = context.obtainStyledAttributes(attributeSet, StyleableAttributeIds.customInputEditText, defStyle, 0);
            if (array.hasValue(1)) {
                selectTextOnFocus = array.getBoolean(1, selectTextOnFocus);
            }
            if (array.hasValue(2)) {
                selectTextOnSetValue = array.getBoolean(2, selectTextOnSetValue);
            }
            if (array.hasValue(0)) {
                closeKeyboardOnExit = array.getBoolean(0, closeKeyboardOnExit);
            }
            array.recycle();
        }
    }

    /**
     * Runs before readAttributes, so these flags take attribute values when present.
     */
    protected void initDefaults() {
        super.initDefaults();
        suppressingWatcher = false;
        closeKeyboardOnExit = false;
        selectTextOnFocus = false;
        selectTextOnSetValue = false;
    }

    /**
     * Unlike the base version, suppression keeps this setText from being parsed back into value,
     * and reselectText runs inside the same suppressed block.
     */
    protected void refreshText() {
        beginSuppress();
        setText(formatText(value));
        if (selectTextOnSetValue) {
            reselectText();
        }
        endSuppress();
    }

    protected void onFocusChanged(boolean focused, int direction, Rect rect) {
        super.onFocusChanged(focused, direction, rect);

        if (focused) {
            onFocusGained();
        } else {
            onFocusLost();
        }
    }

    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        if (!suppressingWatcher) {
            beginSuppress();
            onTextChangedHook(charSequence, start, before, count);
            endSuppress();
        }
    }

    public void setCloseSoftKeyboardOnExit(boolean closeKeyboardOnExit) {
        this.closeKeyboardOnExit = closeKeyboardOnExit;
    }

    /**
     * Any watcher events fired while the input type changes are ignored.
     */
    public void setInputType(int inputType) {
        beginSuppress();
        super.setInputType(inputType);
        endSuppress();
    }

    public void setSelectTextOnFocus(boolean selectTextOnFocus) {
        this.selectTextOnFocus = selectTextOnFocus;
    }

    public void setSelectTextOnSetValue(boolean selectTextOnSetValue) {
        this.selectTextOnSetValue = selectTextOnSetValue;
    }

    protected String formatForEdit(T value) {
        return formatDisplay(value);
    }

    protected boolean shouldParseOnChange() {
        return false;
    }

    /**
     * Shows the formatForEdit form, which defaults to formatDisplay and then to formatFull. Prefix
     * and suffix therefore disappear while editing unless a subclass changes that.
     */
    private void onFocusGained() {
        beginSuppress();
        setText(formatForEdit(value));
        if (selectTextOnSetValue || selectTextOnFocus) {
            reselectText();
        }
        onValueSetHook();
        endSuppress();
    }

    /**
     * The text here is normally the edit form set on focus gain, so it goes to parseText directly
     * rather than parseValue. In parse-on-change mode the value is already current and only the
     * display is rebuilt; otherwise the text is parsed, converted, re-rendered and reported.
     */
    protected void onFocusLost() {
        if (closeKeyboardOnExit) {
            closeSoftKeyboard();
        }
        onFocusLostHook();

        if (getText() != null) {
            if (shouldParseOnChange()) {
                refreshText();
            } else {
                value = convertValue(parseText(getText().toString()));
                refreshText();
                notifyValueChanged();
            }
        }
    }

    protected void closeSoftKeyboard() {
        GuiUtils.hideKeyboardForView(this);
        clearFocus();
    }

    /**
     * Both callers in this class, the focus-loss parse and parse-on-change, report userInput as
     * true.
     */
    public void notifyValueChanged() {
        if (valueChangedListener != null) {
            valueChangedListener.onValueChanged(this, true);
        }
    }

    /**
     * Empty text is skipped. Callers run this inside a suppressed block, so rewriting the first
     * character with itself reaches no hook or parse before everything is selected.
     */
    protected void reselectText() {
        Editable text = getText();
        if (text != null) {
            int length = text.length();
            if (length > 0) {
                text.replace(0, 1, text.subSequence(0, 1), 0, 1);
                selectAll();
            }
        }
    }
}
