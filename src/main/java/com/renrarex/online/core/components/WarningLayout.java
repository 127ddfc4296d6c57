/*
 * A warning bar whose text hides by sliding the whole view up by the text's height, with the icon
 * left in view. It starts collapsed: each layout pass measures the text and, while collapsed,
 * moves the view up by that amount. Tapping the icon toggles between states with a short vertical
 * translation animation.
 */
package com.renrarex.online.core.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.BuhlData.MeinBuero2.R;

/**
 * A collapsible warning bar; tapping the icon toggles the warning text.
 */
public class WarningLayout extends ConstraintLayout implements View.OnClickListener {

    private View iconView;
    private TextView textView;

    /**
     * Starts false, so the first layout pass shows the bar collapsed.
     */
    private boolean expanded;
    /**
     * Height of the text view from the last layout pass, used as the upward offset while
     * collapsed.
     */
    private int textHeight;

    public WarningLayout(Context context) {
        super(context);
        init(context);
    }

    public WarningLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WarningLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        ViewGroup.inflate(context, R.layout.warning_layout, this);
        iconView = findViewById(R.id.iv_warning);
        textView = findViewById(R.id.tv_warning);
        if (iconView != null) {
            iconView.setOnClickListener(this);
        }
        if (textView != null) {
            if (isInEditMode()) {
                textView.setText(R.string.warning);
            }
        }
    }

    public void setText(String text) {
        if (textView != null) {
            textView.setText(text);
        }
    }

    /**
     * Cancelling first lets a quick second toggle start from the current position instead of
     * waiting for the running animation to finish.
     */
    private void animateTranslation(int translation, Interpolator interpolator) {
        animate().cancel();
        animate()
                .setDuration(333)
                .setInterpolator(interpolator)
                .translationY(translation)
                .start();
    }

    /**
     * Expanded means translationY is 0; collapsed means it is minus the text height.
     */
    public void expand() {
        if (!expanded) {
            expanded = true;
            animateTranslation(0, new DecelerateInterpolator());
        }
    }

    public void collapse() {
        if (expanded) {
            expanded = false;
            animateTranslation(-textHeight, new AccelerateInterpolator());
        }
    }

    public void toggle() {
        if (expanded) {
            collapse();
        } else {
            expand();
        }
    }

    /**
     * Re-measuring on every layout keeps the collapsed offset right when the text height changes,
     * for example after setText.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (textView != null) {
            textHeight = textView.getHeight();
            if (!expanded) {
                setTranslationY(-textHeight);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == iconView) {
            toggle();
        }
    }
}
