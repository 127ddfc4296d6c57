/*
 * Extends the number field into a quantity editor with a title and increment and decrement
 * buttons. The buttons and the plus and minus key releases step the value by one through addValue,
 * so the minimum and maximum still clamp it, while typing works as in the parent. The title
 * defaults to a string resource and can be replaced by the first styled attribute. initViews then
 * shows it, which relies on the parent constructors calling initDefaults and readAttributes before
 * initViews.
 */
package com.renrarex.online.cashRegister.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import app.attrs.StyleableAttributeIds;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;

public class QuantityLayout extends NumberPresenterLayout {

    protected ImageButton incrementButton;
    protected ImageButton decrementButton;
    protected TextView quantityTitle;
    protected String title;


    // region Constructor

    public QuantityLayout(Context context) {
        super(context);
    }

    @Override
    protected void initViews() {
        super.initViews();

        quantityTitle = findViewById(R.id.tv_quantity_title);
        // Both step buttons use this class's onClick.
        decrementButton = (ImageButton) GuiUtils.setOnClickById(this, R.id.bt_decrement, this);
        incrementButton = (ImageButton) GuiUtils.setOnClickById(this, R.id.bt_increment, this);

        setTitle(title);
    }

    @Override
    protected void readAttributes(Context context, AttributeSet attrs, int defStyleAtr) {
        super.readAttributes(context, attrs, defStyleAtr);

        TypedArray attributes = context.obtainStyledAttributes(attrs, StyleableAttributeIds.QuantityLayout, defStyleAtr, 0);
        CharSequence value;

        // The title is replaced only when the attribute is present and not null, so the default
        // from initDefaults remains otherwise.
        if (attributes.hasValue(0)) {
            value = attributes.getString(0);
            if (value != null) {
                title = value.toString();
            }
        }

        attributes.recycle();
    }

    @Override
    protected void initDefaults() {
        super.initDefaults();

        title = getContext().getString(R.string.cash_register_article_modify_quantity);

        // Negative, so addInput still allows two fraction digits through Math.abs, while
        // NumberUtils.format receives -2 unchanged.
        fraction = -2;
    }

    public QuantityLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QuantityLayout(Context context, AttributeSet attrs, int defStyleAtr) {
        super(context, attrs, defStyleAtr);
    }

    // endregion

    @Override
    protected int getLayoutId() {
        return R.layout.view_cash_register_quantity_layout;
    }

    private void setTitle (String value) {
        quantityTitle.setText(value);
    }

    @Override
    public void setEnabled(boolean value) {
        super.setEnabled(value);

        decrementButton.setEnabled(value);
        incrementButton.setEnabled(value);
    }

    // region Event

    @Override
    public void onClick(View v) {
        // The parent handles taps on the layout and on the clear button; the step buttons are
        // handled below.
        super.onClick(v);

        if (v == decrementButton) {
            addValue(-1);
        } else if (v == incrementButton) {
            addValue(1);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Releasing the plus or minus key steps the value by one, clamped like the buttons; every
        // other key goes to the default View handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_MINUS:
            {
                addValue(-1);
                break;
            }
            case KeyEvent.KEYCODE_PLUS:
            {
                addValue(1);
                break;
            }

            default: {
                return super.onKeyUp(keyCode, event);
            }
        }

        return true;
    }

    // endregion
}
