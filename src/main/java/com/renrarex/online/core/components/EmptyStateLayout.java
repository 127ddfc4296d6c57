/*
 * Shows an empty-state panel inflated from a layout resource, with an icon, a title, a description
 * and an action text whose clicks go to an EmptyStateListener. Each constructor inflates the views
 * first and then reads defaults and styled attributes, because readAttributes inspects the
 * inflated views. Setters store a value in a field and push it through the matching update method.
 * That method hides the view as INVISIBLE when the value is empty or zero, so the view keeps its
 * place in the constraint layout.
 */
package com.renrarex.online.core.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.attrs.StyleableAttributeIds;

import com.BuhlData.MeinBuero2.R;

public class EmptyStateLayout extends ConstraintLayout implements View.OnClickListener {
	protected ImageView iconView;
	protected TextView descriptionView;
	protected TextView titleView;
	protected TextView actionView;
	protected String title;
	protected String description;
	protected String action;
	protected int iconResId;
	private EmptyStateListener listener;

	public EmptyStateLayout(Context context) {
		super(context);

		initViews();
		readAttributes(context, null, 0);
	}

	@Override
	public void onClick(View v) {
		// Registered only on the action view in initViews, so every click here comes from it;
		// clicks are dropped while no listener is set.
		if (listener != null) listener.onEmptyStateClick();
	}

	public void setAction(int resId) {
		setAction(getContext().getString(resId));
	}

	public void setAction(String action) {
		this.action = action;
		updateAction();
	}

	public void setDescription(int resId) {
		setDescription(getContext().getString(resId));
	}

	public void setDescription(String description) {
		this.description = description;
		updateDescription();
	}

	/**
	 * The view update is skipped when the resource id is unchanged; passing 0 hides the icon.
	 */
	public void setIcon(int iconResId) {
		if (this.iconResId != iconResId) {
			this.iconResId = iconResId;
			updateIcon();
		}
	}

	public void setOnEmptyStateClickListener(EmptyStateListener listener) {
		this.listener = listener;
		// The action view is enabled only while a listener is set, so passing null also disables
		// the action.
		if (actionView != null) actionView.setEnabled(listener != null);
	}

	public void setTitle(int resId) {
		setTitle(getContext().getString(resId));
	}

	public void setTitle(String title) {
		this.title = title;
		updateTitle();
	}

	/**
	 * Called from the constructors through initViews, so an override runs before the subclass's
	 * own fields are initialised and must not rely on them. Any of the four ids missing from the
	 * layout leaves its field null, and the matching update method then does nothing.
	 */
	protected int getLayoutResource() {
		return R.layout.empty_state_layout;
	}

	protected void updateAction() {
		if (actionView == null) return;

		actionView.setText(action);
		actionView.setVisibility(TextUtils.isEmpty(action) ? INVISIBLE : VISIBLE);
	}

	protected void updateDescription() {
		if (descriptionView == null) return;

		descriptionView.setText(description);
		descriptionView.setVisibility(TextUtils.isEmpty(description) ? INVISIBLE : VISIBLE);
	}

	protected void updateIcon() {
		if (iconView == null) return;

		iconView.setImageResource(iconResId);
		iconView.setVisibility(iconResId == 0 ? INVISIBLE : VISIBLE);
	}

	protected void updateTitle() {
		if (titleView == null) return;

		titleView.setText(title);
		titleView.setVisibility(TextUtils.isEmpty(title) ? INVISIBLE : VISIBLE);
	}

	private void initViews() {
		ViewGroup.inflate(getContext(), getLayoutResource(), this);

		iconView = findViewById(R.id.iv_empty);
		titleView = findViewById(R.id.tv_empty_title);
		descriptionView = findViewById(R.id.tv_empty_description);
		actionView = findViewById(R.id.tv_empty_create_new);
		if (actionView != null) actionView.setOnClickListener(this);
	}

	private void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		// Built-in defaults come first, so each attribute below only replaces the value it sets.
		iconResId = R.drawable.ic_menu_add;
		title = context.getString(R.string.empty_title);
		description = context.getString(R.string.empty_description);
		action = context.getString(R.string.empty_create_new);

		if (attrs != null) {

			// Indices are positions in the StyleableAttributeIds.EmptyStateLayout array: 2 icon, 3
			// title, 1 description, 0 action.
			TypedArray styledAttributes = context.obtainStyledAttributes(attrs, StyleableAttributeIds.EmptyStateLayout, defStyleAttr, 0);
			if (styledAttributes.hasValue(2)) iconResId = styledAttributes.getResourceId(2, iconResId);
			if (styledAttributes.hasValue(3)) title = styledAttributes.getString(3);
			if (styledAttributes.hasValue(1)) description = styledAttributes.getString(1);
			if (styledAttributes.hasValue(0)) action = styledAttributes.getString(0);
			styledAttributes.recycle();
		}

		// A view is updated only when the inflated layout left it without content. An icon or text
		// given in the layout resource stays on screen even though the field holds the default or
		// attribute value.
		if (iconView != null && iconView.getDrawable() == null) updateIcon();

		if (titleView != null && TextUtils.isEmpty(titleView.getText())) updateTitle();

		if (descriptionView != null && TextUtils.isEmpty(descriptionView.getText())) updateDescription();

		if (actionView != null && TextUtils.isEmpty(actionView.getText())) updateAction();
	}

	public EmptyStateLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		initViews();
		readAttributes(context, attrs, 0);
	}

	public EmptyStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		initViews();
		readAttributes(context, attrs, defStyleAttr);
	}

	public interface EmptyStateListener {
		void onEmptyStateClick();
	}
}
