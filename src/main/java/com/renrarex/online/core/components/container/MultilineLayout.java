/*
 * Shows a title above a value text, where the value is not limited to one line and may wrap.
 * createViews, run by the base constructor, builds and constrains both views and adds default
 * padding and style when XML gave none; applyAttributes then fills them from attribute 0 (title)
 * and 1 (value), or from placeholders in the layout editor.
 */
package com.renrarex.online.core.components.container;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;

import app.attrs.StyleableAttributeIds;

/**
 * The type Multiline layout.
 */
public class MultilineLayout extends ContainerLayout
{
	private 	TextView titleView;
	private		TextView valueView;

	/**
	 * Use this view if only title and value text is needed.
	 *
	 * @param context context
	 */
	public MultilineLayout(Context context)
	{
		super(context);
	}

	public MultilineLayout(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	public MultilineLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initViews()
	{
	}

	/**
	 * Applies attributes to view.
	 *
	 * @param attrs        attributes
	 * @param defStyleAttr def style attr
	 */
	@Override
	protected void applyAttributes(@Nullable AttributeSet attrs, int defStyleAttr)
	{
		boolean						hasValue = false;

		String  			title, value;
		title = value = "";

		if( attrs != null)
		{
			final TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttributeIds.MultilineLayout, defStyleAttr, 0);
			if( a.hasValue(0)) {
				hasValue = true;
				title = a.getString(0);
			}
			if( a.hasValue(1))
			{
				hasValue = true;
				value = a.getString(1);
			}
			a.recycle();
		}

		// Placeholders appear only in the editor and only when neither attribute was given.
		if( isInEditMode() && !hasValue )
		{
			title = "Title";
			value = "Value";
		}

		// Both views stay visible even for empty text, since setTextOrEmpty never hides.
		setTextOrEmpty(titleView, title);
		setTextOrEmpty(valueView, value);
	}

	@Override
	protected	void	createViews()
	{
		final int multilineLayoutId = ConstraintSet.PARENT_ID;
		final int titleViewId = ViewGroup.generateViewId();
		final int valueViewId = ViewGroup.generateViewId();

		titleView = createOverlineText(titleViewId);
		addView(titleView,  0, ViewGroup.LayoutParams.WRAP_CONTENT);

		// false leaves the value without ellipsis, so long text wraps over several lines; its
		// bottom anchor to the parent lets the layout grow with it.
		valueView = createMediumTextWithEllipsis(valueViewId, false);
		addView(valueView,  0, ViewGroup.LayoutParams.WRAP_CONTENT);

		ConstraintSet constraints = new ConstraintSet();
		constraints.clone(this);

		constraints.connect(titleViewId,	ConstraintSet.START,	multilineLayoutId, ConstraintSet.START);
		constraints.connect(titleViewId,	ConstraintSet.TOP,	multilineLayoutId, ConstraintSet.TOP);
		constraints.connect(titleViewId,	ConstraintSet.END,	multilineLayoutId, ConstraintSet.END);

		constraints.connect(valueViewId,	ConstraintSet.START,	multilineLayoutId, ConstraintSet.START);
		constraints.connect(valueViewId,	ConstraintSet.TOP,	titleViewId, ConstraintSet.BOTTOM);
		constraints.connect(valueViewId,	ConstraintSet.END,	multilineLayoutId, ConstraintSet.END);
		constraints.connect(valueViewId,	ConstraintSet.BOTTOM,	multilineLayoutId, ConstraintSet.BOTTOM);

		constraints.applyTo(this);

		if( (getPaddingStart() + getPaddingTop() + getPaddingEnd() + getPaddingBottom()) == 0 )
			applyDefaultPadding();
		if( getBackground() == null )
			applyDefaultStyle();
	}

	//------------------------------------------------------------------------------------------
	// Public interface
	//------------------------------------------------------------------------------------------

	public void	setTitle(String title)
	{
		// Also makes the view visible again if it had been hidden.
		setTextOrEmpty(titleView, title);
	}

	public void setValue(String value)
	{
		setTextOrEmpty(valueView, value);
	}
}
