/*
 * Provides an abstract, typed input field built from one inflated layout holding a label, an edit
 * text, an icon, a unit text, an error text and an optional trailing button. Each constructor runs
 * initDefaults, then readAttributes, then initialize, which inflates the child views, wires the
 * click and focus listeners and pushes the settings into the views through the update methods.
 * Text typed by the user flows through textWatcher into parseValue, the value field and the value
 * listener. setValue flows the other way, through formatText into the edit text, with the watcher
 * detached. Subclasses supply parseString and formatValue for their type T, and layoutFlags
 * decides which optional parts are shown.
 */
package com.renrarex.online.core.components.inputLayout;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.KeyListener;
import android.text.method.MovementMethod;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.motion.widget.Debug;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.attrs.StyleableAttributeIds;
import app.log.AppLog;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own clicks and focus changes and to those of the button and the edit text;
 * onClick and onFocusChange tell them apart by comparing the view argument.
 */
public abstract class InputLayout<T> extends ConstraintLayout
        implements View.OnClickListener, View.OnFocusChangeListener {

    /**
     * Called with this layout, not the button image, when the button is tapped in
     * BUTTON_MODE_CLICK.
     */
    public interface ButtonClickListener {
        public abstract void onButtonClick(View button);
    }

    /**
     * Called after each toggle in BUTTON_MODE_CHECK, with this layout and whether the new state is
     * checked.
     */
    public interface ButtonCheckListener {
        public abstract void onButtonChecked(View button, boolean checked);
    }

    /**
     * Called with the parsed value for each user edit that passes through the text watcher;
     * setValue does not trigger it, because updateEditText detaches the watcher.
     */
    public interface ValueChangedListener {
        public abstract void onValueChanged(View input, Object value);
    }

    /**
     * Two image resource ids indexed by BUTTON_STATE_UNCHECKED and BUTTON_STATE_CHECKED; a 0 in
     * the checked slot makes the checked state reuse the unchecked image.
     */
    protected int[] buttons;
    /**
     * One of the BUTTON_MODE constants; with NONE the button is hidden and clicks on it do
     * nothing.
     */
    protected int buttonMode;
    protected ImageView buttonView;
    protected int buttonState;
    protected View buttonSeparator;
    protected ButtonClickListener buttonClickListener;
    protected ButtonCheckListener buttonCheckListener;

    protected TextView labelView;
    protected String label;
    protected EditText editText;
    protected ImageView iconView;
    protected TextView unitView;
    protected TextView errorView;

    protected View marginView;

    /**
     * Value that parseValue returns for empty text and that formatText renders as empty text.
     */
    protected T defaultValue;
    protected T value;
    protected int imeAction;
    protected int inputType;
    protected int inputLength;
    protected int inputLines;
    /**
     * The edit text's own key listener and movement method, captured in initialize so that
     * updateEditable can restore them after the field has been made read-only.
     */
    protected KeyListener keyListener;
    protected MovementMethod movementMethod;
    protected int iconResId;
    protected String unit;
    protected String hint;
    protected String error;
    protected boolean editable;
    protected boolean mandatory;
    /**
     * Set to true only after the whole constructor sequence has run.
     */
    protected boolean initialized;
    /**
     * When true, updateLayout rebuilds layoutFlags from hint, icon, unit and button mode;
     * readAttributes sets it to false whenever the flags attribute holds anything other than
     * LAYOUT_FLAGS_AUTO.
     */
    protected boolean autoLayout;
    protected int layoutFlags;
    protected int stateFlags;

    protected ValueChangedListener valueChangedListener;
    protected TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            onBeforeTextChanged(s, start, count, after);
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            onInputTextChanged(s, start, before, count);
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Order matters: the label follows the new emptiness, any error is cleared as the user
            // edits, the text is parsed into value and the listener is notified, and only then
            // does the subclass hook see the edit.
            InputLayout.this.refreshLabelAndHint(s.length() == 0);
            InputLayout.this.clearError();

            String display = s.toString();
            InputLayout.this.updateValueFromText(display);

            InputLayout.this.onTextEdited(s);
        }
    };

    /**
     * Each constructor uses the same order. initDefaults must come first because readAttributes
     * writes into the buttons array it creates, and initialize reads the values that both of them
     * produce.
     */
    public InputLayout(Context context) {
        super(context);
        initDefaults();
        readAttributes(context, null, 0);
        initialize(context);
        initialized = true;
    }

    public InputLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
        readAttributes(context, attrs, 0);
        initialize(context);
        initialized = true;
    }

    public InputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
        readAttributes(context, attrs, defStyleAttr);
        initialize(context);
        initialized = true;
    }

    /**
     * Uses the clickable frame only when the dialog flag is set; auto layout never sets that flag,
     * so auto layouts always get the plain frame.
     */
    private void updateBackground() {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", "setBackground()");
        }
        int resId = !hasLayoutFlag(LAYOUT_FLAG_DIALOG)
                ? R.drawable.component_input_layout_frame
                : R.drawable.component_input_layout_frame_clickable;
        setBackgroundResource(resId);
    }

    /**
     * Text shown while the field is focused and editable; here it is the display form, and
     * subclasses may return a different form for editing.
     */
    protected String formatEditableValue(T value) {
        return formatValue(value);
    }

    protected abstract String formatValue(T value);

    /**
     * Reached only from the watcher, so it runs for user edits and not for setValue; the listener
     * fires even when the parsed value equals the old one.
     */
    protected void updateValueFromText(String display) {
        T value = parseValue(display);
        this.value = value;
        if (valueChangedListener != null) {
            valueChangedListener.onValueChanged(InputLayout.this, value);
        }
    }

    /**
     * Error visibility and the margin are recomputed after the text is cleared, so the error row
     * collapses right away.
     */
    public void clearError() {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", "clearError()");
        }
        error = null;
        updateError();
        refreshLabelVisibility();
    }

    /**
     * Null and the default value both render as empty text. For example, with a default of 0 a
     * value of 0 leaves the field empty, so the label appears as the hint. Otherwise the editing
     * flag picks formatEditableValue or formatValue.
     */
    protected String formatText(T value, boolean editing) {
        return value != null && !value.equals(getDefault()) ? (editing
                ? formatEditableValue(value) : formatValue(value)) : "";
    }

    protected abstract T parseString(String display);

    /**
     * Null or empty text maps to the default without calling parseString, so subclasses never
     * receive an empty string from here.
     */
    protected T parseValue(String display) {
        return display == null || display.isEmpty() ? getDefault() : parseString(display);
    }

    /**
     * Any child may be missing from the layout resource, so the looked-up fields may be null;
     * every later access goes through null checks or the apply helpers.
     */
    protected void inflateViews(Context context) {
        inflate(context, getLayoutResource(), this);
        setMinHeight((int) GuiUtils.dpToPx(context, 48.0f));
        labelView = findViewById(R.id.tv_label);
        editText = findViewById(R.id.et_value);
        if (editText != null) {
            // A fresh id per instance keeps several of these layouts in one hierarchy from sharing
            // the edit text id that comes from the layout resource.
            editText.setId(generateViewId());
        }
        errorView = findViewById(R.id.tv_error);
        marginView = findViewById(R.id.view_margin);
        iconView = findViewById(R.id.iv_icon);
        unitView = findViewById(R.id.tv_unit);
        buttonSeparator = findViewById(R.id.view_button_separator);
        buttonView = findViewById(R.id.iv_button);
    }

    protected void initialize(Context context) {
        inflateViews(context);

        setOnClickListener(this);
        applyClickListener(buttonView, this);

        setOnFocusChangeListener(this);
        applyFocusListener(editText, this);
        applyFocusListener(buttonView, this);

        if (editText != null) {
            // Captured before updateLayout, whose call to updateEditable sets both to null on a
            // read-only field; capturing them afterwards would lose the originals.
            movementMethod = editText.getMovementMethod();
            keyListener = editText.getKeyListener();
        }

        // The length filter and the text are applied after the layout, so updateEditText sees the
        // final editable state when it picks the editing or display form.
        updateLayout();
        updateInputLength();
        updateEditText();
    }

    /**
     * Indices are positions in StyleableAttributeIds.INPUT_LAYOUT. Each attribute is applied only
     * when present, so absent ones keep the defaults from initDefaults.
     */
    protected void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttributeIds.INPUT_LAYOUT,
                    defStyleAttr, 0);

            if (a.hasValue(8)) {
                int flags = layoutFlags;
                flags = a.getInt(8, flags);
                layoutFlags = flags;
                // Only the auto value keeps auto layout; any explicit set of flags makes
                // updateLayout keep the flags exactly as given.
                autoLayout = flags == LAYOUT_FLAGS_AUTO;
            }

            if (a.hasValue(4)) {
                editable = a.getBoolean(4, editable);
            }
            if (a.hasValue(7)) {
                label = a.getString(7);
            }
            if (a.hasValue(5)) {
                hint = a.getString(5);
            }
            if (a.hasValue(14)) {
                // Parsed through parseValue, so this relies on initDefaults having already set the
                // subclass default; empty text yields that default.
                value = parseValue(a.getString(14));
            }
            if (a.hasValue(12)) {
                int inputType = this.inputType;
                inputType = a.getInt(12, inputType);
                this.inputType = inputType;
            }
            if (a.hasValue(0)) {
                int inputAction = this.imeAction;
                inputAction = a.getInt(0, inputAction);
                this.imeAction = inputAction;
            }
            if (a.hasValue(9)) {
                int inputLength = this.inputLength;
                inputLength = a.getInt(9, inputLength);
                this.inputLength = inputLength;
            }
            if (a.hasValue(10)) {
                int inputLines = this.inputLines;
                inputLines = a.getInt(10, inputLines);
                this.inputLines = inputLines;
            }
            if (a.hasValue(6)) {
                int iconId = this.iconResId;
                iconId = a.getResourceId(6, iconId);
                this.iconResId = iconId;
            }
            if (a.hasValue(13)) {
                unit = a.getString(13);
            }
            if (a.hasValue(3)) {
                int buttonMode = this.buttonMode;
                buttonMode = a.getInt(3, buttonMode);
                this.buttonMode = buttonMode;
            }
            if (a.hasValue(1)) {
                int btn1 = this.buttons[0];
                btn1 = a.getResourceId(1, btn1);
                this.buttons[0] = btn1;
            }
            if (a.hasValue(2)) {
                int btn2 = this.buttons[1];
                btn2 = a.getResourceId(2, btn2);
                this.buttons[1] = btn2;
            }
            // Recycled only inside the null check, because nothing is obtained when attrs is null.
            a.recycle();
        }
    }

    /**
     * Runs inside the base constructor before the attributes are read, so subclass overrides run
     * before any subclass field initializers.
     */
    protected void initDefaults() {
        inputType = InputType.TYPE_CLASS_TEXT;
        imeAction = EditorInfo.IME_NULL;
        autoLayout = true;
        stateFlags = -1;
        layoutFlags = LAYOUT_FLAGS_AUTO;
        mandatory = false;
        editable = true;
        inputLines = 1;
        inputLength = MAX_INPUT_LENGTH;
        label = null;
        hint = null;
        error = null;
        iconResId = 0;
        unit = null;

        buttonMode = BUTTON_MODE_NONE;
        buttonState = BUTTON_STATE_UNCHECKED;
        // Both slots start at 0, meaning no image until setButtons or the button attributes supply
        // ids.
        buttons = new int[]{
                0,
                0
        };

        defaultValue = null;
    }

    /**
     * True only if every bit of the mask is set. For example, flags 5 (HINTS and UNIT) contain 4
     * but not 2; a mask of 0 always matches.
     */
    protected boolean containsFlags(int inputNum, int inputMask) {
        return (inputNum & inputMask) == inputMask;
    }

    protected boolean hasLayoutFlag(int flag) {
        return containsFlags(layoutFlags, flag);
    }

    /**
     * Null-safe equality against the current value: two nulls are equal, and otherwise equals on
     * the old value decides.
     */
    public boolean isSameValue(T value) {
        T old = InputLayout.this.value;
        return (old == null && value == null) || (old != null && old.equals(value));
    }

    /**
     * Returns false here, so the debug logging throughout this class is skipped unless a subclass
     * overrides it.
     */
    protected boolean isDebugEnabled() {
        return false;
    }

    /**
     * Called on a click on the layout when the dialog flag is set; this base version only logs.
     */
    protected void openSelectDialog() {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", "openSelectDialog()");
        }
    }

    protected void onBeforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    /**
     * With the hints flag set nothing changes, because the label is always visible. Otherwise
     * visibility is recomputed only when it disagrees with the text's emptiness. For example,
     * empty text with a visible label hides the label, since the label then shows as the edit
     * text's hint.
     */
    protected void refreshLabelAndHint(boolean empty) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", String.format("refreshLabelAndHint(%b)", empty));
        }
        if (hasLayoutFlag(LAYOUT_FLAG_HINTS)) {
            return;
        }

        boolean isVisible = labelView.getVisibility() == View.VISIBLE;
        if ((empty && isVisible) || (!empty && !isVisible)) {
            setLabelAndErrorVisibility(empty);
        }
    }

    protected void onTextEdited(Editable s) {

    }

    protected void onInputTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * The apply helpers ignore null views, so optional children missing from the layout are
     * skipped silently.
     */
    protected void applyActivated(View view, boolean activated) {
        if (view != null) {
            view.setActivated(activated);
        }
    }

    protected void applyClickListener(View view, OnClickListener listener) {
        if (view != null) {
            view.setOnClickListener(listener);
        }
    }

    protected void applyClickable(View view, boolean clickable) {
        if (view != null) {
            view.setClickable(clickable);
        }
    }

    protected void applyFocusListener(View view, OnFocusChangeListener listener) {
        if (view != null) {
            view.setOnFocusChangeListener(listener);
        }
    }

    protected void applyEnabled(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    protected void applyVisibility(View view, boolean visible) {
        if (view != null) {
            view.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    protected void applySelected(View view, boolean selected) {
        if (view != null) {
            view.setSelected(selected);
        }
    }

    protected void applyText(TextView view, String text) {
        if (view != null) {
            view.setText(text);
        }
    }

    protected void applyImageResource(ImageView view, int resId) {
        if (view != null) {
            view.setImageResource(resId);
        }
    }

    protected void updateButtons() {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", "setButton()");
        }
        // Both conditions are needed: with explicit flags, a button mode alone does not show the
        // button, and the buttons flag alone does not show it while the mode is NONE.
        boolean visible = hasLayoutFlag(LAYOUT_FLAG_BUTTONS) && buttonMode != BUTTON_MODE_NONE;

        applyVisibility(buttonSeparator, visible);
        applyVisibility(buttonView, visible);
        // Hiding also detaches the click listener and clickability, so a hidden button cannot fire
        // onClick.
        applyClickListener(buttonView, visible ? this : null);
        applyClickable(buttonView, visible);

        updateButtonImage();
    }

    protected void updateButtonImage() {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", "setButtonImage()");
        }
        if (buttonView != null) {
            Drawable drawable = buttonView.getDrawable();
            // A cross-fade needs an existing image and is used only in check mode; the first image
            // and click-mode buttons are set directly.
            if (drawable != null && buttonMode == BUTTON_MODE_CHECK) {
                // Cross-fade from the current image to the one for the new state
                Drawable[] drawables = new Drawable[2];
                drawables[0] = drawable;
                // Uses slot 1 only in check mode, when checked and when a checked image exists.
                // For example, buttons {A, 0} still show A when checked.
                int buttonResId = buttons[buttonMode == BUTTON_MODE_CHECK
                        && buttonState == BUTTON_STATE_CHECKED
                        && buttons[BUTTON_STATE_CHECKED] != 0 ? BUTTON_STATE_CHECKED
                        : BUTTON_STATE_UNCHECKED];
                drawables[1] = GuiUtils.loadDrawable(getContext(), buttonResId);

                TransitionDrawable transition = new TransitionDrawable(drawables);
                buttonView.setImageDrawable(transition);
                transition.setCrossFadeEnabled(true);
                // Fades over 333 milliseconds from the old image in layer 0 to the new image in
                // layer 1.
                transition.startTransition(333);
            } else {
                buttonView.setImageResource(buttons[buttonMode == BUTTON_MODE_CHECK
                        && buttonState == BUTTON_STATE_CHECKED
                        && buttons[BUTTON_STATE_CHECKED] != 0 ? BUTTON_STATE_CHECKED
                        : BUTTON_STATE_UNCHECKED]);
            }
        }
    }

    @Override
    public void clearFocus() {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", "clearFocus()");
        }
        // Also clears the child's focus, because focus normally sits on the edit text rather than
        // on this container.
        super.clearFocus();
        if (editText != null) {
            editText.clearFocus();
        }
    }

    protected void updateEditable() {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", "setEditable()");
        }
        if (editText != null) {
            // Read-only when editable is false or the dialog flag is set; the same rule decides
            // the input type in updateInputType and setInputType.
            boolean editable = this.editable && !hasLayoutFlag(LAYOUT_FLAG_DIALOG);

            editText.setInputType(editable ? inputType : InputType.TYPE_NULL);
            // Removing the focus listener on a read-only field means onFocusChange no longer
            // re-renders the value when the edit text gains or loses focus.
            editText.setOnFocusChangeListener(editable ? this : null);
            editText.setClickable(editable);
            editText.setFocusable(editable);
            editText.setMovementMethod(editable ? movementMethod : null);
            // Restores the listeners captured in initialize when the field becomes editable again;
            // with null the field takes no typing.
            editText.setKeyListener(editable ? keyListener : null);
        }
    }

    protected void updateEnabledState() {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", "setEnabled()");
        }
        // Every child copies this container's enabled state, so setEnabled needs only this one
        // call.
        boolean enabled = this.isEnabled();
        applyEnabled(labelView, enabled);
        applyEnabled(editText, enabled);
        applyEnabled(errorView, enabled);
        applyEnabled(iconView, enabled);
        applyEnabled(unitView, enabled);
        applyEnabled(buttonSeparator, enabled);
        applyEnabled(buttonView, enabled);
    }

    protected void updateError() {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", "setError()");
        }
        // The selected state of this layout and of the separator follows whether an error is
        // present; null and empty both count as no error.
        applySelected(this, !TextUtils.isEmpty(error));
        applySelected(buttonSeparator, !TextUtils.isEmpty(error));

        applyText(errorView, error);
    }

    protected void updateIcon() {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", "setIcon()");
        }
        // The icon also shows in dialog mode, where updateLayout supplies a drop-down icon if none
        // is set.
        applyVisibility(iconView, hasLayoutFlag(LAYOUT_FLAG_ICON)
                || hasLayoutFlag(LAYOUT_FLAG_DIALOG));
        applyImageResource(iconView, iconResId);
    }

    protected void updateInputAction() {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", "setInputAction()");
        }
        if (editText != null) {
            editText.setImeOptions(imeAction);
        }
    }

    protected void updateInputLength() {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", "setInputLength()");
        }
        if (editText != null) {
            // Replace any existing length filter, keep all other filters
            List<InputFilter> set = new ArrayList<>();
            for (InputFilter filter : editText.getFilters()) {
                if (!(filter instanceof InputFilter.LengthFilter)) {
                    set.add(filter);
                }
            }
            set.add(new InputFilter.LengthFilter(inputLength));
            editText.setFilters(set.toArray(new InputFilter[0]));
        }
    }

    protected void updateInputLines() {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", "setInputLines()");
        }
        if (editText != null) {
            // A value of 1 gives a single-line field; for example, 3 gives a multi-line field
            // capped at three lines.
            editText.setSingleLine(inputLines == 1);
            editText.setMaxLines(inputLines);
        }
    }

    protected void updateInputType() {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", "setInputType()");
        }
        if (editText != null) {
            editText.setInputType(!editable || hasLayoutFlag(LAYOUT_FLAG_DIALOG)
                    ? EditorInfo.TYPE_NULL
                    : inputType);
        }
    }

    protected void updateLabelAndHint() {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", "setLabelAndHint()");
        }
        applyText(labelView, label);
        if (editText != null) {
            // Without the hints flag the label itself becomes the hint, which is why
            // refreshLabelAndHint hides the label view while the text is empty.
            editText.setHint(hasLayoutFlag(LAYOUT_FLAG_HINTS)
                    ? hint : label);
        }
    }

    @Override
    public void onClick(View view) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", String.format("onClick(%s)", Debug.getName(view)));
        }
        // A click on the layout in dialog mode keeps the keyboard closed and opens the selection;
        // otherwise it moves focus to the edit text and shows the keyboard.
        if (view == this) {
            if (hasLayoutFlag(LAYOUT_FLAG_DIALOG)) {
                requestFocus();
                GuiUtils.hideKeyboardForView(view);
                openSelectDialog();
            } else {
                if (editText != null && !editText.hasFocus()) {
                    editText.requestFocus();
                    GuiUtils.showKeyboard(editText);
                }
            }
        } else if (view == buttonView) {
            if (buttonMode == BUTTON_MODE_CLICK && buttonClickListener != null) {
                buttonClickListener.onButtonClick(this);
            } else if (buttonMode == BUTTON_MODE_CHECK) {
                buttonState = buttonState == BUTTON_STATE_CHECKED
                        ? BUTTON_STATE_UNCHECKED : BUTTON_STATE_CHECKED;

                updateButtonImage();

                if (buttonCheckListener != null) {
                    buttonCheckListener.onButtonChecked(this,
                            buttonState == BUTTON_STATE_CHECKED);
                }
            }
        }
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", String.format("onFocusChanged(%s, %b)", Debug.getName(view), hasFocus));
        }
        // Focus on the edit text toggles the activated look and re-renders the value, so the
        // editable form appears while focused and the display form after focus leaves.
        if (view != null && view == editText) {
            applyActivated(this, hasFocus);
            applyActivated(buttonSeparator, hasFocus);

            if (hasFocus) {
                updateEditText();
                GuiUtils.showKeyboard(view);
            } else {
                editText.clearFocus();
                updateEditText();
            }
        } else if (view != null) {
            applyActivated(this, hasFocus);
            applyActivated(buttonSeparator, hasFocus);

            if (hasFocus) {
                if (hasLayoutFlag(LAYOUT_FLAG_DIALOG)) {
                    GuiUtils.hideKeyboardForView(view);
                }
            }
            if (editText != null && view == this) {
                if (hasFocus && !editText.hasFocus()) {
                    editText.requestFocus();
                } else if (!hasFocus && editText.hasFocus()) {
                    editText.clearFocus();
                }
            }
        }
    }

    protected void updateLayout() {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", "setLayout()");
        }
        // Auto layout derives the flags from the settings. For example, a hint and a unit with no
        // icon and no button give 1 | 4 = 5.
        if (autoLayout) {
            layoutFlags = 0;
            if (!TextUtils.isEmpty(hint)) {
                layoutFlags |= LAYOUT_FLAG_HINTS;
            }
            if (iconResId != 0) {
                layoutFlags |= LAYOUT_FLAG_ICON;
            }
            if (!TextUtils.isEmpty(unit)) {
                layoutFlags |= LAYOUT_FLAG_UNIT;
            }
            if (buttonMode != BUTTON_MODE_NONE) {
                layoutFlags |= LAYOUT_FLAG_BUTTONS;
            }
        } else {
            // With explicit flags, dialog mode without an icon falls back to the drop-down icon
            // before updateIcon runs below.
            if (hasLayoutFlag(LAYOUT_FLAG_DIALOG) && iconResId == 0) {
                iconResId = R.drawable.ic_drop_down;
            }
        }

        // Reapplies every view-level setting from the current fields, so it can be called again
        // after several fields have changed.
        updateBackground();
        updateLabelAndHint();
        updateError();
        updateIcon();
        updateUnit();
        updateButtons();
        updateEditable();
        updateInputLines();
        updateEnabledState();
        refreshLabelVisibility();
        updateInputType();
        updateInputAction();
    }

    /**
     * Leaves layoutFlags untouched, so with explicit flags that lack the buttons bit the button
     * stays hidden.
     */
    public void setButtonMode(int buttonMode) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", String.format("setButtonMode(%s)", buttonMode));
        }
        if (this.buttonMode != buttonMode) {
            this.buttonMode = buttonMode;
            updateButtons();
        }
    }

    /**
     * Only changes the image; unlike a tap, it does not notify the check listener.
     */
    public void setButtonState(int buttonState) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", String.format("setButtonState(%s)", buttonState));
        }
        if (this.buttonState != buttonState) {
            this.buttonState = buttonState;
            updateButtonImage();
        }
    }

    /**
     * Sets only the unchecked slot and leaves any checked image in place.
     */
    public void setButtons(int buttonRes) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", String.format("setButtons(%s)", buttonRes));
        }
        this.buttons[BUTTON_STATE_UNCHECKED] = buttonRes;
        updateButtonImage();
    }

    public void setButtons(int unchecked, int checked) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", String.format("setButtons(%s, %s)", unchecked, checked));
        }
        this.buttons[BUTTON_STATE_UNCHECKED] = unchecked;
        this.buttons[BUTTON_STATE_CHECKED] = checked;

        updateButtonImage();
    }

    /**
     * Changes only the edit text's input handling; the text already shown is not reformatted.
     */
    public void setEditable(boolean editable) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", String.format("setEditable(%b)", editable));
        }
        if (editable != this.editable) {
            this.editable = editable;
            updateEditable();
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", String.format("setEnabled(%b)", enabled));
        }
        // Runs only when the state actually changes, then mirrors it to the children.
        if (!isEnabled() == enabled) {
            super.setEnabled(enabled);
            updateEnabledState();
        }
    }

    public void setError(String error) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", String.format("setError(%s)", error));
        }
        // Null or empty clears the error; refreshLabelVisibility then shows either the error view
        // or the margin view.
        this.error = error;
        updateError();
        refreshLabelVisibility();
    }

    public void setHint(String hint) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", String.format("setHint(%s)", hint));
        }
        // Does not rerun updateLayout, so with auto layout the hints flag stays as it was when the
        // layout was built.
        this.hint = hint;
        updateLabelAndHint();
        refreshLabelVisibility();
    }

    public void setIcon(int icon) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", String.format("setIcon(%s)", icon));
        }
        // Changes only the image; whether the icon is visible still depends on the flags.
        if (icon != this.iconResId) {
            this.iconResId = icon;
            updateIcon();
        }
    }

    public void setInputLength(int inputLength) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", String.format("setInputLength(%s)", inputLength));
        }
        if (this.inputLength != inputLength) {
            this.inputLength = inputLength;
            updateInputLength();
        }
    }

    public void setInputLines(int inputLines) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", String.format("setInputLines(%s)", inputLines));
        }
        if (this.inputLines != inputLines) {
            this.inputLines = inputLines;
            updateInputLines();
        }
    }

    public void setInputType(int inputType) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", String.format("setInputType(%s)", inputType));
        }
        // Always stores the type but touches the edit text only when the effective type differs.
        // For example, on a read-only field the effective type stays TYPE_NULL, so nothing is
        // applied.
        this.inputType = inputType;
        int updatedType = !editable || hasLayoutFlag(LAYOUT_FLAG_DIALOG)
                ? EditorInfo.TYPE_NULL : this.inputType;
        if (editText != null && editText.getInputType() != updatedType) {
            updateInputType();
        }
    }

    public void setLabel(String label) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", String.format("setLabel(%s)", label));
        }
        // Does not recompute label visibility; only the text of the label and the hint changes.
        this.label = label;
        updateLabelAndHint();
    }

    protected void setLabelAndErrorVisibility(boolean empty) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", String.format("setLabelAndErrorVisibility(%b)", empty));
        }
        // The error view and the margin view never show together: exactly one is visible,
        // depending on whether error is empty.
        applyVisibility(labelView, hasLayoutFlag(LAYOUT_FLAG_HINTS) || !empty);
        applyVisibility(errorView, !TextUtils.isEmpty(error));
        applyVisibility(marginView, TextUtils.isEmpty(error));
    }

    public void setMandatory(boolean mandatory) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", String.format("setMandatory(%s)", mandatory));
        }
        if (this.mandatory != mandatory) {
            this.mandatory = mandatory;
        }
    }

    public void setOnButtonCheckListener(ButtonCheckListener listener) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", String.format("setOnButtonCheckListener(%s)", listener));
        }
        this.buttonCheckListener = listener;
    }

    public void setOnButtonClickListener(ButtonClickListener listener) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", String.format("setOnButtonClickListener(%s)", listener));
        }
        this.buttonClickListener = listener;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", "setOnEditorActionListener()");
        }
        if (editText != null) {
            editText.setOnEditorActionListener(listener);
        }
    }

    public void setOnValueChangedListener(ValueChangedListener listener) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", String.format("setOnValueChangedListener(%s)", listener));
        }
        this.valueChangedListener = listener;
    }

    public void setUnit(String unit) {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", String.format("setUnit(%s)", unit));
        }
        this.unit = unit;
        updateUnit();
    }

    public void setValue(T value) {
        // Skips equal values, so setting the same value again does not rewrite the text or move
        // the cursor; the value listener is never called from here.
        if (!isSameValue(value)) {
            this.value = value;
            updateEditText();
        }
    }

    protected void updateUnit() {
        if (isDebugEnabled() && AppLog.isLoggingEnabled()) {
            AppLog.debug("InputLayout", "setUnit()");
        }
        applyVisibility(unitView, hasLayoutFlag(LAYOUT_FLAG_UNIT));
        applyText(unitView, unit);
    }

    protected void updateEditText() {
        if (editText != null) {
            // Uses the editable form only when the field is editable and focused, and the display
            // form otherwise.
            String display = formatText(value, editable && editText.hasFocus());

            // Set the text without notifying our own watcher
            editText.removeTextChangedListener(textWatcher);
            editText.setText(display);
            editText.addTextChangedListener(textWatcher);

            // Label visibility follows the formatted text, so a value equal to the default behaves
            // like empty input.
            refreshLabelAndHint(display.isEmpty());
        }
    }

    public void setDefault(T value) {
        // Only stores the default; the shown text is not refreshed until updateEditText runs
        // again.
        this.defaultValue = value;
    }

    protected T getDefault() {
        return defaultValue;
    }

    protected int getLayoutResource() {
        return R.layout.component_input_layout;
    }

    public T getValue() {
        return value;
    }

    public int getInputType() {
        return inputType;
    }

    protected void refreshLabelVisibility() {
        // A missing edit text counts as empty.
        setLabelAndErrorVisibility(editText == null || editText.getText().length() == 0);
    }

    public static final int BUTTON_MODE_NONE = 0;
    public static final int BUTTON_MODE_CLICK = 1;
    public static final int BUTTON_MODE_CHECK = 2;

    /**
     * Also used as indices into buttons, so the two values must stay 0 and 1.
     */
    public static final int BUTTON_STATE_UNCHECKED = 0;
    public static final int BUTTON_STATE_CHECKED = 1;

    /**
     * Has every bit set; readAttributes treats it as the request for auto layout.
     */
    public static final int LAYOUT_FLAGS_AUTO = -1;

    // Bits of layoutFlags selecting the optional parts of the layout
    public static final int LAYOUT_FLAG_HINTS = 1;
    public static final int LAYOUT_FLAG_ICON = 1 << 1;
    public static final int LAYOUT_FLAG_UNIT = 1 << 2;
    public static final int LAYOUT_FLAG_BUTTONS = 1 << 3;
    public static final int LAYOUT_FLAG_DIALOG = 1 << 4;

    /**
     * Default cap for the length filter that updateInputLength installs.
     */
    public static final int MAX_INPUT_LENGTH = 128;
}
