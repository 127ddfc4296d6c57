/*
 * Variant of IconLayout that changes only its look: it uses the select-layout drawable as default
 * background and tints the icon with the secondary icon color.
 */
package com.renrarex.online.core.components.container;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.BuhlData.MeinBuero2.R;

public class SelectLayout extends IconLayout {


    public SelectLayout(Context context) {
        super(context);
    }

    public SelectLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SelectLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initViews() {

    }

    @Override
    protected void applyDefaultStyle() {
        setBackgroundResource(R.drawable.component_container_select_layout);
    }

    @Override
    protected void setIconTintList(ImageView imageView) {
        // The icon gets icon_secondary in place of the base class tint.
        setImageTintRes(imageView, R.color.icon_secondary);
    }

}
