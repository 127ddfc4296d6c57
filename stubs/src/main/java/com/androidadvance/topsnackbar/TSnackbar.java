// Stand-in for the TopSnackbar widget (com.androidadvance:topsnackbar), which no registry serves: a message bar shown at the top of a view.
package com.androidadvance.topsnackbar;

import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

public final class TSnackbar {

    public static final int LENGTH_INDEFINITE = -2;
    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    public static abstract class Callback {
        public static final int DISMISS_EVENT_TIMEOUT = 2;

        public void onShown(TSnackbar snackbar) {
        }

        public void onDismissed(TSnackbar snackbar, int event) {
        }
    }

    private final ViewGroup parent;
    private final LinearLayout view;
    private final int duration;
    private Callback callback;

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new LinearLayout(parent.getContext());
        TextView textView = new TextView(parent.getContext());
        textView.setId(com.google.android.material.R.id.snackbar_text);
        textView.setText(text);
        view.addView(textView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (parent instanceof CoordinatorLayout) {
            CoordinatorLayout.LayoutParams lp = new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.gravity = Gravity.TOP;
            view.setLayoutParams(lp);
        } else {
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        }
    }

    /**
     * A bar for the nearest FrameLayout or CoordinatorLayout at or above the view.
     */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        ViewGroup fallback = null;
        View current = view;
        while (current != null) {
            if (current instanceof FrameLayout || current instanceof CoordinatorLayout) {
                return new TSnackbar((ViewGroup) current, text, duration);
            }
            if (current instanceof ViewGroup) {
                fallback = (ViewGroup) current;
            }
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        if (fallback == null) {
            throw new IllegalArgumentException("No parent view to show the bar in");
        }
        return new TSnackbar(fallback, text, duration);
    }

    public View getView() {
        return view;
    }

    /**
     * The widest the bar may be; -1 for the parent's whole width.
     */
    public TSnackbar setMaxWidth(int width) {
        if (width > 0) {
            view.getLayoutParams().width = width;
        }
        return this;
    }

    public TSnackbar setCallback(Callback value) {
        callback = value;
        return this;
    }

    /**
     * Adds the bar at once, with no animation and no queue, so bars from several make calls can
     * show together; the library's bars go through a manager that shows one at a time.
     */
    public void show() {
        if (view.getParent() == null) {
            parent.addView(view);
        }
        if (callback != null) {
            callback.onShown(this);
        }
        if (duration != LENGTH_INDEFINITE) {
            new Handler(Looper.getMainLooper()).postDelayed(this::dismiss, duration == LENGTH_SHORT ? 1500 : 2750);
        }
    }

    public void dismiss() {
        if (view.getParent() != null) {
            parent.removeView(view);
            if (callback != null) {
                // Reports DISMISS_EVENT_TIMEOUT even when dismiss is called directly; the library
                // reports a manual dismiss for such a call.
                callback.onDismissed(this, Callback.DISMISS_EVENT_TIMEOUT);
            }
        }
    }
}
