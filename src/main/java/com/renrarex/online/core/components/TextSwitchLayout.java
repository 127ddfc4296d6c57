/*
 * A row of tappable text labels where at most one label, picked by its tag, is shown as active at
 * a time. Each item is added with addItem or addItemResource; after every add and every change of
 * the active tag, repaintItems recolours all labels, giving edge items their own left or right
 * backgrounds. A tap on an inactive label goes through onClick to setActive and then to the
 * registered OnItemClickListener. Defaults come from initDefaults and may be overridden by XML
 * attributes in readAttributes, so the constructors must call them in that order.
 */
package com.renrarex.online.core.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.attrs.StyleableAttributeIds;

import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;

/**
 * LinearLayout which works like a switch with several text labels.
 * Only one option at a time could be actived.
 *
 * Default orientation: horizontal
 */
public class TextSwitchLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Receives the tapped label and its tag, only when the tap changed the active item.
     */
    public interface OnItemClickListener {
        void onItemClick(View itemView, String tag);
    }

    /**
     * Labels in the order they were added; a label's index decides whether it gets the left,
     * middle or right background.
     */
    private ArrayList<TextView> items;
    private OnItemClickListener itemClickListener;

    private int defaultLeftBackground;
    private int defaultBackground;
    private int defaultRightBackground;
    /**
     * Text size in pixels, handed to TextView with COMPLEX_UNIT_PX.
     */
    private int textSize;
    private int textColor;
    private boolean textAllCaps;

    private int activeLeftBackground;
    private int activeBackground;
    private int activeRightBackground;
    private int activeTextColor;

    /**
     * in the format of: left, top, right, bottom
     */
    private int[] itemMargins;

    /**
     * in the format of: left, top, right, bottom
     */
    private int[] itemPadding;

    /**
     * Tag of the active label, compared with equals against each label's tag; starts as "-", so no
     * label is active unless one is tagged "-".
     */
    private String activeTag;

    /**
     * Each constructor runs defaults first, then attributes, then preview items, so attribute
     * values replace defaults before any label is styled.
     */
    public TextSwitchLayout(Context context) {
        super(context);
        initDefaults();
        readAttributes(context, null, 0);
        addPreviewItems();
    }

    public TextSwitchLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
        readAttributes(context, attrs, 0);
        addPreviewItems();
    }

    public TextSwitchLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
        readAttributes(context, attrs, defStyleAttr);
        addPreviewItems();
    }

    protected void initDefaults() {
        items = new ArrayList<>();

        defaultLeftBackground = R.drawable.component_text_switch_layout_background_default_left;
        defaultBackground = R.drawable.component_text_switch_layout_background_default;
        defaultRightBackground = R.drawable.component_text_switch_layout_background_default_right;
        // Default text size is 12sp converted to pixels for the current display.
        textSize = (int)GuiUtils.spToPx(getContext(), 12);
        textColor = getResources().getColor(R.color.text_primary);
        textAllCaps = true;

        activeTextColor = getResources().getColor(R.color.text_white);
        activeLeftBackground = R.drawable.component_text_switch_layout_background_active_left;
        activeBackground = R.drawable.component_text_switch_layout_background_active;
        activeRightBackground = R.drawable.component_text_switch_layout_background_active_right;

        activeTag = "-";

        itemMargins = new int[] { 0, 0, 0, 0 };
        // Padding goes only on the left and right sides, from the spacing_s dimension.
        int padding = (int)getResources().getDimension(R.dimen.spacing_s);
        itemPadding = new int[] { padding, 0, padding, 0 };
    }

    /**
     * Only the attributes present in XML replace a field; the rest keep the values from
     * initDefaults. With no AttributeSet, as in the one-argument constructor, nothing changes.
     */
    protected void readAttributes(Context context, AttributeSet attrs, int defStyleAttr) {
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, StyleableAttributeIds.TextSwitchLayout, defStyleAttr, 0);

            // text appearance
            if (a.hasValue(9)) {
                textSize = a.getDimensionPixelSize(9, textSize);
            }
            if (a.hasValue(8)) {
                textColor = a.getColor(8, textColor);
            }
            if (a.hasValue(7)) {
                textAllCaps = a.getBoolean(7, textAllCaps);
            }

            if (a.hasValue(3)) {
                activeTextColor = a.getColor(3, activeTextColor);
            }

            if (a.hasValue(6)) {
                defaultLeftBackground = a.getResourceId(6, defaultLeftBackground);
            }
            if (a.hasValue(4)) {
                defaultBackground = a.getResourceId(4, defaultBackground);
            }
            if (a.hasValue(5)) {
                defaultRightBackground = a.getResourceId(5, defaultRightBackground);
            }

            if (a.hasValue(2)) {
                activeLeftBackground = a.getResourceId(2, activeLeftBackground);
            }
            if (a.hasValue(0)) {
                activeBackground = a.getResourceId(0, activeBackground);
            }
            if (a.hasValue(1)) {
                activeRightBackground = a.getResourceId(1, activeRightBackground);
            }
            // The TypedArray is recycled once all values are copied into fields.
            a.recycle();
        }
    }

    /**
     * In the layout editor two sample labels are added, and the first is active, so the preview
     * shows both edge backgrounds.
     */
    protected void addPreviewItems() {
        if (isInEditMode()) {
            addItem("Left", "l");
            addItem("Right", "r");
            setActive("l");
        }
    }

    /**
     * The first check wins, so a lone item gets the left background. With three items, index 0 is
     * left, 1 is middle and 2 is right.
     */
    private int defaultBackgroundAt(int index) {
        if (index == 0) {
            return defaultLeftBackground;
        }
        else if (index == items.size() - 1) {
            return defaultRightBackground;
        }
        else {
            return defaultBackground;
        }
    }

    /**
     * Chooses active backgrounds by the same rule as defaultBackgroundAt.
     */
    private int activeBackgroundAt(int index) {
        if (index == 0) {
            return activeLeftBackground;
        }
        else if (index == items.size() - 1) {
            return activeRightBackground;
        }
        else {
            return activeBackground;
        }
    }

    public String getActive() {
        return activeTag;
    }

    public boolean getTextAllCaps() {
        return textAllCaps;
    }

    public void addItem(String text, String tag) {
        TextView item = new TextView(getContext());
        item.setText(text);
        item.setTag(tag);
        item.setAllCaps(textAllCaps);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        item.setTextColor(textColor);
        item.setPadding(itemPadding[0], itemPadding[1], itemPadding[2], itemPadding[3]);
        // The custom font is skipped in the layout editor.
        if (!isInEditMode()) {
            item.setTypeface(ResourcesCompat.getFont(getContext(), R.font.source_sans_pro_regular));
        }
        // The background comes from the index the item is about to take. Edge backgrounds are
        // final once every item is repainted after the add. For example, with two items item 0 gets the
        // left background and item 1 the right.
        item.setBackgroundResource(defaultBackgroundAt(items.size()));
        item.setOnClickListener(this);

        // Weight 1 splits the free space evenly: horizontally each label wraps its width and fills
        // the height, vertically each fills the width and wraps its height.
        LayoutParams itemLayoutParams = new LayoutParams(
                getOrientation() == HORIZONTAL ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
                getOrientation() == VERTICAL ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT,
                1.0f
        );
        itemLayoutParams.setMargins(itemMargins[0], itemMargins[1], itemMargins[2], itemMargins[3]);
        addView(item, itemLayoutParams);

        items.add(item);
        // Repainting updates the label that was last before this add. For example, when a third
        // item is added, item 1 changes from the right to the middle background.
        repaintItems();
    }

    private void repaintItems() {
        for (int i = 0; i < items.size(); i++) {
            TextView item = items.get(i);
            if (activeTag.equals(item.getTag())) {
                item.setTextColor(activeTextColor);
                item.setBackgroundResource(activeBackgroundAt(i));
            } else {
                item.setTextColor(textColor);
                item.setBackgroundResource(defaultBackgroundAt(i));
            }
        }
    }

    public void addItemResource(int textResId, String tag) {
        addItem(getContext().getString(textResId), tag);
    }

    /**
     * Returns early when the tag is already active; otherwise it repaints every label, and a tag
     * matching no label leaves all of them inactive.
     */
    public void setActive(String tag) {
        if (activeTag.equals(tag)) {
            return;
        }
        activeTag = tag;
        repaintItems();
    }

    /**
     * Only the first label with the given tag is changed; later labels with the same tag keep
     * their state.
     */
    public void setEnabled(String tag, boolean enabled) {
        for (TextView item : items) {
            if (tag.equals(item.getTag())) {
                item.setEnabled(enabled);
                break;
            }
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    /**
     * Changes labels only when the value differs, and later addItem calls also use the new
     * setting.
     */
    public void setTextAllCaps(boolean allCaps) {
        if (textAllCaps != allCaps) {
            textAllCaps = allCaps;
            for (TextView item : items) {
                item.setAllCaps(textAllCaps);
            }
        }
    }

    /**
     * Shows or hides only the first label with the tag, and the index-based backgrounds stay as
     * they are.
     */
    public void setVisibility(String tag, int visibility) {
        for (TextView item : items) {
            if (tag.equals(item.getTag())) {
                item.setVisibility(visibility);
                break;
            }
        }
    }

    /**
     * Disabling removes the click listener from every label, so onClick stops firing; enabling
     * puts it back. Nothing happens when the state is unchanged.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (enabled != isEnabled()) {
            super.setEnabled(enabled);
            for (TextView item : items) {
                item.setOnClickListener(enabled ? this : null);
            }
        }
    }

    /**
     * Tapping the active label does nothing. Otherwise setActive repaints before the listener
     * runs, so getActive already returns the new tag inside the callback.
     */
    @Override
    public void onClick(View v) {
        if (v instanceof TextView) {
            String tag = (String)v.getTag();
            if (!activeTag.equals(tag)) {
                setActive(tag);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, tag);
                }
            }
        }
    }
}
