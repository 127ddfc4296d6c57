/*
 * Lays out an icon, a title and a description in one of four arrangements chosen by an integer
 * mode, then fills them from XML attributes or setters. createViews adds the three children and,
 * when XML gave no padding or no background, applies the base class defaults; applyAttributes then
 * sizes the icon, applies the mode through setConstraints, runs the tint hook and sets image and
 * texts. Subclasses can change text styles through getTitleStyle and getDescriptionStyle, read in
 * createViews, and the arrangement and tint through setConstraints and setIconTintList.
 */
package com.renrarex.online.core.components.container;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;

import app.attrs.StyleableAttributeIds;

import com.BuhlData.MeinBuero2.R;

/**
 * This layout shows an icon, a title and a description.
 */
public class IconLayout extends ContainerLayout
{
	private	ImageView	iconView;
	private TextView	titleView;
	private TextView	descriptionView;

	public IconLayout(Context context)
	{
		super(context);
	}

	public IconLayout(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	public IconLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void initViews()
	{
	}

	/**
	 * Returns the style resource id for description. Can be overridden from derived classes.
	 *
	 * @return the style resource id
	 */
	protected int	getDescriptionStyle()
	{
		return R.style.text_caption;
	}

	/**
	 * Returns the style resource id for title.
	 * Can be overridden from derived classes.
	 *
	 * @return the style resource id
	 */
	protected int	getTitleStyle()
	{
		return R.style.text_medium;
	}

	/**
	 * Set constraints to view ids. Can be overridden from derived classes.
	 *
	 * @param	constraintMode  layout mode, values are 0 (icon left), 1 (icon top), 2 (icon right) or 3 (icon bottom)
	 */
	protected void setConstraints(int constraintMode)
	{
		// Every gap in every mode is 4 dp converted to pixels for the current screen density.
		final int spacingMargin = dpToPixels(4);

		final	int parent = ConstraintSet.PARENT_ID;
		final int iconViewId = iconView.getId();
		final int	titleViewId = titleView.getId();
		final int	descriptionViewId = descriptionView.getId();

		ConstraintSet constraints = new ConstraintSet();
		// Starts from a clone of the current constraints, so the icon size set by setImageSize
		// survives, and any side a mode does not connect keeps the anchor it had before, including
		// one from an earlier mode.
		constraints.clone(this);

		// Values other than 0 to 3 match no branch, and only the shared description constraints at
		// the end are applied.
		if (constraintMode == 1)
		{	// icon on top
			constraints.connect(iconViewId,	ConstraintSet.START,	parent,	ConstraintSet.START);
			constraints.connect(iconViewId,	ConstraintSet.TOP,	parent, ConstraintSet.TOP);
			constraints.connect(iconViewId,	ConstraintSet.END,	parent, ConstraintSet.END);

			constraints.connect(titleViewId, ConstraintSet.START,	 parent, ConstraintSet.START);
			constraints.connect(titleViewId, ConstraintSet.TOP, 	 iconViewId,	ConstraintSet.BOTTOM, spacingMargin);
			constraints.connect(titleViewId, ConstraintSet.END,	 parent, ConstraintSet.END);

			// The description, hung below the title by the shared constraints, reaches the
			// parent's bottom and closes the vertical stack.
			constraints.connect(descriptionViewId, ConstraintSet.BOTTOM, parent, ConstraintSet.BOTTOM);
		}
		else if (constraintMode == 3)
		{	// icon at bottom
			constraints.connect(titleViewId,				ConstraintSet.START,	parent,		ConstraintSet.START);
			constraints.connect(titleViewId, 				ConstraintSet.TOP, 		parent,		ConstraintSet.TOP);
			constraints.connect(titleViewId,				ConstraintSet.END,		parent, 	ConstraintSet.END);

			constraints.connect(iconViewId,				ConstraintSet.START,	parent, 	ConstraintSet.START);
			// Mode 3 stacks title, then description, then the icon 4 dp below the description.
			constraints.connect(iconViewId, ConstraintSet.TOP,		descriptionViewId,		ConstraintSet.BOTTOM,	spacingMargin);
			constraints.connect(iconViewId,				ConstraintSet.END,		parent, 	ConstraintSet.END);
		}
		else if (constraintMode == 0)
		{	// icon left
			constraints.connect(iconViewId,				ConstraintSet.START,	parent,		ConstraintSet.START);
			constraints.connect(iconViewId, 				ConstraintSet.TOP, 		parent,		ConstraintSet.TOP);
			// Icon end and title start point at each other, forming a horizontal chain: the icon
			// spans the full height on the start side and the title and description take the
			// remaining width.
			constraints.connect(iconViewId,				ConstraintSet.END,		titleViewId,		ConstraintSet.START);
			constraints.connect(iconViewId,				ConstraintSet.BOTTOM, 	parent,		ConstraintSet.BOTTOM);

			constraints.connect(titleViewId, ConstraintSet.START, 	iconViewId,		ConstraintSet.END,		spacingMargin);
			constraints.connect(titleViewId, 						ConstraintSet.TOP, 		parent,		ConstraintSet.TOP);
			constraints.connect(titleViewId,						ConstraintSet.END,		parent, 	ConstraintSet.END);

			constraints.connect(descriptionViewId, ConstraintSet.BOTTOM, parent, ConstraintSet.BOTTOM);
		}
		else if (constraintMode == 2)
		{	// icon right
			constraints.connect(titleViewId,				ConstraintSet.START,	parent,		ConstraintSet.START);
			constraints.connect(titleViewId, 				ConstraintSet.TOP, 		parent,		ConstraintSet.TOP);
			// Mirror of mode 0, with the icon on the end side and the title chained to it.
			constraints.connect(titleViewId,				ConstraintSet.END,		iconViewId,		ConstraintSet.START);

			constraints.connect(iconViewId,				ConstraintSet.START,	titleViewId, 	ConstraintSet.END, spacingMargin);
			constraints.connect(iconViewId,	 			ConstraintSet.TOP,		parent,		ConstraintSet.TOP);
			constraints.connect(iconViewId,				ConstraintSet.END,		parent, 	ConstraintSet.END);
			constraints.connect(iconViewId,				ConstraintSet.BOTTOM, 	parent,		ConstraintSet.BOTTOM);

			constraints.connect(descriptionViewId, ConstraintSet.BOTTOM, parent, ConstraintSet.BOTTOM);
		}

		// Shared by all modes: the description sits 4 dp under the title and takes the title's
		// start and end, so its width follows the title's column.
		constraints.connect(descriptionViewId, 	ConstraintSet.START,	titleViewId, ConstraintSet.START);
		constraints.connect(descriptionViewId,	ConstraintSet.TOP, 		titleViewId, ConstraintSet.BOTTOM, spacingMargin);
		constraints.connect(descriptionViewId, 	ConstraintSet.END,		titleViewId, ConstraintSet.END);

		constraints.applyTo(this);
	}

	/**
	 * Hook for derived classes to tint the icon view. Does nothing by default.
	 *
	 * @param iconView the icon view
	 */
	protected void setIconTintList(ImageView iconView)
	{
	}

	@Override
	protected void createViews()
	{
		iconView = createCenteredImageView(ViewGroup.generateViewId(), 0);
		addView(iconView);

		// The style getters are called here, inside the base constructor, so an override must not
		// rely on subclass fields, which are not yet initialized at this point.
		titleView = createTextView(ViewGroup.generateViewId(),  getTitleStyle(), false);
		titleView.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(titleView , 0, ViewGroup.LayoutParams.WRAP_CONTENT);

		descriptionView = createTextView(ViewGroup.generateViewId(), getDescriptionStyle(), false);
		descriptionView.setGravity(Gravity.CENTER_HORIZONTAL);
		addView(descriptionView, 0, ViewGroup.LayoutParams.WRAP_CONTENT);

		// The View constructor has already applied XML padding and background, so defaults are
		// added only when all four paddings are zero or no background was given.
		if( (getPaddingStart() + getPaddingTop() + getPaddingEnd() + getPaddingBottom()) == 0 )
			applyDefaultPadding();
		if( getBackground() == null )
			applyDefaultStyle();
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
		// Defaults are a 32 dp icon, mode 1 (icon on top), no image and empty texts; for example,
		// XML with only a title gives mode 1 and a hidden description.
		int defaultIconSize = dpToPixels(32);

		boolean hasValue = false;
		int iconSize = defaultIconSize;
		int descriptionStyle = 1;
		@DrawableRes
		int iconResId = 0;
		@Nullable String	title = "";
		@Nullable
		String description = "";

		if (attrs != null)
		{
			final TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttributeIds.IconLayout, defStyleAttr, 0);
			if (a.hasValue(1))
			{
				hasValue = true;
				iconResId = a.getResourceId(1, 0);
			}
			// The icon size attribute does not set hasValue, so in the editor a layout that only
			// sets a size still gets the placeholder icon and texts.
			if (a.hasValue(3))
				iconSize = a.getDimensionPixelSize(3, defaultIconSize);
			if (a.hasValue(2))
			{
				hasValue = true;
				descriptionStyle = a.getInt(2, 1);
			}
			if (a.hasValue(4))
			{
				hasValue = true;
				title = a.getString(4);
			}
			if (a.hasValue(0))
			{
				hasValue = true;
				description = a.getString(0);
			}
			a.recycle();
		}

		if( isInEditMode() && !hasValue )
		{
			iconResId = R.drawable.ic_snackbar_unknown;
			title 		= "Title";
			description = "Description";
		}

		// setImageSize and setConstraints each clone the current set, so the size written first is
		// carried into the mode's constraints; the tint hook runs before the image resource is
		// set.
		setImageSize(iconView, iconSize);
		setConstraintMode(descriptionStyle);
		setIconTintList(iconView);
		setImageRes(iconView, iconResId);
		// Null or empty texts hide their view, so an icon-only layout reserves no space for title
		// or description.
		setTextOrHide(titleView, title, true);
		setTextOrHide(descriptionView, description, true);
	}




	//------------------------------------------------------------------------------------------
	// Public interface
	//------------------------------------------------------------------------------------------

	public IconLayout		setDescription(String description)
	{
		setTextOrHide(descriptionView, description, true);
		return this;
	}

	/**
	 * Returns this for chaining; the mode can be changed after construction, with the leftover
	 * anchors described in setConstraints.
	 */
	public IconLayout setConstraintMode(int constraintMode)
	{
		setConstraints(constraintMode);
		return this;
	}


}
