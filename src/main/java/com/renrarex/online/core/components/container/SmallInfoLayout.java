/*
 * Shows a small centered block of title, value and info text, arranged either stacked or inline.
 * createViews adds the three text views with generated ids. applyAttributes reads their texts and
 * the inline flag from XML, and setConstraints then wires their positions and text styles.
 * setConstraints reads the views' ids, so it needs createViews to have run first.
 */
package com.renrarex.online.core.components.container;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.res.ResourcesCompat;

import app.attrs.StyleableAttributeIds;

import com.BuhlData.MeinBuero2.R;

public class SmallInfoLayout extends ContainerLayout {


    private TextView titleView;
    private TextView valueView;
    private TextView infoView;


    public SmallInfoLayout(Context context) {
        super(context);
    }

    public SmallInfoLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SmallInfoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initViews() {

    }

    @Override
    protected void applyAttributes(AttributeSet attrs, int defStyleAttr) {

        String title = "";
        String value = "";
        String info = "";
        // Inline does not set appliedAttr, so a layout with only the flag still gets the edit-mode
        // sample texts.
        boolean inline = false;
        boolean appliedAttr = false;

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttributeIds.SmallInfoLayout, defStyleAttr, 0);

            // 0: info, 1: inline, 2: title, 3: value
            if (a.hasValue(2)) {
                title = a.getString(2);
                appliedAttr = true;
            }

            if (a.hasValue(3)) {
                value = a.getString(3);
                appliedAttr = true;
            }

            if (a.hasValue(0)) {
                info = a.getString(0);
                appliedAttr = true;
            }

            if (a.hasValue(1)) {
                inline = a.getBoolean(1, false);
            }

            a.recycle();
        }

        if (!appliedAttr && isInEditMode()) {
            title = "Title";
            value = "Value";
            info = "Info";
        }

        // The arrangement is chosen before the texts are set; with no inline attribute the stacked
        // form is used.
        setConstraints(inline);

        setTextOrEmpty(titleView, title);
        setTextOrEmpty(valueView, value);
        setTextOrEmpty(infoView, info);

    }


    @Override
    protected void createViews() {

        // Width 0 lets the start and end constraints from setConstraints stretch each text across
        // the container, and CENTER_HORIZONTAL centers it there.
        addView(titleView = createOverlineText(View.generateViewId()), 0, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setGravity(Gravity.CENTER_HORIZONTAL);

        addView(valueView = createMediumText(View.generateViewId()), 0, ViewGroup.LayoutParams.WRAP_CONTENT);
        valueView.setGravity(Gravity.CENTER_HORIZONTAL);

        addView(infoView = createMediumText(View.generateViewId()), 0, ViewGroup.LayoutParams.WRAP_CONTENT);
        infoView.setGravity(Gravity.CENTER_HORIZONTAL);


        // Default padding is applied only when all four paddings are zero, and the default style
        // only without a background.
        if (getPaddingStart() + getPaddingTop() + getPaddingEnd() + getPaddingBottom() == 0) {
            applyDefaultPadding();
        }

        if (getBackground() == null) {
            applyDefaultStyle();
        }

    }


    /**
     * Rewires the three texts for one of two arrangements. Each call clones the current
     * constraints and overwrites the same connections, so it can be called again to switch modes.
     */
    protected void setConstraints(boolean inline) {

        int containerId = ConstraintSet.PARENT_ID;
        int idTitle = titleView.getId();
        int idValue = valueView.getId();
        int idInfo = infoView.getId();

        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);


        // Inline puts the value at the top with the title below it; stacked puts the title at the
        // top with the value below. For example, inline=false ties title TOP to parent TOP and
        // value TOP to title BOTTOM.
        int verticalAnchor1 = (inline ? idValue : containerId);
        int verticalSide1 = (inline ? ConstraintSet.BOTTOM : ConstraintSet.TOP);

        constraintSet.connect(idTitle, ConstraintSet.START, containerId, ConstraintSet.START);
        constraintSet.connect(idTitle, ConstraintSet.TOP, verticalAnchor1, verticalSide1);
        constraintSet.connect(idTitle, ConstraintSet.END, containerId, ConstraintSet.END);


        int verticalAnchor2 = (inline ? containerId : idTitle);
        int verticalSide2 = (inline ? ConstraintSet.TOP : ConstraintSet.BOTTOM);

        constraintSet.connect(idValue, ConstraintSet.START, containerId, ConstraintSet.START);
        constraintSet.connect(idValue, ConstraintSet.TOP, verticalAnchor2, verticalSide2);
        constraintSet.connect(idValue, ConstraintSet.END, containerId, ConstraintSet.END);


        constraintSet.connect(idInfo, ConstraintSet.START, containerId, ConstraintSet.START);
        // Info always hangs below the title, so in inline mode the order from top is value, title,
        // info.
        constraintSet.connect(idInfo, ConstraintSet.TOP, idTitle, ConstraintSet.BOTTOM);
        constraintSet.connect(idInfo, ConstraintSet.END, containerId, ConstraintSet.END);

        // Info is shown only inline; in stacked mode it is set to GONE through the constraint set,
        // which applyTo writes to the view.
        int infoVisibility = (inline) ? ConstraintSet.VISIBLE : ConstraintSet.GONE;

        constraintSet.setVisibility(idInfo, infoVisibility);

        constraintSet.applyTo(this);


        // setTextSize with a bare number uses sp, so the value gets 20 sp regular inline and 24 sp
        // semibold stacked.
        if (inline) {
            // Nutze kleinere Textarten für den Inline-Modus
            valueView.setTextSize(20);
            valueView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.source_sans_pro_regular));
            // Only the inline branch sets the info size, since info is hidden in stacked mode.
            infoView.setTextSize(12);
        }
        else {
            // Nutze größere Textarten für die Standard-Ansicht
            valueView.setTextSize(24);
            valueView.setTypeface(ResourcesCompat.getFont(getContext(), R.font.source_sans_pro_semibold));
        }

    }

}
