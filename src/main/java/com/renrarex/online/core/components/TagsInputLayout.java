/*
 * Edits a list of string tags shown as chips, with an auto-complete field whose text becomes a tag
 * on the Done action or on a click of the add button. Construction runs setDefaults, then
 * readAttributes, then initViews. initViews pushes every stored setting to the inflated views and
 * builds a chip for each tag already in the list. Tags pass through tryAddTag, where a
 * TagsInputListener can reject them with a message, before a chip is added. Closing a chip removes
 * its text from the list.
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
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.attrs.StyleableAttributeIds;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;
import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.textfield.MaterialAutoCompleteTextView;

import java.util.ArrayList;
import java.util.Arrays;

public class TagsInputLayout extends LinearLayout implements TextView.OnEditorActionListener, View.OnFocusChangeListener, View.OnClickListener {
	private TextView titleView;
	private ChipGroup tagGroup;
	private View tagView;
	private MaterialAutoCompleteTextView input;
	private View addButton;
	private boolean uniqueTags;
	private boolean reportDuplicates;
	private boolean readonly;
	/**
	 * The requested enabled state, which applyEnabled pushes to this layout, its children and
	 * every chip.
	 */
	private boolean enabledState;
	private String title;
	private String placeholder;
	private TagsInputListener listener;
	private int maxLength;
	private int inputType;
	protected ArrayList<String> tags;

	public TagsInputLayout(Context context) {
		super(context);

		setDefaults();
		// readAttributes accepts a null set, so this path still gets the layout editor sample
		// content.
		readAttributes(context, null, 0);
		initViews();
	}

	@Override
	public void onClick(View v) {
		if (v == addButton) submitInput(input);
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (v == input) {
			// The add button and the activated look of the tag area follow the field's focus.
			addButton.setVisibility(hasFocus ? VISIBLE : GONE);
			tagView.setActivated(hasFocus);
		}
	}

	public void setAutoCompleteItems(ArrayList<String> items) {
		// An empty list removes the adapter so no suggestions appear; otherwise each item is shown
		// with the platform's one-line list layout.
		if (items.isEmpty()) {
			input.setAdapter(null);
		} else {
			input.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, items));
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Compared with the view's current state rather than enabledState, then applied so that
		// chips and the add button follow.
		if (enabled != isEnabled()) {
			this.enabledState = enabled;
			applyEnabled();
		}
	}

	public void setPlaceholder(String placeholder) {
		if (this.placeholder == null || !this.placeholder.equals(placeholder)) {
			this.placeholder = placeholder;
			applyPlaceholder();
		}
	}

	public void setReadonly(boolean readonly) {
		if (readonly != this.readonly) {
			this.readonly = readonly;
			applyReadonly();
		}
	}

	public void setTitle(String title) {
		if (this.title == null || !this.title.equals(title)) {
			this.title = title;
			applyTitle();
		}
	}

	private void onChipCloseClicked(View view) {
		removeTag(((Chip) view).getText().toString());
		removeChip(view);
	}

	protected void submitInput(TextView view) {
		GuiUtils.hideKeyboardForView(this);
		// Empty text stops here, before tryAddTag, which would accept it; the keyboard is hidden
		// either way, and the text stays in the field when the tag is rejected.
		String tag = view.getText() == null ? "" : view.getText().toString();

		if (tag.isEmpty()) return;

		if (tryAddTag(tag)) {
			addChip(tag);
			view.setText("");
		}
	}

	protected void addChip(String tag) {
		Chip tagView = new Chip(getContext());
		// Chips are display-only apart from their close icon.
		tagView.setClickable(false);
		tagView.setCheckable(false);
		tagView.setText(tag);
		tagView.setEnabled(isEnabled());
		tagView.setCloseIconVisible(isEnabled() && !readonly);
		tagView.setOnCloseIconClickListener(view -> onChipCloseClicked(view));
		tagGroup.addView(tagView);
	}

	protected boolean tryAddTag(String tag) {
		// An empty string is not rejected here. Empty input is filtered earlier in submitInput,
		// and setItems and the tags attribute do not pass through this method.
		if (tag == null) {
			if (listener != null) listener.onTagError(getContext().getString(R.string.tags_input_not_valid));
		} else if (uniqueTags && tags.contains(tag)) {
			if (reportDuplicates && listener != null) listener.onTagError(getContext().getString(R.string.tags_input_none_unique));
		} else {
			// Without a listener every tag is accepted
			String error = listener == null ? null : listener.validateTag(tag);

			if (error == null) {
				boolean added = tags.add(tag);
				if (added && listener != null) listener.onTagAdded(tag);
				return added;
			} else if (listener != null) {
				// validateTag returns null to accept, an empty string to use the generic invalid
				// message, or its own message; returning "" for "x" reports tags_input_not_valid.
				listener.onTagError(error.isEmpty() ? getContext().getString(R.string.tags_input_not_valid) : error);
			}
		}

		return false;
	}

	protected void rebuildChips() {
		tagGroup.removeAllViews();
		for (String tag : tags) {
			addChip(tag);
		}
	}

	protected void initViews() {
		// An unattached view has no parent, so getRootView() returns this layout and the children
		// are inflated into it.
		inflate(getContext(), R.layout.component_tags_input_layout, (ViewGroup) getRootView());

		titleView = findViewById(R.id.tv_title);
		tagGroup = findViewById(R.id.cg_tags);
		tagView = findViewById(R.id.view_tag);
		input = findViewById(R.id.et_tag);
		addButton = findViewById(R.id.iv_add);
		input.setOnEditorActionListener(this);
		input.setInputType(inputType);
		input.setOnFocusChangeListener(this);

		// The default limit is 128 characters; a value of 0 or less leaves the field without this
		// filter.
		if (maxLength > 0) input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});

		addButton.setOnClickListener(this);
		applyEnabled();
		applyReadonly();
		applyTitle();
		applyPlaceholder();
		// Builds chips for tags that came from the attribute or the editor sample, which entered
		// the list before the views existed.
		rebuildChips();
	}

	protected void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
		boolean attributesFound = false;

		if (attrs != null) {
			TypedArray styledAttributes = context.obtainStyledAttributes(attrs, StyleableAttributeIds.TagsInputLayout, defStyleAttr, 0);

			// Only title, placeholder, tags and readonly mark attributes as found, so a view that
			// sets only the other attributes still shows the sample content in the layout editor.
			if (styledAttributes.hasValue(6)) {
				title = styledAttributes.getString(6);
				attributesFound = true;
			}

			if (styledAttributes.hasValue(3)) {
				placeholder = styledAttributes.getString(3);
				attributesFound = true;
			}

			if (styledAttributes.hasValue(5)) {
				// Split on the pipe character with no checks: "a|b|c" adds three tags, "a||b" adds
				// "a", an empty tag and "b", and a trailing "|" adds nothing.
				tags.addAll(Arrays.asList(styledAttributes.getString(5).split("\\|")));
				attributesFound = true;
			}

			if (styledAttributes.hasValue(4)) {
				readonly = styledAttributes.getBoolean(4, readonly);
				attributesFound = true;
			}

			if (styledAttributes.hasValue(7)) {
				uniqueTags = styledAttributes.getBoolean(7, uniqueTags);
			}

			if (styledAttributes.hasValue(0)) {
				reportDuplicates = styledAttributes.getBoolean(0, reportDuplicates);
			}

			if (styledAttributes.hasValue(1)) {
				inputType = styledAttributes.getInt(1, inputType);
			}

			if (styledAttributes.hasValue(2)) {
				maxLength = styledAttributes.getInt(2, maxLength);
			}

			styledAttributes.recycle();
		}

		// Sample content for the layout editor preview
		if (!attributesFound && isInEditMode()) {
			title = "Title";
			placeholder = "Placeholder";
			tags.add("Lorem ipsum dolor sit amet");
			tags.add("consectetur adipisici elit");
			tags.add("sed");
		}
	}

	protected void setDefaults() {
		tags = new ArrayList<>();
		title = "";
		placeholder = "";
		readonly = false;
		// Captures the state given by the superclass constructor, so applyEnabled in initViews
		// keeps it.
		enabledState = isEnabled();
		uniqueTags = true;
		reportDuplicates = true;
		inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE;
		maxLength = 128;
	}

	protected void removeTag(String tag) {
		tags.remove(tag);
		if (listener != null) listener.onTagRemoved(tag);
	}

	protected void applyEnabled() {
		// super.setEnabled avoids re-entering the overridden setEnabled.
		super.setEnabled(enabledState);
		tagGroup.setEnabled(enabledState);
		input.setEnabled(enabledState);
		addButton.setEnabled(enabledState);

		for (int i = 0; i < tagGroup.getChildCount(); i++) {
			Chip chip = (Chip) tagGroup.getChildAt(i);
			chip.setCloseIconVisible(enabledState && !readonly);
			chip.setEnabled(enabledState);
		}
	}

	protected void applyReadonly() {
		input.setVisibility(readonly ? GONE : VISIBLE);
		// The add button shows only when editing is allowed and the field has focus, which matches
		// onFocusChange.
		addButton.setVisibility(readonly || !input.hasFocus() ? GONE : VISIBLE);
		boolean enabled = isEnabled();

		for (int i = 0; i < tagGroup.getChildCount(); i++) {
			Chip chip = (Chip) tagGroup.getChildAt(i);
			chip.setCloseIconVisible(enabled && !readonly);
		}
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any Done action is consumed, even with empty text, which submitInput then ignores.
		if (actionId == EditorInfo.IME_ACTION_DONE) {
			submitInput(v);
			return true;
		}

		return false;
	}

	protected void applyTitle() {
		titleView.setText(title);
		// A null title is allowed here and hides the title view like an empty one.
		titleView.setVisibility(title == null || title.isEmpty() ? GONE : VISIBLE);
	}

	public void setItems(ArrayList<String> tags) {
		this.tags.clear();
		// Copies the given items into the list without checks or listener calls, then redraws
		// every chip.
		this.tags.addAll(tags);
		rebuildChips();
	}

	public TagsInputLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		setDefaults();
		readAttributes(context, attrs, 0);
		initViews();
	}

	public TagsInputLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);

		setDefaults();
		readAttributes(context, attrs, defStyleAttr);
		initViews();
	}

	public ArrayList<String> getItems() {
		return new ArrayList<>(tags);
	}

	public String getPlaceholder() {
		return placeholder;
	}

	public String getTitle() {
		return title;
	}

	protected void removeChip(View view) {
		tagGroup.removeView(view);
	}

	protected void applyPlaceholder() {
		input.setHint(placeholder);
	}

	public void setOnTagsInputListener(TagsInputListener listener) {
		this.listener = listener;
	}

	public interface TagsInputListener {
		void onTagAdded(String value);

		void onTagError(String message);

		void onTagRemoved(String value);

		String validateTag(String value);
	}
}
