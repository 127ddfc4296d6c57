package com.renrarex.online.old.components.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * An on/off switch of the old screens. Its listener hears every change of the state, whether the
 * user flipped it or the code set it.
 */
public class SwitchView extends SwitchCompat {

    public interface SwitchStateListener {
        void onSwitchStateChanged(boolean isOn);
    }

    public interface OnStateChangeListener extends SwitchStateListener {
        void onStateChanged(boolean checked);

        @Override
        default void onSwitchStateChanged(boolean isOn) {
            onStateChanged(isOn);
        }
    }

    private SwitchStateListener stateListener;

    public SwitchView(Context context) {
        this(context, null);
    }

    public SwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, androidx.appcompat.R.attr.switchStyle);
    }

    public SwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnCheckedChangeListener((button, checked) -> {
            if (stateListener != null) {
                stateListener.onSwitchStateChanged(checked);
            }
        });
    }

    public void setOnSwitchStateChangeListener(SwitchStateListener listener) {
        stateListener = listener;
    }

    public boolean isOn() {
        return isChecked();
    }

    public boolean isSwitchOn() {
        return isChecked();
    }

    public void setOn(boolean on) {
        setChecked(on);
    }

    /** Sets the state; without animate the thumb jumps to its place. */
    public void setOn(boolean on, boolean animate) {
        setChecked(on);
        if (!animate) {
            jumpDrawablesToCurrentState();
        }
    }
}
