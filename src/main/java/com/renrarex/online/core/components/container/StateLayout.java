/*
 * Shows a state label with a right-aligned title and value after it. The state is marked either by
 * an icon to its left or by a colored circle beside the label. StateHelper turns the state string
 * into a label, an icon and a color through StateLabels, and it can be replaced with
 * setStateHelper. initViews sets the defaults, applyAttributes overrides them from XML, then
 * applyStateType sets up the mode and updateStateView renders the state. setState and setStateType
 * redo that work only when the value actually changes.
 */
package com.renrarex.online.core.components.container;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintSet;

import app.attrs.StyleableAttributeIds;
import app.model2.StateLabels;
import app.util.GuiUtils;

import com.BuhlData.MeinBuero2.R;

public class StateLayout extends ContainerLayout {


    /**
     * Maps a state string to its color attribute, icon resource and label; a subclass passed to
     * setStateHelper can supply other mappings.
     */
    public static class StateHelper {

        public int getColorAttribute(String state) {
            return StateLabels.getStateColor(state);
        }

        public int getIconResource(String state) {
            return StateLabels.getStateIcon(state);
        }

        public String getLabel(Context context, String state) {
            return StateLabels.getDefaultStateLabel(context, state);
        }

    }


    private ImageView iconView;
    private TextView stateView;
    private TextView titleView;
    private TextView valueView;

    private StateHelper stateHelper;
    /**
     * setState stores "" in place of null; an empty state is skipped by applyStateType's refresh.
     */
    private String state;
    // 0: state shown as icon, 1: state shown as colored circle next to the label
    private int stateType;


    public StateLayout(Context context) {
        super(context);
    }

    public StateLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void initViews() {
        // Defaults used when XML gives no state attributes: icon mode and an empty state.
        stateHelper = new StateHelper();
        stateType = 0;
        state = "";
    }


    @Override
    protected void applyAttributes(AttributeSet attrs, int defStyleAttr) {

        String title = "";
        String value = "";
        boolean appliedAttr = false;

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(attrs, StyleableAttributeIds.StateLayout, defStyleAttr, 0);

            // 0: state, 1: state type, 2: title, 3: value
            if (a.hasValue(0)) {
                state = a.getString(0);
                appliedAttr = true;
            }
            if (a.hasValue(1)) {
                // Read without setting appliedAttr, since the type alone is no content to preview.
                stateType = a.getInt(1, stateType);
            }
            if (a.hasValue(2)) {
                title = a.getString(2);
                appliedAttr = true;
            }
            if (a.hasValue(3)) {
                value = a.getString(3);
                appliedAttr = true;
            }
            a.recycle();
        }

        if (!appliedAttr && isInEditMode()) {
            state = "open";
            title = "Title";
            value = "Value";
        }

        applyStateType();
        // applyStateType refreshes only for a non-empty state, so this direct call renders the
        // state whatever it is.
        updateStateView();

