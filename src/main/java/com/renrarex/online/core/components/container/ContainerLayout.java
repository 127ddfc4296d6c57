package com.renrarex.online.core.components.container;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;

import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;

/**
 * The type Container layout.
 */
public abstract class ContainerLayout extends ConstraintLayout
{
	/**
	 * Instantiates a new Container layout.
	 *
	 * @param context the context
	 */
	public ContainerLayout(Context context)
	{
		// These three calls run inside the superclass constructor, before any subclass field
		// initializer. A subclass field assigned in initViews or createViews must therefore have
		// no initializer, or that initializer would reset it once this constructor returns.
		super(context);
		initViews();
		// createViews runs before applyAttributes because applyAttributes writes into the child
		// views created here. initViews runs first so that createViews can use whatever it
		// allocates.
		createViews();
		// Without an AttributeSet, applyAttributes receives null and must rely on its own
		// defaults.
		applyAttributes(null, 0);
	}

	/**
	 * Instantiates a new Container layout.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 */
	public ContainerLayout(Context context, @Nullable AttributeSet attrs)
	{
		super(context, attrs);
		initViews();
		createViews();
		applyAttributes(attrs, 0);
	}

	/**
	 * Instantiates a new Container layout.
	 *
	 * @param context the context
	 * @param attrs the attrs
	 * @param defStyleAttr the def style attr
	 */
	public ContainerLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr)
	{
		super(context, attrs, defStyleAttr);
		initViews();
		createViews();
		applyAttributes(attrs, defStyleAttr);
	}

	//------------------------------------------------------------------------------------------
	// Abstract methods
	//------------------------------------------------------------------------------------------

	/**
	 * Init views.
	 */
	protected abstract	void		initViews();

	/**
	 * Applies attributes to view.
	 *
	 * @param attrs           attributes
	 * @param defStyleAttr    def style attr
	 */
	protected abstract	void		applyAttributes(@Nullable AttributeSet attrs, int defStyleAttr);

	/**
	 * Creates child views.
	 */
	protected abstract	void		createViews();

	//------------------------------------------------------------------------------------------
	// Creation helper
	//------------------------------------------------------------------------------------------

	/**
	 * Creates {@link ImageView} with given id and given padding.
	 * @param id	uniqueViewId
	 * @param padding   padding size
	 * @return ImageView
	 */
	protected ImageView	createCenteredImageView(int id, int padding)
	{
		return	createImageView(id, padding, ImageView.ScaleType.FIT_CENTER);
	}

	/**
	 * Creates {@link ImageView} with given id and given padding and with given scale type.
	 * @param id      view id
	 * @param padding padding size
	 * @param scaleType	ImageView.ScaleType
	 * @return			ImageView
	 */
	protected ImageView	createImageView(int id, int padding, ImageView.ScaleType scaleType)
	{
		ImageView	imageView = new ImageView(getContext());
		imageView.setId(id);
		imageView.setScaleType(scaleType);
		// Padding is in pixels and is the same on all four sides.
		imageView.setPadding(padding, padding, padding, padding);
		return	imageView;
	}

	/** Cretates the standard Chevron view */
	protected ImageView	createChevronView(int id)
	{
		ImageView	imageView = createImageView(id, 0, ImageView.ScaleType.FIT_END);
		imageView.setImageResource(R.drawable.ic_next);
		imageView.setImageTintList(GuiUtils.getColorStateList(getContext(), R.color.icon_secondary));
		return imageView;
	}

	/**
	 * Creates a text view with given id
	 * @param id					view id
	 * @param appearanceStyleId		text style resource id
	 * @param singleLineWithEllipsis	single line text view with ellipsis
	 * @return						the TextView
	 */
	protected TextView	createTextView(int id, int appearanceStyleId, boolean singleLineWithEllipsis)
	{
		TextView textView = new TextView(getContext());
		textView.setId(id);
		if( singleLineWithEllipsis )
		{
			// END truncation needs a bounded line count. setLines(1) also fixes the height at
			// exactly one line.
			textView.setEllipsize(TextUtils.TruncateAt.END);
			textView.setLines(1);
		}
		// setTextAppearance(int) exists only from API 23. Older releases need the Context
		// overload.
		if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
			textView.setTextAppearance(appearanceStyleId);
		else
			textView.setTextAppearance(getContext(), appearanceStyleId);
		return	textView;
	}

	/**
	 * Creates a {@link R.style#text_overline} TextView with given id.
	 * @param id		view id
	 * @return			the TextView
	 */
	protected TextView createOverlineText(int id)
	{
		return createOverlineTextWithEllipsis(id, true);
	}

	/**
	 * Creates a {@link R.style#text_overline} TextView with given id.
	 *
	 * @param id     view id
	 * @param singleLineWithEllipsis true if single line with ellipsis is wanted
	 * @return TextView
	 */
	protected TextView	createOverlineTextWithEllipsis(int id, boolean singleLineWithEllipsis)
	{
		return	createTextView(id, R.style.text_overline, singleLineWithEllipsis);
	}

	/**
	 * Creates a {@link R.style#text_medium} TextView with given id.
	 * @param id        view id
	 * @return          the TextView
	 */
	protected TextView	createMediumText(int id)
	{
		return	createMediumTextWithEllipsis(id, true);
	}

	/**
	 * Creates a {@link R.style#text_medium} TextView with given id.
	 * @param id        view id
	 * @param singleLineWithEllipsis    true if single line with ellipsis is wanted
	 * @return          the TextView
	 */
	protected TextView	createMediumTextWithEllipsis(int id, boolean singleLineWithEllipsis)
	{
		return	createTextView(id, R.style.text_medium, singleLineWithEllipsis);
	}

	//------------------------------------------------------------------------------------------
	// Apply and change helper
	//------------------------------------------------------------------------------------------

	/** Set ImageDrawable if the given view is an ImageView. */
	protected void	setImageDrawable(View v, Drawable resource)
	{
		// instanceof is false for null, so a null view or one that is not an ImageView is ignored
		// without error. setImageRes, setImageTint, setImageSize and setLines follow the same
		// rule.
		if( v instanceof ImageView)
			((ImageView) v).setImageDrawable(resource);
	}

	/** Set background drawable resource to given view. */
	protected void	setBackgroundRes(View v, int backgroundResId)
	{
		if( v == null )	return;

		v.setBackgroundResource(backgroundResId);
	}

	/** Set background color to given view. */
	protected void	setBackgroundTint(View v, int colorResId)
	{
		if( v == null )	return;
		ColorStateList cl = GuiUtils.getColorStateList(getContext(), colorResId);
		v.setBackgroundTintList(cl);
	}

	protected	void	setImageRes(View v, int imageResId)
	{
		if( v instanceof ImageView)
			((ImageView) v).setImageResource(imageResId);
	}

	protected		void	setImageTint(View v, ColorStateList tint)
	{
		if( v instanceof ImageView)
		{
			((ImageView) v).setImageTintList(tint);
		}
	}

	protected  void setImageTintRes(View v, int colorStateResId)
	{
		// There is no view check here. The tint list is always resolved, and a null or non-image
		// view is then dropped by setImageTint.
		ColorStateList t = GuiUtils.getColorStateList(getContext(), colorStateResId);
		setImageTint(v, t);
	}

	/**
	 * Sets the width and height of the given view as quadratic size.
	 *
	 * @param v     view
	 * @param size  quadratic size
	 */
	protected	void	setImageSize(View v, int size)
	{
		// size is in pixels and applies to width and height alike. Views that are not ImageViews,
		// including null, keep their size.
		if( v instanceof ImageView)
		{
			ConstraintSet constraints = new ConstraintSet();
			constraints.clone(this);
			constraints.constrainWidth(v.getId(), size);
			constraints.constrainHeight(v.getId(), size);
			constraints.applyTo(this);
		}
	}

	//------------------------------------------------------------------------------------------
	// Text
	//------------------------------------------------------------------------------------------

	protected void	setLines(View v, int lineCount)
	{
		if( v instanceof TextView)
			((TextView) v).setLines(lineCount);
	}

	/**
	 * Set text or hide the given view.
	 *
	 * @param v                         view
	 * @param text                      text to set
	 * @param hideViewIfTextIsNullOrBlank   hide view if text is NULL or empty
	 */
	protected	void	setTextOrHide(View v, String text, boolean hideViewIfTextIsNullOrBlank)
	{
		if( v instanceof TextView)
		{
			TextView	txtView = (TextView) v;
			// TextUtils.isEmpty is true for null and "" only. Whitespace such as " " counts as
			// text and is shown.
			if( TextUtils.isEmpty(text) && hideViewIfTextIsNullOrBlank )
			{
				txtView.setVisibility(View.GONE);
			}

			else
			{
				// Every call that does not hide the view sets it back to VISIBLE, so a view hidden
				// earlier reappears as soon as it gets text.
				txtView.setVisibility(View.VISIBLE);
				txtView.setText(text);
			}
		}
	}

	protected void	setTextOrEmpty(View v, String text)
	{
		// This never hides the view, but through setTextOrHide it always makes it visible. A
		// caller that needs another visibility must set it afterwards.
		setTextOrHide(v, text, false);
	}

	//------------------------------------------------------------------------------------------
	// other helper
	//------------------------------------------------------------------------------------------

	protected int	dimenToPixels(int dimenId)
	{
		// getDimension returns a float in pixels and the cast truncates it, so 10.5 px becomes 10.
		return (int)  getResources().getDimension( dimenId);
	}

	protected void	setVisibility2(View v, int visibility)
	{
		if( v == null )	return;
		v.setVisibility(visibility);
	}

	protected void	setVisibility(View v, int visibility)
	{
		setVisibility2(v, visibility);
	}

	protected int	dpToPixels(int dp)
	{
		// The result is truncated as well. For example, 4 dp at density 2.625 is 10.5 px and
		// becomes 10.
		return  (int) GuiUtils.dpToPx(getContext(), dp);
	}

	/**
	 * Apply default padding to the layout
	 * as ConstraintLayout does not use it by default
	 */
	protected	void	applyDefaultPadding()
	{
		int spacingS = dimenToPixels( R.dimen.spacing_s);
		setPaddingAll(this, spacingS);
	}

	protected	void	setPaddingAll(View v, int padding)
	{
		if( v == null ) return;
		v.setPadding(padding, padding, padding, padding);
	}

	/**
	 * Apply default style to the layout.
	 */
	protected void  applyDefaultStyle()
	{
		// The tint is set after the background resource because it acts on the background drawable
		// that is in place at that moment.
		setBackgroundRes(this, R.drawable.button_primary_rounded);
		setBackgroundTint(this, R.color.background_level_1);
	}

}
