/*
 * Draws an outlined-style button made of a 24 dp icon and a title, packed side by side and centred
 * horizontally, with a 48 dp minimum height. createViews builds and constrains the two views and
 * falls back to default padding and background only when none were supplied; applyAttributes then
 * fills icon and title from XML, or from placeholders in design mode, and setIconRes and setTitle
 * change them later.
 */
package com.renrarex.online.core.components.container;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;

import app.attrs.StyleableAttributeIds;

import com.BuhlData.MeinBuero2.R;

/**
 * Layout component to show a button with a material design outlined style.
 */
@SuppressWarnings({"ConstantConditions", "unused"})
public class ButtonLayout extends ContainerLayout {

	// data members
	private ImageView iconView;
	private TextView titleView;

	public ButtonLayout(@NonNull Context context) {
		super(context);
	}

	public ButtonLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public ButtonLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initViews() {
		// nothing to do here...
	}

	@Override
	protected void applyAttributes(AttributeSet attrs, int defStyle) {
		// Index 0 is read as the icon resource and index 1 as the title; when neither is given in
		// design mode, a placeholder icon and title are shown instead.
		int iconRes = 0;
		String title = "";
		boolean hasValue = false;

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttributeIds.ButtonLayout, defStyle, 0);

			if (a.hasValue(0)) {
				hasValue = true;
				iconRes = a.getResourceId(0, 0);
			}
			if (a.hasValue(1)) {
				hasValue = true;
				title = a.getString(1);
			}
			a.recycle();
		}

		// ensure value in design mode...
		if (!hasValue && isInEditMode()) {
			iconRes = R.drawable.ic_add_content;
			title = "Title";
		}

		// update layout
		setImageTintRes(iconView, R.color.primary);
		// The icon tint set just above is always the primary colour, whatever the XML says; only
		// the image and title come from attributes.
		setImageRes(iconView, iconRes);
		setTextOrEmpty(titleView, title);
	}

	@Override
	protected void createViews() {
		final int minHeight48 = dpToPixels(48);
		final int buttonIcon24 = dpToPixels(24);
		final int buttonSpace8 = dpToPixels(8);
		iconView = createCenteredImageView(ViewGroup.generateViewId(), 0);
		addView(iconView);
		titleView = createTextView(ViewGroup.generateViewId(), R.style.button_secondary_outlined, true);
		addView(titleView);
		final int iconViewId = iconView.getId();
		final int titleViewId = titleView.getId();
		ConstraintSet constraints = new ConstraintSet();
		constraints.clone(this);
		constraints.connect(iconViewId, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START);
		constraints.connect(iconViewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
		constraints.connect(iconViewId, ConstraintSet.END, titleViewId, ConstraintSet.START);
		constraints.connect(iconViewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
		constraints.connect(titleViewId, ConstraintSet.START, iconViewId, ConstraintSet.END);
		constraints.connect(titleViewId, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP);
		constraints.connect(titleViewId, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END);
		constraints.connect(titleViewId, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM);
		// A packed horizontal chain between the parent's left and right edges keeps icon and title
		// together as one group centred in the button, 8 dp apart; a longer title widens the group
		// evenly from the centre.
		constraints.createHorizontalChain(ConstraintSet.PARENT_ID, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT, new int[] { iconViewId, titleViewId }, null, ConstraintSet.CHAIN_PACKED);
		constraints.setMargin(titleViewId, ConstraintSet.START, buttonSpace8);
		constraints.constrainWidth(iconViewId, buttonIcon24);
		constraints.constrainHeight(iconViewId, buttonIcon24);
		constraints.constrainWidth(titleViewId, ViewGroup.LayoutParams.WRAP_CONTENT);
		constraints.constrainHeight(titleViewId, ViewGroup.LayoutParams.WRAP_CONTENT);
		constraints.applyTo(this);
		// Default padding is applied only when the four paddings add up to zero, and the default
		// style only when no background exists, so padding or a background set in XML or a style
		// is kept.
		if ((getPaddingStart() + getPaddingTop() + getPaddingEnd() + getPaddingBottom()) == 0) {
			applyDefaultPadding();
		}
		if (getBackground() == null) {
			applyDefaultStyle();
		}
		// Keeps a 48 dp height even when icon and title are smaller.
		setMinHeight(minHeight48);
	}

	// Both setters return this so calls can be chained, as in
	// button.setTitle(text).setIconRes(res).
	public ButtonLayout setIconRes(int iconRes) {
		setImageRes(iconView, iconRes);
		return this;
	}

	public ButtonLayout setTitle(String text) {
		setTextOrEmpty(titleView, text);
		return this;
	}

}
