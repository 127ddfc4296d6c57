/*
 * A full-area waiting overlay that shows an animated image, an optional message, an optional
 * progress bar and a cancel label. init inflates the child views, makes the overlay clickable and
 * starts it hidden. Callers can chain reset, setMessage and setProgress, then call show or hide,
 * which start or stop the animation along with the visibility change. setVisibility is routed
 * through show and hide, so the animation stays in step with whether the overlay is visible.
 */
package com.renrarex.online.core.components;

import android.content.Context;
import android.graphics.drawable.AnimatedVectorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import app.log.AppLog;

import com.BuhlData.MeinBuero2.R;

/**
 * A view for overlay over other views.
 * Displays a "please wait..." animation.
 */
public class WaitOverlayLayout extends ConstraintLayout implements View.OnClickListener {

    private String message;
    private TextView messageView;
    private Integer progress;
    private ProgressBar progressBar;
    private TextView cancelView;
    private ImageView progressImage;
    private OnClickListener cancelListener;

    public WaitOverlayLayout(Context context) {
        super(context);
        init(context);
    }

    public WaitOverlayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WaitOverlayLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        if (!isInEditMode() && AppLog.isLoggingEnabled()) {
            AppLog.debug("WaitOverlayLayout", "init()");
        }
        // The layout is inflated into this view itself, and each child lookup is null-checked, so
        // a layout without a child simply skips that feature.
        ViewGroup.inflate(context, R.layout.wait_overlay_layout, this);
        // Registering a listener makes the overlay clickable, so taps on it are consumed instead
        // of reaching views beneath; onClick ignores them.
        setOnClickListener(this);
        progressImage = findViewById(R.id.iv_progress);
        progressBar = findViewById(R.id.pb_progress);
        messageView = findViewById(R.id.tv_message);
        cancelView = findViewById(R.id.tv_cancel);
        if (cancelView != null) {
            cancelView.setOnClickListener(this);
        }
        if (!isInEditMode()) {
            // Calls super so the overlay starts hidden without going through hide().
            super.setVisibility(View.GONE);
        }
    }

    public void update() {
    }

    public void onHideRequested(int visibility) {
        hide();
    }

    /**
     * Clears the message, progress and cancel listener and hides their views. The overlay's own
     * visibility is left as it is.
     */
    public WaitOverlayLayout reset() {
        if (!isInEditMode() && AppLog.isLoggingEnabled()) {
            AppLog.debug("WaitOverlayLayout", "reset()");
        }
        message = null;
        progress = null;
        cancelListener = null;
        if (cancelView != null) {
            cancelView.setVisibility(View.GONE);
        }
        if (messageView != null) {
            messageView.setVisibility(View.GONE);
        }
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
        return this;
    }

    /**
     * A null message hides the message view; any other value sets the text and shows it.
     */
    public WaitOverlayLayout setMessage(String message) {
        if (!isInEditMode() && AppLog.isLoggingEnabled()) {
            AppLog.debug("WaitOverlayLayout", String.format("setMessage('%s')", message));
        }
        this.message = message;
        if (messageView != null) {
            if (message != null) {
                messageView.setText(message);
                messageView.setVisibility(View.VISIBLE);
            } else {
                messageView.setVisibility(View.GONE);
            }
        }
        return this;
    }

    /**
     * Resource id 0 counts as no message and hides the message view.
     */
    public WaitOverlayLayout setMessageResource(int resId) {
        return setMessage(resId == 0 ? null : getContext().getString(resId));
    }

    /**
     * A null progress hides the bar; otherwise the value is passed straight to
     * ProgressBar.setProgress.
     */
    public WaitOverlayLayout setProgress(Integer progress) {
        if (!isInEditMode() && AppLog.isLoggingEnabled()) {
            AppLog.debug("WaitOverlayLayout", String.format("setProgress(%s)", progress));
        }
        this.progress = progress;
        if (progressBar != null) {
            if (progress != null) {
                progressBar.setProgress(progress);
                progressBar.setVisibility(VISIBLE);
            } else {
                progressBar.setVisibility(GONE);
            }
        }
        return this;
    }

    /**
     * Any exception, including a failed cast when the image's drawable is not an
     * AnimatedVectorDrawable, is caught and logged, never thrown.
     */
    public void startAnimation() {
        if (progressImage != null) {
            try {
                ((AnimatedVectorDrawable)progressImage.getDrawable()).start();
            } catch (Exception ex) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("WaitOverlayLayout", "startAnimation()", ex);
                }
            }
        }
    }

    public void stopAnimation() {
        if (progressImage != null) {
            try {
                ((AnimatedVectorDrawable)progressImage.getDrawable()).stop();
            } catch (Exception ex) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("WaitOverlayLayout", "stopAnimation()", ex);
                }
            }
        }
    }

    /**
     * Returns true only when this call made the overlay visible. INVISIBLE counts as not showing,
     * so it is also started and shown.
     */
    public boolean show() {
        if (!isInEditMode() && AppLog.isLoggingEnabled()) {
            AppLog.debug("WaitOverlayLayout", "show()");
        }
        boolean previousVisibility = isShowing();
        if (!previousVisibility) {
            startAnimation();
            super.setVisibility(View.VISIBLE);
        } else {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug("WaitOverlayLayout", "show() => always showing");
            }
        }
        return !previousVisibility;
    }

    /**
     * previousVisibility is true when the overlay is already GONE. In that case nothing happens
     * and false is returned; otherwise the animation is stopped and the overlay hidden.
     */
    public boolean hide() {
        if (!isInEditMode() && AppLog.isLoggingEnabled()) {
            AppLog.debug("WaitOverlayLayout", "hide()");
        }
        boolean previousVisibility = super.getVisibility() == View.GONE;
        if (!previousVisibility) {
            stopAnimation();
            super.setVisibility(View.GONE);
        } else {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug("WaitOverlayLayout", "hide() => always hidden");
            }
        }
        return !previousVisibility;
    }

    public boolean isShowing() {
        return super.getVisibility() == View.VISIBLE;
    }

    /**
     * VISIBLE and GONE go through show and hide so the animation starts and stops with them; other
     * values such as INVISIBLE go straight to the superclass.
     */
    @Override
    public void setVisibility(int visibility) {
        if (visibility == View.VISIBLE) {
            show();
        } else if (visibility == View.GONE) {
            hide();
        } else {
            super.setVisibility(visibility);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the cancel label triggers the cancel listener, which receives the overlay itself as
        // the view.
        if (v == cancelView) {
            if (cancelListener != null) {
                cancelListener.onClick(this);
            }
        }
    }
}
