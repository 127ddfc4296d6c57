/*
 * Edits a list of string tags shown as chips, with a text field whose Done action adds the typed
 * text as a tag. The tags list leads: tryAddTag checks the tag, appends it and informs the
 * OldTagsInputListener, and only after that is a chip created. Closing a chip removes its text
 * from the list. Construction sets defaults, reads attributes, then inflates and configures the
 * views; in the layout editor all of this is skipped and fields stay null. Enabled, readonly,
 * title and hint each go through an apply method that setup forces.
 */
package com.renrarex.online.core.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.attrs.StyleableAttributeIds;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.TextInputEditText;

import java.util.ArrayList;

public class OldTagsInputLayout extends LinearLayout implements TextView.OnEditorActionListener {
	private TextView titleView;
	private ChipGroup tagGroup;
	private TextInputEditText input;
	private boolean uniqueTags;
	private boolean reportDuplicates;
	private boolean readonly;
	private String title;
	private String hint;
	private OldTagsInputListener listener;
	/**
	 * A value of 0 or less leaves the input without a length filter; the default is -1.
	 */
	private int maxLength;
	private int inputType;
	private ArrayList<String> tags;

	public OldTagsInputLayout(Context context) {
		super(context);

		if (isInEditMode()) return;

		// Defaults must be set before initViews applies them to the views; this constructor reads
		// no attributes.
		setDefaults();
		initViews();
	}

	private void onChipCloseClicked(View view) {
		removeTag(((Chip) view).getText().toString());
		removeChip(view);
	}

	public void addTag(String tag) {
		// A chip is created only when the tag passed every check, which keeps the list and the
		// chips in step.
		if (tryAddTag(tag)) addChip(tag);
	}

	protected void addChip(String tag) {
		Chip tagView = (Chip) inflate(getContext(), R.layout.view_tag, null);
		tagView.setText(tag);
		tagView.setEnabled(isEnabled());
		// The close icon appears only while the layout is enabled and not readonly, the same rule
		// applyEnabled and applyReadonly use.
		tagView.setCloseIconVisible(isEnabled() && !readonly);
		tagView.setOnCloseIconClickListener(view -> onChipCloseClicked(view));

		tagGroup.addView(tagView);
	}

	protected boolean tryAddTag(String tag) {
		// Checks run in order: null or empty, then a duplicate when uniqueTags is set, then the
		// listener's validateTag. The first failing check reports its message, except that
		// duplicates stay silent when reportDuplicates is false. With uniqueTags on, adding "a" a
		// second time returns false.
		if (tag == null || tag.isEmpty()) {
			if (listener != null) listener.onTagError(getContext().getString(R.string.tags_input_not_valid));
		} else if (uniqueTags && tags.contains(tag)) {
			if (reportDuplicates && listener != null) listener.onTagError(getContext().getString(R.string.tags_input_none_unique));
		} else if (listener == null || listener.validateTag(tag)) {
			// ArrayList.add always returns true, so reaching this point means the tag is in the
			// list.
			boolean added = tags.add(tag);
			if (added && listener != null) listener.onTagAdded(tag);
			return added;
		} else if (listener != null) listener.onTagError(getContext().getString(R.string.tags_input_not_valid));
		return false;
	}

	protected void rebuildChips() {
		tagGroup.removeAllViews();
		for (String tag : tags) {
			addChip(tag);
		}
	}

	public void clear() {
		tags.clear();
		rebuildChips();
	}

	protected void initViews() {
		// An unattached view has no parent, so getRootView() returns this layout and the children
		// are inflated into it.
		inflate(getContext(), R.layout.old_view_tags_input_layout, (ViewGroup) getRootView());

		titleView = findViewById(R.id.tv_title);
		tagGroup = findViewById(R.id.cg_tags);
		input = findViewById(R.id.et_tag);
		input.setImeOptions(EditorInfo.IME_ACTION_DONE);
		input.setOnEditorActionListener(this);
		if (maxLength > 0) input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
		input.setInputType(inputType);

		// Forced updates push the initial state to the new views even when it already matches the
		// stored value.
		applyEnabled(isEnabled(), true);
		applyReadonly(readonly, true);
		applyTitle(title, true);
		applyHint(hint, true);
	}

