/*
 * Shows up to eight title/value text pairs: a full-width first pair, three rows of two
 * side-by-side pairs and a full-width last pair. initViews sizes the two arrays, createViews fills
 * them with views and links them by constraints, and applyAttributes sets texts and visibility,
 * with each pair starting hidden unless an attribute shows it. Every public setter addresses a
 * pair by index 0 to 7; an index outside that range throws ArrayIndexOutOfBoundsException.
 */
package com.renrarex.online.core.components.container;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;

import app.attrs.StyleableAttributeIds;

import com.BuhlData.MeinBuero2.R;

public class InfoLayout extends ContainerLayout
{
	private	TextView[] titleViews;
	private	TextView[] valueViews;

	/**
	 * Use this view if only title and value text is needed.
	 *
	 * @param context context
	 */
	public InfoLayout(Context context)
	{
		super(context);
	}

	public InfoLayout(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
	}

	public InfoLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
	}

	public void setValue(int index, String value)
	{
		// Goes through setTextOrEmpty, which also makes the value view visible even when its title
		// is hidden; the Spanned overload below only replaces the text and leaves visibility
		// alone.
		setTextOrEmpty(valueViews[index], value);
	}

	public void	setValue(int index, Spanned value)
	{
		valueViews[index].setText(value);
	}

	public void setTitle(int index, String title)
	{
		setTextOrEmpty(titleViews[index], title);
	}

	/**
	 * Shows or hides a title and its value together; the inherited one-argument View.setVisibility
	 * still acts on the whole layout.
	 */
	public void	setVisibility(int index, int visibility)
	{
		setVisibility2(titleViews[index], visibility);
		setVisibility2(valueViews[index], visibility);
	}

	@Override
	protected	void	initViews()
	{
		// This length is what createViews reads as its child count, so it must match the attribute
		// tables in applyAttributes.
		final int childCount = 8;		// titleView1 & valueView1 etc.
		titleViews = new TextView[childCount];
		valueViews = new TextView[childCount];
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
		final int childCount = 8;		// titleView1 und valueView1 etc.

		int[]			visibility = new int[childCount];
		String[] 		title = new String[childCount];
		String[]		value = new String[childCount];
		// Each table maps a pair index to a styleable attribute index: pair 0 uses title 7, value
		// 15 and visibility 23, pair 1 uses 3, 11 and 19, and so on down the lists.
		final int[]	intAttrIds = new int[] {
		23, 19,
		22, 18,
		21, 17,
		20, 16,
		};

		final int[]	titleAttrIds = new int[]{
		7, 3,
		6, 2,
		5, 1,
		4, 0,
		};

		final int[]	valueAttrIds = new	int[]{
		15, 11,
		14, 10,
		13, 9,
		12, 8,
		};

		boolean	hasValue = false;
		for( int index = 0; index < childCount; index++)
		{
			visibility[index] = View.GONE;
			title[index] = "";
			value[index] = "";
		}

		if( attrs != null)
		{
			final TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttributeIds.InfoLayout, defStyleAttr, 0);
			for(int index = 0; index < childCount; index++)
			{
				// A title alone makes its pair visible, a value alone does not, and the visibility
				// attribute is checked last so it wins over both; for example, a title plus
				// visibility GONE leaves the pair hidden.
				if (a.hasValue(titleAttrIds[index]))
				{
					hasValue = true;
					visibility[index] = View.VISIBLE;
					title[index] = a.getString(titleAttrIds[index]);
				}
				if (a.hasValue(valueAttrIds[index]))
				{
					hasValue = true;
					value[index] = a.getString(valueAttrIds[index]);
				}
				if (a.hasValue(intAttrIds[index]))
				{
					hasValue = true;
					visibility[index] = a.getInt(intAttrIds[index], visibility[index]);
				}
			}
			a.recycle();
		}

		if( isInEditMode() && !hasValue )
		{
			// always visible in editor
			for( int index = 0; index < childCount; index++)
			{
				visibility[index] = View.VISIBLE;
				title[index] = "Title " + index;
				value[index] = "Value " + index;
			}
		}

		for(int index = 0; index < childCount; index++)
		{
			// setTextOrEmpty forces VISIBLE, so the computed visibility has to be applied after
			// it; swapping the calls would show every pair.
			setTextOrEmpty(titleViews[index], title[index]);
			setVisibility2(titleViews[index], visibility[index]);
			setTextOrEmpty(valueViews[index], value[index]);
			setVisibility2(valueViews[index], visibility[index]);
		}
	}

	@Override
	protected	void	createViews()
	{
		final int infoLayoutId = ConstraintSet.PARENT_ID;
		// Reads the length allocated in initViews, which is why initViews has to run before
		// createViews.
		final int childCount =  titleViews.length;
		int[] titleId = new int[childCount];
		int[] valueId = new int[childCount];

		for(int index = 0; index < childCount; index++)
		{
			titleViews[index] = createOverlineText(ViewGroup.generateViewId());
			addView(titleViews[index],  0, ViewGroup.LayoutParams.WRAP_CONTENT);
			titleId[index] = titleViews[index].getId();

			// Ellipsize for every item except first and last
			valueViews[index] = createMediumTextWithEllipsis(ViewGroup.generateViewId(), index!=0 && index!=childCount-1);
			addView(valueViews[index],  0, ViewGroup.LayoutParams.WRAP_CONTENT);
			valueId[index] = valueViews[index].getId();
		}

		// Layout Code

		final int MARGIN_8dp = dimenToPixels(R.dimen.spacing_s);

		ConstraintSet cs = new ConstraintSet();
		cs.clone(this);

		cs.setMargin(titleId[1], ConstraintSet.TOP, 0);

		for(int index = 0; index < childCount; index++)
		{
			if( index == 0 )
			{   // first view is over whole width
				cs.connect(titleId[index], ConstraintSet.START,	infoLayoutId, ConstraintSet.START);
				cs.connect(titleId[index], ConstraintSet.TOP, 	infoLayoutId, ConstraintSet.TOP);
				cs.connect(titleId[index], ConstraintSet.END,	infoLayoutId, ConstraintSet.END);
			}
			else if( index == childCount-1)
			{   // last view is over whole width
				cs.connect(titleId[index], ConstraintSet.START,	infoLayoutId, ConstraintSet.START);
				// The last title follows value index-2, which with eight pairs is value 5, the
				// left pair of the row above.
				cs.connect(titleId[index], ConstraintSet.TOP, 	valueId[index-2],ConstraintSet.BOTTOM, MARGIN_8dp);
				cs.connect(titleId[index], ConstraintSet.END,		infoLayoutId, ConstraintSet.END);
			}
			else if( index % 2 == 1 )
			{   // left items (1, 3, 5) are placed below the value above them
				// Index 1 follows value 0, index 3 follows value 1 and index 5 follows value 3, so
				// the vertical position of each row is driven by the left column only.
				int idxTop = (index > 1) ? index-2 : 0;
				cs.connect(titleId[index], ConstraintSet.START, infoLayoutId, 	ConstraintSet.START);
				cs.connect(titleId[index], ConstraintSet.TOP, 			valueId[idxTop], ConstraintSet.BOTTOM, MARGIN_8dp);
				// Ending at the right partner's start while the partner starts at this title's end
				// forms a chain that splits the row; it relies on every odd index below the last
				// having an index+1.
				cs.connect(titleId[index], ConstraintSet.END, 			titleId[index+1],	ConstraintSet.START);
			}
			else
			{   // right items (2, 4, 6) are aligned to the top of the corresponding left items
				cs.connect(titleId[index], ConstraintSet.START, titleId[index-1], ConstraintSet.END, MARGIN_8dp);
				cs.connect(titleId[index], ConstraintSet.TOP, 	titleId[index-1],	ConstraintSet.TOP);
				cs.connect(titleId[index], ConstraintSet.END,		infoLayoutId, ConstraintSet.END);
			}

			// Each value is stacked directly under its title and shares its horizontal bounds.
			cs.connect(valueId[index],	ConstraintSet.START,	titleId[index],	ConstraintSet.START);
			cs.connect(valueId[index],	ConstraintSet.TOP, 	titleId[index],ConstraintSet.BOTTOM);
			cs.connect(valueId[index],	ConstraintSet.END,	titleId[index],	ConstraintSet.END);
		}

		cs.applyTo(this);

		if( (getPaddingStart() + getPaddingTop() + getPaddingEnd() + getPaddingBottom()) == 0 )
			applyDefaultPadding();
		if( getBackground() == null )
			applyDefaultStyle();
	}

}
