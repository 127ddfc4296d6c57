package com.renrarex.online.old.components.progressview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The round progress indicator of the old screens: the platform's circular progress bar, turning
 * until a progress is set.
 */
public class CircularProgressView extends ProgressBar {

    public CircularProgressView(Context context) {
        this(context, null);
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.progressBarStyle);
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setIndeterminate(true);
    }

    /** Shows a determinate progress of 0 .. 100. */
    public void setProgress(float progress) {
        setIndeterminate(false);
        setProgress(Math.round(progress));
    }
}
