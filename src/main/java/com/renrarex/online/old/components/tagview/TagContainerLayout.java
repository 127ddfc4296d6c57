/*
 * Keeps a list of strings matched by a run of TagView children at the start of the child list,
 * followed by an optional input field. Index i in tags is the view at child index i, which
 * removeTag and the click handler rely on. addTag inserts new tag views before any non-tag child,
 * so subclasses can add their own children after the tags. onMeasure and onLayout both place
 * children left to right. Each wraps to a new line when the next child would pass the right
 * padding, with the same gap between items and between lines.
 */
package com.renrarex.online.old.components.tagview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows words as tags that flow from line to line. A tag is removed by clicking it while tag
 * clicks are on and the container is enabled. The callers end their tag lists with a marker
 * ("Add_##_New", "Add_##_New_Add"): it is no tag but the place of the field a new tag is typed
 * in, which stays after the tags.
 */
public class TagContainerLayout extends ViewGroup {
    /**
     * Any value starting with this prefix, including "Add_##_New_Add", is taken as the marker.
     */
    private static final String NEW_TAG_MARKER = "Add_##_New";
    /**
     * Holds the tag texts in child order; subclasses read it directly, and getTags hands out this
     * same list.
     */
    protected final List<String> tags = new ArrayList<>();
    /**
     * Only stored and read back through isDragging; no layout or click code here consults it.
     */
    private boolean dragging;
    private boolean tagViewClickable;
    private int tagContainerNum;
    /**
     * Gap in pixels, 4dp, between neighbouring children and between lines.
     */
    private final int spacing;

    public TagContainerLayout(Context context) {
        this(context, null);
    }

    public TagContainerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TagContainerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        spacing = dp(4);
    }

    protected int dp(int value) {
        // Converts density-independent pixels to pixels, truncating toward zero.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /** The tags shown, in order. */
    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> values) {
        removeAllTags();
        if (values != null) {
            for (String value : new ArrayList<>(values)) {
                addTag(value);
            }
        }
    }

    public void addTag(String value) {
        // Null or blank values add nothing.
        if (value == null || value.trim().isEmpty()) {
            return;
        }
        if (value.startsWith(NEW_TAG_MARKER)) {
            // An input field is created only while no non-tag child exists yet, so repeated
            // markers never add a second field.
            if (getChildCount() == tagViewCount()) {
                addView(createInput());
            }
            return;
        }
        tags.add(value);
        // Inserting at the current tag count places the new view after the last tag and before any
        // input field.
        addView(createTagView(value), tagViewCount());
    }

    public void removeTag(int position) {
        if (position >= 0 && position < tags.size()) {
            tags.remove(position);
            // The same index works for the child list because tag views occupy the first child
            // positions in the same order as tags.
            removeViewAt(position);
        }
    }

    public void removeAllTags() {
        int count = tagViewCount();
        tags.clear();
        // Removing from the highest index down keeps the remaining indexes valid; children after
        // the tags, such as the input, are kept.
        for (int i = count - 1; i >= 0; i--) {
            removeViewAt(i);
        }
    }

    /** The number of tag views; they stand before any other child. */
    protected int tagViewCount() {
        int count = 0;
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof TagView) {
                count++;
            }
        }
        return count;
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setIsDragging(boolean dragging) {
        this.dragging = dragging;
    }

    public void setIsTagViewClickable(boolean clickable) {
        this.tagViewClickable = clickable;
    }

    /** Tells this container apart when several share one listener. */
    public void setTagContainerNum(int number) {
        this.tagContainerNum = number;
    }

    public int getTagContainerNum() {
        return tagContainerNum;
    }

    protected View createTagView(String value) {
        TagView view = new TagView(getContext());
        // The appended multiplication sign marks the tag as removable; the view's own tag keeps
        // the plain value.
        view.setText(value + "  \u00d7");
        view.setTag(value);
        view.setOnClickListener(v -> {
            if (tagViewClickable && isEnabled()) {
                // The clicked view's child index equals its position in tags, so the matching
                // string is removed as well.
                int index = indexOfChild(v);
                removeTag(index);
            }
        });
        return view;
    }

    /** The field for a new tag: what is typed becomes a tag on "done". */
    private View createInput() {
        NoMenuEditText input = new NoMenuEditText(getContext());
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        input.setMinWidth(dp(120));
        input.setHint("+");
        input.setOnEditorActionListener((v, actionId, event) -> {
            // Blank input adds no tag; any editor action is consumed and clears the field.
            addTag(input.getText().toString().trim());
            input.setText("");
            return true;
        });
        return input;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Only children after the tags are switched; tag views stay enabled, and their click
        // handler checks the container's state instead.
        for (int i = tagViewCount(); i < getChildCount(); i++) {
            getChildAt(i).setEnabled(enabled);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int available = maxWidth - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int lineHeight = 0;
        int height = 0;
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            boolean last = !(child instanceof TagView);
            // The non-tag child may take the rest of the line but is offered at least half the
            // width: with 600 available and 450 used it gets at most 300, and with 500 used still
            // 300, which wraps it to a new line if it ends up wider than 100.
            int childWidthSpec = last && !unbounded
                    ? MeasureSpec.makeMeasureSpec(Math.max(available / 2, available - x), MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            // A child that does not fit starts a new line unless it is first on its line, so an
            // over-wide child keeps a line of its own; with an unspecified width nothing wraps.
            if (!unbounded && x > 0 && x + w > available) {
                height += lineHeight + spacing;
                x = 0;
                lineHeight = 0;
            }
            x += w + spacing;
            // The widest line includes the spacing after its last child.
            widest = Math.max(widest, x);
            lineHeight = Math.max(lineHeight, child.getMeasuredHeight());
        }
        height += lineHeight + getPaddingTop() + getPaddingBottom();
        // With a known width the container takes the full width offered; only an unspecified width
        // makes it fit its content.
        int width = unbounded ? widest + getPaddingLeft() + getPaddingRight() : maxWidth;
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Right limit in local coordinates; since x starts at the left padding, this test matches
        // onMeasure, where x starts at zero and the limit excludes both paddings.
        int available = r - l - getPaddingRight();
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            if (x > getPaddingLeft() && x + w > available) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }

    /** One tag: a rounded label. */
    public static class TagView extends TextView {
        public TagView(Context context) {
            super(context);
            // 10dp horizontal and 4dp vertical padding; the corner radius is twice the horizontal
            // padding.
            int padH = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());
            int padV = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
            setPadding(padH, padV, padH, padV);
            setGravity(Gravity.CENTER_VERTICAL);
            setSingleLine(true);
            setTextColor(Color.WHITE);
            GradientDrawable background = new GradientDrawable();
            background.setColor(Color.rgb(0x21, 0x6F, 0xB3));
            background.setCornerRadius(padH * 2f);
            setBackground(background);
        }
    }
}
