/*
 * A password field whose trailing icon switches between masked and visible text. setupIcon shows
 * the visibility-off icon, registers the field as its own icon click listener and masks the input.
 * Each click reads the current icon to decide which state to switch to. Suggestions stay off in
 * both states.
 */
package com.renrarex.online.core.components.inputEdit;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.textfield.TextInputEditText;
import com.renrarex.online.core.components.CustomBaseEditText;

public class PasswordEditText extends StringEditText implements CustomBaseEditText.OnIconClickListener {

    public PasswordEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onIconClick(TextInputEditText editText) {
        // The icon field serves as the visibility state. Any icon other than ic_visibility_off
        // leads to the masked branch.
        if (icon == R.drawable.ic_visibility_off) {
            setIcon(R.drawable.ic_visibility);
            // Without the password variation the characters show in clear text.
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        } else {
            setIcon(R.drawable.ic_visibility_off);
            setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                    | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        }
    }

    @Override
    protected void setupIcon() {
        super.setupIcon();
        // Starting on the off icon matches the masked input type set below, so the first click
        // reveals the text.
        setIcon(R.drawable.ic_visibility_off);
        setOnIconClickListener(this);
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD
                | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    public PasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasswordEditText(Context context) {
        super(context);
    }
}
