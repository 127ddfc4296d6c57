/*
 * Inflates a numeric key pad of digits, a double zero and a decimal separator, and forwards the
 * tag string of each pressed key to a single registered listener. Each id in keyIds gets this view
 * as its click handler, and the same array drives enabling and disabling of the keys.
 */
package com.renrarex.online.cashRegister.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import app.log.AppLog;
import app.util.GuiUtils;
import app.util.NumberUtils;

import com.BuhlData.MeinBuero2.R;

public class KeyPadLayout extends ConstraintLayout implements View.OnClickListener {

    private static final int[] keyIds = {
            R.id.tv_key_9,
            R.id.tv_key_8,
            R.id.tv_key_7,
            R.id.tv_key_6,
            R.id.tv_key_5,
            R.id.tv_key_4,
            R.id.tv_key_3,
            R.id.tv_key_2,
            R.id.tv_key_1,
            R.id.tv_key_0,
            R.id.tv_key_00,
            R.id.tv_key_comma
    };

    private KeyPadListener listener;

    public KeyPadLayout(Context context) {
        super(context);

        initView();
    }    // KeyPadLayout()

    public KeyPadLayout(@NonNull Context context,
                        @Nullable AttributeSet attrs) {
        super(context, attrs);

        initView();
    }    // KeyPadLayout()

    public KeyPadLayout(@NonNull Context context,
                        @Nullable AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }    // KeyPadLayout()

    public KeyPadListener getListener() {
        return listener;
    }

    public void setListener(KeyPadListener listener) {

        // The old listener gets onDetached only when a different object, including null, is set;
        // setting the same listener again does nothing, and the new listener is not notified.
        if (listener != this.listener) {

            if (this.listener != null) {
                this.listener.onDetached();
            }

            this.listener = listener;
        }
    }

    @Override     // android.view.View.OnClickListener
    public void onClick(View view) {
        GuiUtils.hideKeyboardForView(this);

        // Only keys whose tag is a String are forwarded, so every key in the layout must carry its
        // value as a tag; the separator key gets its tag in initView.
        if (view.getTag() instanceof String) {

            if (listener != null) {
                listener.onKeyPressed((String) view.getTag());
            }
        }
    }    // onClick()

    @Override     // android.view.View
    public void setEnabled(boolean enabled) {

        // Keys are enabled one by one because disabling this container does not stop clicks on its
        // children; a key missing from the layout throws here, the error is logged, and the loop
        // continues with the next key.
        if (enabled != isEnabled()) {
            super.setEnabled(enabled);

            for (int keyId : keyIds) {

                try {
                    findViewById(keyId).setEnabled(enabled);
                } catch (Exception ex) {

                    if (AppLog.isLoggingEnabled()) {
                        AppLog.errorWithThrowable("KeyPadLayout", "setEnabled()", ex);
                    }
                }
            }
        }
    }    // setEnabled()

    protected void initView() {
        inflate(getContext(), R.layout.view_cash_register_key_pad_layout, this);

        for (int keyId : keyIds) {
            GuiUtils.setOnClickById(this, keyId, this);
        }    // for ...

        // The separator key shows and sends whatever NumberUtils.getDecimalSeparator returns,
        // replacing the text and tag from the layout.
        TextView tvComma = findViewById(R.id.tv_key_comma);

        if (tvComma != null) {
            tvComma.setText(NumberUtils.getDecimalSeparator());
            tvComma.setTag(NumberUtils.getDecimalSeparator());
        }    // if ...
    }    // initView()

    public interface KeyPadListener {

        /**
         * Called if the listener is replaced by another one.
         */
        void onDetached();

        /**
         * Called if a key is pressed.
         *
         * @param value the key's value
         */
        void onKeyPressed(String value);
    }
}
