/*
 * Shows an editable number in a text field, with an optional unit symbol after it, and builds that
 * number key by key from hardware keys or an attached KeyPadLayout. Every keystroke goes through
 * addInput. It splices the key into the current selection, trims leading zeros, checks the decimal
 * separator, the digit limits and the maximum, and then passes the result to setInput. setInput
 * stores the raw text in input, redraws the field through refreshInput and notifies the
 * ValueChangeListener. setValue, addValue and clearValue set the number directly, and replaceInput
 * makes the next keystroke overwrite a value that was set from outside.
 */
package com.renrarex.online.cashRegister.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.log.AppLog;
import app.util.GuiUtils;
import app.util.NumberUtils;

import com.BuhlData.MeinBuero2.R;

public class NumberPresenterLayout extends ConstraintLayout implements View.OnClickListener, KeyPadLayout.KeyPadListener, View.OnKeyListener, View.OnFocusChangeListener {

    /**
     * Raw number text as typed, without the symbol; it is the source of truth and the EditText is
     * redrawn from it.
     */
    protected String input;
    /**
     * Shown after a space behind the number for display only; it is never part of input or of the
     * parsed value.
     */
    protected String symbol;

    /**
     * Maximum count of digits before the separator, sign included, when typing.
     */
    protected int length;
    /**
     * Maximum count of digits after the separator; addInput uses its absolute value, and zero
     * forbids the separator.
     */
    protected int fraction;
    /**
     * Enforced only by addValue; typed input is not checked against it.
     */
    protected Double minValue;
    protected Double maxValue;
    /**
     * True after setValue, so the whole field is selected and the next key replaces the number
     * instead of being inserted.
     */
    protected boolean replaceInput;
    protected boolean signed;
    protected boolean keyPadActive;

    protected EditText editText;
    protected ImageButton clearButton;

    protected KeyPadLayout keyPadLayout;

    protected NumberPresenterLayout.ValueChangeListener valueChangeListener;


    // region Constructor

    public NumberPresenterLayout(Context context) {
        super(context);

        // Defaults go first so that attributes (in the other constructors) and initViews both see
        // them.
        initDefaults();
        initViews();
    }

    protected void initViews() {
        // The inflated layout must contain et_number and bt_clear, because both are looked up and
        // used at once.
        inflate(getContext(), getLayoutId(), this);

        // Tapping anywhere on this layout turns on keypad mode (see onClick).
        setOnClickListener(this);

        editText = findViewById(R.id.et_number);
        clearButton = findViewById(R.id.bt_clear);

        editText.setOnKeyListener(this);
        editText.setOnFocusChangeListener(this);

        // The soft keyboard stays hidden, so digits arrive only from hardware keys or the
        // KeyPadLayout.
        editText.setShowSoftInputOnFocus(false);

        editText.setBackground(null);

        clearButton.setOnClickListener(this);
    }

    protected void initDefaults() {
        input = "";
        symbol = "";
        minValue = null;
        maxValue = null;
        replaceInput = false;

        keyPadActive = false;
        signed = false;
        length = 6;
        fraction = 2;
    }