        setTextOrEmpty(titleView, title);
        setTextOrEmpty(valueView, value);

    }


    @Override
    protected void createViews() {

        int cornerRadius = dimenToPixels(R.dimen.button_radius);
        int spacing = dimenToPixels(R.dimen.spacing_s);
        int iconSize = dpToPixels(32);

        int containerId = ConstraintSet.PARENT_ID;
        int idIcon = View.generateViewId();
        int idState = View.generateViewId();
        int idTitle = View.generateViewId();
        int idValue = View.generateViewId();

        addView(iconView = createCenteredImageView(idIcon, cornerRadius), iconSize, iconSize);

        addView(stateView = createMediumText(idState), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // cornerRadius doubles as the gap between the circle drawable and the label, and below as
        // the gap between icon and state.
        stateView.setCompoundDrawablePadding(cornerRadius);

        addView(titleView = createOverlineText(idTitle), 0, ViewGroup.LayoutParams.WRAP_CONTENT);
        titleView.setGravity(Gravity.END);

        addView(valueView = createMediumText(idValue), 0, ViewGroup.LayoutParams.WRAP_CONTENT);
        valueView.setGravity(Gravity.END);
        // Title and value are right-aligned, and the value starts at 20 sp; setValueTextSize
        // changes that size later.
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);


        ConstraintSet constraintSet = new ConstraintSet();
        constraintSet.clone(this);

        // Icon
        constraintSet.connect(idIcon, ConstraintSet.START, containerId, ConstraintSet.START);
        constraintSet.connect(idIcon, ConstraintSet.TOP, containerId, ConstraintSet.TOP);
        constraintSet.connect(idIcon, ConstraintSet.BOTTOM, containerId, ConstraintSet.BOTTOM);

        // State und Title
        constraintSet.connect(idState, ConstraintSet.START, idIcon, ConstraintSet.END, cornerRadius);
        constraintSet.connect(idState, ConstraintSet.TOP, containerId, ConstraintSet.TOP);
        constraintSet.connect(idState, ConstraintSet.BOTTOM, containerId, ConstraintSet.BOTTOM);

        // The title spans from the state's end plus spacing to the parent end with width 0, so a
        // longer state label leaves less room for title and value.
        constraintSet.connect(idTitle, ConstraintSet.START, idState, ConstraintSet.END, spacing);
        constraintSet.connect(idTitle, ConstraintSet.TOP, containerId, ConstraintSet.TOP);
        constraintSet.connect(idTitle, ConstraintSet.END, containerId, ConstraintSet.END);

        constraintSet.connect(idValue, ConstraintSet.START, idTitle, ConstraintSet.START);
        constraintSet.connect(idValue, ConstraintSet.TOP, idTitle, ConstraintSet.BOTTOM);
        constraintSet.connect(idValue, ConstraintSet.END, containerId, ConstraintSet.END);
        constraintSet.connect(idValue, ConstraintSet.BOTTOM, containerId, ConstraintSet.BOTTOM);

        constraintSet.applyTo(this);


        if (getPaddingStart() + getPaddingTop() + getPaddingEnd() + getPaddingBottom() == 0) {
            applyDefaultPadding();
        }

        if (getBackground() == null) {
            applyDefaultStyle();
        }

    }


    /**
     * Sets the label first. In icon mode it then sets the icon; in circle mode it sets the label
     * color and the tint of the left compound drawable. Other stateType values update only the
     * label.
     */
    protected void updateStateView() {

        stateView.setText(stateHelper.getLabel(getContext(), state));

        if (stateType == 0) {
            iconView.setImageResource(stateHelper.getIconResource(state));
        }
        else if (stateType == 1) {
            int color = GuiUtils.getColor(getContext(), stateHelper.getColorAttribute(state));
            stateView.setTextColor(color);
            // Index 0 is the left drawable, which applyStateType sets to state_circle in mode 1;
            // it is null when none was set, hence the check.
            Drawable drawable = stateView.getCompoundDrawables()[0];
            if (drawable != null) {
                drawable.setTint(color);
            }
        }

    }


    /**
     * Switches between icon mode (icon visible, no compound drawable) and circle mode (icon gone,
     * state_circle left of the label), then re-renders a non-empty state in the new mode.
     */
    protected void applyStateType() {

        if (stateType == 0) {
            iconView.setVisibility(View.VISIBLE);
            stateView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
        else if (stateType == 1) {
            iconView.setVisibility(View.GONE);
            stateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.state_circle, 0, 0, 0);
        }

        if (!state.isEmpty()) {
            updateStateView();
        }

    }


    /**
     * The new helper is used from the next updateStateView, for example after setState with a
     * different value or after setStateType; the current label stays until then.
     */
    public void setStateHelper(StateHelper value) {
        stateHelper = value;
    }


    public void setTitle(String value) {
        setTextOrHide(titleView, value, true);
    }


    public void setValue(String value) {
        setTextOrHide(valueView, value, true);
    }


    public void setValueTextSize(int value) {
        valueView.setTextSize(TypedValue.COMPLEX_UNIT_SP, (float) value);
    }


    public void setState(String value) {
        // Null is stored as "", so a null after "open" counts as a change and refreshes the view.
        if (value == null) {
            value = "";
        }
        // Repeating the current state, for example "open" twice, does no work.
        if (!value.equals(state)) {
            state = value;
            updateStateView();
        }
    }


    public void setStateType(int value) {
        // The same rule holds for the type: an unchanged value skips applyStateType.
        if (value != stateType) {
            stateType = value;
            applyStateType();
        }
    }


}
