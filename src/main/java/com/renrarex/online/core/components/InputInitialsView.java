/*
 * Behaves like InitialsView with a different default background. InitialsView.init() calls the
 * overridden getBackgroundResource() during construction, so this drawable is used whenever the
 * layout sets no background.
 */
package com.renrarex.online.core.components;

import android.content.Context;
import android.util.AttributeSet;

import com.BuhlData.MeinBuero2.R;

public class InputInitialsView extends InitialsView {
	@Override
	protected int getBackgroundResource() {
		return R.drawable.input_initials_background;
	}

	public InputInitialsView(Context context) {
		super(context);
	}

	public InputInitialsView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public InputInitialsView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
}