    public NumberPresenterLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Order matters: defaults, then attribute overrides, then views; a subclass's initViews
        // may read values set by the first two steps.
        initDefaults();
        readAttributes(context, attrs, 0);
        initViews();
    }

    protected void readAttributes(Context context, AttributeSet attrs, int defStyleAtr) {}

    public NumberPresenterLayout(Context context, AttributeSet attrs, int defStyleAtr) {
        super(context, attrs, defStyleAtr);

        initDefaults();
        readAttributes(context, attrs, defStyleAtr);
        initViews();
    }

    // endregion

    protected int getLayoutId() {
        // Subclasses return their own layout here, and it must still provide the views that
        // initViews looks up.
        return R.layout.view_cash_register_number_presenter_layout;
    }

    public boolean focusInput() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("NumberPresenterLayout", "setFocus()");
        }

        // When focus is gained, onFocusChange turns on keypad mode.
        return editText.requestFocus();
    }

    // a positive cursor sets the selection there, a negative one moves it to the end of the input
    protected void refreshInput(int cursor) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("NumberPresenterLayout", "refreshInput()");
        }

        // setText replaces the symbol too, so the symbol is appended again on each refresh.
        editText.setText(input);

        if (!symbol.isEmpty()) {
            editText.append(" ");
            editText.append(symbol);
        }

        if (replaceInput && !input.isEmpty()) {
            editText.selectAll();
        } else if (cursor > 0) {
            editText.setSelection(cursor);
        } else if (cursor < 0) {
            // Placing the cursor at input.length() keeps it before the symbol suffix.
            editText.setSelection(input.length());
        }
    }

    protected void setInput(String newInput, int cursor, boolean notify) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("NumberPresenterLayout", String.format("setInput(%s, %s, %b)", newInput, cursor, notify));
        }

        // An unchanged string triggers neither a redraw nor a notification.
        if (!input.equals(newInput)) {
            input = newInput;
            refreshInput(cursor);

            if (notify && valueChangeListener != null) {
                valueChangeListener.onValueChanged(this, getValue());
            }
        }
    }
    
    // region Getter

    public int getClearVisibility() {
        return clearButton != null ? clearButton.getVisibility() : GONE;
    }

    public int getFraction() { return fraction; }

    public int getLength() { return length; }

    /**
     * An empty input reads as 0 instead of being parsed.
     */
    public Double getValue() { return input.isEmpty() ? 0 : NumberUtils.parseDouble(input); }

    public boolean getSigned() { return signed; }

    // endregion

    // region Setter

    public void setClearVisibility(int visibility) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("NumberPresenterLayout", String.format("setClearVisibility(%s)", visibility));
        }

        clearButton.setVisibility(visibility);
    }

    public void setClearListener(OnClickListener listener) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("NumberPresenterLayout", "setClearListener()");
        }

        // A View holds only one click listener, so this replaces this class's own handler and the
        // clear button no longer calls clearValue.
        clearButton.setOnClickListener(listener);
    }

    @Override
    public void setEnabled(boolean value) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("NumberPresenterLayout", String.format("setEnabled(%b)", value));
        }

        super.setEnabled(value);

        editText.setEnabled(value);
        clearButton.setEnabled(value);
    }

    public void setFraction(int value) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("NumberPresenterLayout", String.format("setFraction(%s)", value));
        }

        // Only later keystrokes, setValue and addValue use the new value; the text already shown
        // is not reformatted.
        fraction = value;
    }

    public void setKeyPadActivate(boolean value) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("NumberPresenterLayout", String.format("setKeyPadActivate(%b)", value));
        }

        keyPadActive = value;

        if (keyPadActive) {
            // Keypad presses then arrive in onKeyPressed, so keyPadLayout must be set beforehand.
            keyPadLayout.setListener(this);
        }

        refreshInput(0);
    }


    public void setKeyPadLayout(KeyPadLayout value) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("NumberPresenterLayout", "setKeyPadLayout()");
        }

        keyPadLayout = value;
    }

    public void setLength(int value) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("NumberPresenterLayout", String.format("setLength(%s)", value));
        }

        length = value;
    }

    public void setMaxValue(Double value) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("NumberPresenterLayout", String.format("setMaxValue(%s)", value));
        }

        maxValue = value;
    }

    public void setMinValue(Double value) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("NumberPresenterLayout", String.format("setMinValue(%s)", value));
        }

        minValue = value;
    }

    public void setOnValueChangeListener(ValueChangeListener value) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("NumberPresenterLayout", "setOnValueChangeListener()");
        }

        valueChangeListener = value;
    }

    public void setSigned(boolean value) {
        signed = value;
    }

    public void setSymbol(String value) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("NumberPresenterLayout", String.format("setSymbol(%s)", value));
        }

        if (!symbol.equals(value)) {
            symbol = value;
            // A cursor of -1 moves the cursor back to the end of the number, ahead of the new
            // symbol.
            refreshInput(-1);
        }
    }

    public void setValue(Double value) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("NumberPresenterLayout", String.format("setValue(%s)", value));
        }

        replaceInput = true;
        // The listener is not notified. A null value shows "0".
        setInput(value == null ? "0" : NumberUtils.format(value, fraction, false), -1, false);
    }

    // endregion

    // region Event

    @Override
    public void onClick(View v) {
        if (v == this) {
            setKeyPadActivate(true);
        } else if (v == clearButton) {
            clearValue();
        }
    }

    @Override
    public void onDetached() {
        // Only clears the flag and redraws; the listener registered on keyPadLayout is left in
        // place.
        setKeyPadActivate(false);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("NumberPresenterLayout", String.format("onFocusChange(%s, %b)", v, hasFocus));
        }

        if (v == editText && hasFocus) {
            setKeyPadActivate(true);
        }
    }

    @Override
    public void onKeyPressed(String key) {
        addInput(key);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Runs for every key event so the system keyboard cannot appear while typing on hardware
        // keys.
        GuiUtils.hideKeyboardForView(editText);

        if (isEnabled() && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            switch (keyCode) {
                case KeyEvent.KEYCODE_0:
                case KeyEvent.KEYCODE_NUMPAD_0: {
                    addInput("0");
                    break;
                }
                case KeyEvent.KEYCODE_1:
                case KeyEvent.KEYCODE_NUMPAD_1: {
                    addInput("1");
                    break;
                }
                case KeyEvent.KEYCODE_2:
                case KeyEvent.KEYCODE_NUMPAD_2: {
                    addInput("2");
                    break;
                }
                case KeyEvent.KEYCODE_3:
                case KeyEvent.KEYCODE_NUMPAD_3: {
                    addInput("3");
                    break;
                }
                case KeyEvent.KEYCODE_4:
                case KeyEvent.KEYCODE_NUMPAD_4: {
                    addInput("4");
                    break;
                }
                case KeyEvent.KEYCODE_5:
                case KeyEvent.KEYCODE_NUMPAD_5: {
                    addInput("5");
                    break;
                }
                case KeyEvent.KEYCODE_6:
                case KeyEvent.KEYCODE_NUMPAD_6: {
                    addInput("6");
                    break;
                }
                case KeyEvent.KEYCODE_7:
                case KeyEvent.KEYCODE_NUMPAD_7: {
                    addInput("7");
                    break;
                }
                case KeyEvent.KEYCODE_8:
                case KeyEvent.KEYCODE_NUMPAD_8: {
                    addInput("8");
                    break;
                }
                case KeyEvent.KEYCODE_9:
                case KeyEvent.KEYCODE_NUMPAD_9: {
                    addInput("9");
                    break;
                }
                case KeyEvent.KEYCODE_NUMPAD_DOT:
                case KeyEvent.KEYCODE_NUMPAD_COMMA:
                case KeyEvent.KEYCODE_COMMA: {
                    // All three keys insert the locale separator, so a dot and a comma both work.
                    addInput(NumberUtils.getDecimalSeparator());
                    break;
                }
                case KeyEvent.KEYCODE_MINUS:
                case KeyEvent.KEYCODE_NUMPAD_SUBTRACT: {
                    // Only a signed field takes a leading dash; a lone "0" gives way to it.
                    if (signed && (editText.getSelectionStart() == 0 || input.equals("0")) && !input.startsWith("-")) {
                        addInput("-");
                    }
                    break;
                }
                case KeyEvent.KEYCODE_DEL: {
                    // DEL clears the whole value to "0" instead of deleting one character.
                    clearValue();
                    break;
                }
                case KeyEvent.KEYCODE_BACK:
                    return super.onKeyUp(keyCode, event);

                default: {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.debug("NumberPresenterLayout", String.format("onKey(%s, %s) -> ignored", keyCode, event));
                    }
                }
            }

            // Every key-down event is consumed, ignored keys included; only BACK and other actions
            // reach onKeyUp.
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    public void addInput(String numnber) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("NumberPresenterLayout", String.format("addInput(%s)", numnber));
        }

        String separator = NumberUtils.getDecimalSeparator();
        int fract = Math.abs(fraction);

        boolean isSeparator = numnber.equals(separator);

        // When replaceInput is set, the span covers the whole input, so the key replaces it;
        // otherwise the selection is clamped to input so the symbol part cannot be edited.
        int _selectionStart = replaceInput ? 0 : Math.min(editText.getSelectionStart(), input.length());
        int _selectionEnd = replaceInput ? input.length() : (editText.getSelectionEnd() <= input.length() ? editText.getSelectionEnd() : input.length());

        String newInput = input.substring(0, _selectionStart) + numnber + input.substring(_selectionEnd);

        // cursor position after the inserted text
        int cursor = _selectionStart + numnber.length();

        // Remove leading zeros
        while (newInput.length() > 1 && newInput.startsWith("0")) {
            // With input "0" and key "5", newInput is "05" with the cursor at 2, and this loop
            // trims it to "5" with the cursor at 1; a lone "0" is kept.
            newInput = newInput.substring(1);
            cursor--;
        }

        // leading separator
        if (newInput.startsWith(separator)) {
            // With an empty input and key ",", the result is "0," with the cursor at 2.
            newInput = "0" + newInput;
            cursor++;
        }

        // position of the first separator
        int separatorPosition = newInput.indexOf(separator);

        // don't allow more than ONE separator
        if (isSeparator) {
            // Rejected if a second separator appears or if no fraction digits are allowed.
            if (separatorPosition != newInput.lastIndexOf(separator) || fract == 0) {
                newInput = null;
            }
        } else {
            // integer digits are limited by length, fraction digits by fraction
            int digitCount;
            if (separatorPosition < 0) {
                digitCount = newInput.length();
                // In the integer part the limit becomes length. For example, with length 6, the
                // input "123456" refuses a seventh digit.
                fract = length;
            } else if (cursor <= separatorPosition) {
                digitCount = separatorPosition;
                fract = length;
            } else {
                // With fraction 2 and the cursor after the comma, "12,34" plus "5" gives 3
                // fraction digits and is rejected.
                digitCount = (newInput.length() - separatorPosition - 1);
            }
            if (digitCount > fract) {
                // A rejected key changes nothing, and replaceInput stays as it was.
                newInput = null;
            }
        }

        if (newInput != null) {
            if (maxValue != null && NumberUtils.parseDouble(newInput) > maxValue) {
                // Going over the maximum keeps the old text, so setInput sees no change and
                // neither redraws nor notifies, but replaceInput has already been cleared.
                newInput = input;
            }

            replaceInput = false;
            setInput(newInput, cursor, true);
        }
    }

    public void clearValue() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("NumberPresenterLayout", "clearValue()");
        }

        replaceInput = false;
        setInput("0", -1, true);
    }

    public void addValue(double value) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("NumberPresenterLayout", String.format("addValue(%s)", value));
        }

        // The current text is parsed, the step is added, and the result is clamped. For example,
        // with minValue 0 and input "0", addValue(-1) gives -1, which becomes 0.
        double _value = NumberUtils.parseDouble(input) + value;

        if (minValue != null && _value < minValue) {
            _value = minValue;
        } else if (maxValue != null && _value > maxValue) {
            _value = maxValue;
        }

        replaceInput = false;
        // The listener fires only if the formatted text differs from input.
        setInput(NumberUtils.format(_value, fraction, false), -1, true);
    }

    // endregion

    public interface ValueChangeListener {
        /**
         * Receives the same number as getValue, with an empty input passed as 0.
         */
        void onValueChanged (NumberPresenterLayout view, double value);
    }
}