	protected void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		// Reached only from the constructors that take an attribute set; indices are positions in
		// StyleableAttributeIds.TagsInputLayout.
		TypedArray styledAttributes = context.obtainStyledAttributes(attrs, StyleableAttributeIds.TagsInputLayout, defStyleAttr, 0);
		if (styledAttributes.hasValue(6)) title = styledAttributes.getString(6);
		if (styledAttributes.hasValue(3)) hint = styledAttributes.getString(3);
		if (styledAttributes.hasValue(4)) readonly = styledAttributes.getBoolean(4, readonly);
		if (styledAttributes.hasValue(7)) uniqueTags = styledAttributes.getBoolean(7, uniqueTags);
		if (styledAttributes.hasValue(0)) reportDuplicates = styledAttributes.getBoolean(0, reportDuplicates);
		if (styledAttributes.hasValue(1)) inputType = styledAttributes.getInt(1, inputType);
		if (styledAttributes.hasValue(2)) maxLength = styledAttributes.getInt(2, maxLength);
		styledAttributes.recycle();
	}

	protected void setDefaults() {
		tags = new ArrayList<>();
		title = "";
		hint = "";
		readonly = false;
		uniqueTags = true;
		reportDuplicates = true;
		inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE;
		maxLength = -1;
	}

	protected void removeTag(String tag) {
		tags.remove(tag);
		if (listener != null) listener.onTagRemoved(tag);
	}

	protected void applyEnabled(boolean value, boolean forceUpdate) {
		// Compared with the view's current state; super.setEnabled is used so the overridden
		// setEnabled is not entered again.
		if (!forceUpdate && value == isEnabled()) return;

		super.setEnabled(value);
		tagGroup.setEnabled(value);
		input.setEnabled(value);

		for (int i = 0; i < tagGroup.getChildCount(); i++) {
			Chip chip = (Chip) tagGroup.getChildAt(i);
			chip.setCloseIconVisible(value && !readonly);
			chip.setEnabled(value);
		}
	}

	protected void applyHint(String value, boolean forceUpdate) {
		if (!forceUpdate && (hint.equals(value))) return;

		hint = value == null ? "" : value;
		input.setHint(hint);
	}

	protected void applyReadonly(boolean value, boolean forceUpdate) {
		if (!forceUpdate && value == readonly) return;

		readonly = value;
		// Readonly hides the text field, so no new tags can be typed, and existing chips lose
		// their close icon.
		input.setVisibility(readonly ? GONE : VISIBLE);
		boolean enabled = isEnabled();

		for (int i = 0; i < tagGroup.getChildCount(); i++) {
			Chip chip = (Chip) tagGroup.getChildAt(i);
			chip.setCloseIconVisible(enabled && !value);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the Done action with some text is handled. The event is consumed even when the tag
		// is rejected, and rejected text stays in the field so it can be corrected.
		if (actionId == EditorInfo.IME_ACTION_DONE && v.getText().length() > 0) {
			GuiUtils.hideKeyboardForView(this);
			String tag = v.getText().toString();

			if (tryAddTag(tag)) {
				addChip(tag);
				v.setText("");
			}

			return true;
		}

		return false;
	}

	protected void applyTitle(String value, boolean forceUpdate) {
		if (!forceUpdate && (title.equals(value))) return;

		title = value == null ? "" : value;
		titleView.setText(title);
		titleView.setVisibility(title.isEmpty() ? GONE : VISIBLE);
	}

	/**
	 * Copies the given items into the list without the uniqueness or listener checks and without
	 * calling onTagAdded, then rebuilds every chip.
	 */
	public void setItems(ArrayList<String> tags) {
		this.tags.clear();
		this.tags.addAll(tags);
		rebuildChips();
	}

	public OldTagsInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		if (isInEditMode()) return;

		setDefaults();
		readAttributes(context, attrs, 0);
		initViews();
	}

	public OldTagsInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		if (isInEditMode()) return;

		setDefaults();
		readAttributes(context, attrs, defStyleAttr);
		initViews();
	}

	public String getHint() {
		return hint;
	}

	public ArrayList<String> getItems() {
		return new ArrayList<>(tags);
	}

	public OldTagsInputListener getOnTagsInputListener() {
		return listener;
	}

	public String getTitle() {
		return title;
	}

	protected void removeChip(View view) {
		tagGroup.removeView(view);
	}

	@Override
	public void setEnabled(boolean enabled) {
		applyEnabled(enabled, false);
	}

	public void setHint(String hint) {
		applyHint(hint, false);
	}

	public void setOnTagsInputListener(OldTagsInputListener listener) {
		this.listener = listener;
	}

	public void setReadonly(boolean readonly) {
		applyReadonly(readonly, false);
	}

	public void setTitle(String title) {
		applyTitle(title, false);
	}

	public interface OldTagsInputListener {
		void onTagAdded(String value);

		void onTagError(String message);

		void onTagRemoved(String value);

		boolean validateTag(String value);
	}
}
