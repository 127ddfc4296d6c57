/*
 * Shows a contact card: a 32 dp icon at the start, an overline title above a multi-line value, and
 * a small chevron at the end. XML attributes set icon, tint, title, value and its line count;
 * setValue later assembles the value from up to four parts and enables the layout, and shows the
 * chevron, only when the result is not empty.
 */
package com.renrarex.online.core.components.container;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintSet;

import app.attrs.StyleableAttributeIds;

import com.BuhlData.MeinBuero2.R;

/**
 * Layout component to show a contact.
 */
@SuppressWarnings({"ConstantConditions", "unused"})
public class ContactLayout extends ContainerLayout {

	// data members
	private ImageView iconView;
	private TextView titleView;
	private TextView valueView;
	private ImageView arrowIconView;

	public ContactLayout(@NonNull Context context) {
		super(context);
	}

	public ContactLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
	}

	public ContactLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void initViews() {
		// nothing to do here...
	}

	@Override
	protected void applyAttributes(AttributeSet attrs, int defStyle) {

		int iconRes = 0;
		// Defaults: three value lines, no icon, no tint and empty texts.
		int valueLines = 3;
		String title = "";
		String value = "";
		ColorStateList iconTint = null;
		// Set by title, icon, value or line count; the tint alone does not count, so design mode
		// still shows the placeholder contact.
		boolean hasValue = false;

		if (attrs != null) {
			TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttributeIds.ContactLayout, defStyle, 0);

			// Index 3 is read as the title, 0 as the icon, 1 as the icon tint, 4 as the value and
			// 2 as the number of value lines.
			if (a.hasValue(3)) {
				hasValue = true;
				title = a.getString(3);
			}
			if (a.hasValue(0)) {
				hasValue = true;
				iconRes = a.getResourceId(0, 0);
			}
			if (a.hasValue(1)) {
				iconTint = a.getColorStateList(1);
			}
			if (a.hasValue(4)) {
				hasValue = true;
				value = a.getString(4);
			}
			if (a.hasValue(2)) {
				hasValue = true;
				valueLines = a.getInt(2, 3);
			}
			a.recycle();
		}

		// ensure value in design mode...
		if (!hasValue && isInEditMode()) {
			iconRes = R.drawable.ic_menu_customer;
			title = "Title";
			value = "Firm Ltd\nCompany Street 7\n01234 City";
		}

		// update layout
		setImageRes(iconView, iconRes);
		setImageTint(iconView, iconTint);
		setTextOrEmpty(titleView, title);
		setTextOrEmpty(valueView, value);
		setLines(valueView, valueLines);
	}

	@Override
	protected void createViews() {
		final int button_radius = dimenToPixels(R.dimen.button_radius);
		final int spacing_s = dimenToPixels(R.dimen.spacing_s);
		final int size32 = dpToPixels(32);

		final int id = ConstraintSet.PARENT_ID;
		final int idIcon = ViewGroup.generateViewId();
		final int idTitle = ViewGroup.generateViewId();
		final int idValue = ViewGroup.generateViewId();
		final int idArrowIcon = ViewGroup.generateViewId();

		// The icon is a 32 dp square; title and value get width 0 so their constraints stretch
		// them between the icon and the chevron.
		iconView = createCenteredImageView(idIcon, button_radius);
		addView(iconView, size32, size32);

		titleView = createOverlineText(idTitle);
		addView(titleView, 0, ViewGroup.LayoutParams.WRAP_CONTENT);

		valueView = createMediumText(idValue);
		addView(valueView, 0, ViewGroup.LayoutParams.WRAP_CONTENT);

		arrowIconView = createChevronView(idArrowIcon);
		addView(arrowIconView, spacing_s, spacing_s);

		ConstraintSet constraints = new ConstraintSet();
		constraints.clone(this);
		constraints.connect(idIcon, ConstraintSet.START, id, ConstraintSet.START);
		constraints.connect(idIcon, ConstraintSet.TOP, id, ConstraintSet.TOP);
		constraints.connect(idIcon, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM);

		// The title sits at the top and the value directly below it down to the parent bottom;
		// both run from spacing_s after the icon to the chevron's start edge.
		constraints.connect(idTitle, ConstraintSet.START, idIcon, ConstraintSet.END, spacing_s);
		constraints.connect(idTitle, ConstraintSet.TOP, id, ConstraintSet.TOP);
		constraints.connect(idTitle, ConstraintSet.END, idArrowIcon, ConstraintSet.START);

		constraints.connect(idValue, ConstraintSet.START, idIcon, ConstraintSet.END, spacing_s);
		constraints.connect(idValue, ConstraintSet.TOP, idTitle, ConstraintSet.BOTTOM);
		constraints.connect(idValue, ConstraintSet.END, idArrowIcon, ConstraintSet.START);
		constraints.connect(idValue, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM);

		// The chevron is a spacing_s square at the end edge, centred vertically like the icon.
		constraints.connect(idArrowIcon, ConstraintSet.TOP, id, ConstraintSet.TOP);
		constraints.connect(idArrowIcon, ConstraintSet.END, id, ConstraintSet.END);
		constraints.connect(idArrowIcon, ConstraintSet.BOTTOM, id, ConstraintSet.BOTTOM);

		constraints.applyTo(this);

		// Default padding is applied only when the four paddings add up to zero, and the default
		// style only when no background exists, so XML values are kept.
		if ((getPaddingStart() + getPaddingTop() + getPaddingEnd() + getPaddingBottom()) == 0) {
			applyDefaultPadding();
		}
		if (getBackground() == null) {
			applyDefaultStyle();
		}
	}

	public void setIcon(int res) {
		setImageRes(iconView, res);
	}

	public void setIcon(Drawable drawable) {
		setImageDrawable(iconView, drawable);
	}

	public void setIconTint(int res) {
		setImageTintRes(iconView, res);
	}

	public void setTitle(String text) {
		setTextOrHide(titleView, text, true);
	}

	// Parts are joined with line breaks, except that line3 follows line2b on the same line after a
	// space when line2b is present. For example "Firm Ltd", "Company Street 7", "01234", "City"
	// gives "Firm Ltd\nCompany Street 7\n01234 City"; with line2b empty, "City" moves to its own
	// line. Empty parts are skipped without leaving blank lines.
	public void setValue(String line1, String line2a, String line2b, String line3) {
		StringBuilder builder = new StringBuilder(256);
		boolean appendLine2b = !TextUtils.isEmpty(line2b); // enable flag if second value is not empty and should be shown together with line3...
		if (!TextUtils.isEmpty(line1)) {
			builder.append(line1);
		}
		if (!TextUtils.isEmpty(line2a)) {
			// The length check avoids a leading line break when all earlier parts were empty, so
			// only line2a "Main St" yields "Main St".
			if (builder.length() > 0) {
				builder.append("\n");
			}
			builder.append(line2a);
		}
		if (appendLine2b) {
			if (builder.length() > 0) {
				builder.append("\n");
			}
			builder.append(line2b);
		}
		if (!TextUtils.isEmpty(line3)) {
			if (appendLine2b) {
				builder.append(" ");
			} else {
				if (builder.length() > 0) {
					builder.append("\n");
				}
			}
			builder.append(line3);
		}
		// update layout...
		boolean updateLayout = (builder.length() > 0);
		// When every part is empty the text is cleared, the chevron turns invisible but keeps its
		// space, and the layout is disabled; any non-empty part enables it again.
		setTextOrEmpty(valueView, builder.toString());
		setVisibility2(arrowIconView, updateLayout ? View.VISIBLE : View.INVISIBLE);
		setEnabled(updateLayout);
	}


}
