/*
 * Shows or hides a wait overlay found by id inside a given view, with an optional message and
 * cancel control. The message and cancel children are bound only when the overlay is a
 * ConstraintLayout; otherwise only its visibility changes. With a null view, or an id that finds
 * nothing, every call does nothing and isShowing stays false.
 */
package app.ui;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.BuhlData.MeinBuero2.R;

@Deprecated
public class LoadingOverlay {

    private View container;
    private TextView messageView;
    private TextView cancelView;
    private boolean visible;

    public LoadingOverlay(View view) {
        this(view, null, R.id.fl_wait);
    }

    /**
     * A null clickListener leaves the cancel control without a listener.
     */
    public LoadingOverlay(View view, View.OnClickListener clickListener, int viewId) {
        super();
        if (view != null) {
            this.container = view.findViewById(viewId);
            bindViews();
            setCancelListener(clickListener);
        }
    }

    private void bindViews() {
        if (this.container instanceof ConstraintLayout) {
            this.messageView = this.container.findViewById(R.id.tv_message);
            this.cancelView = this.container.findViewById(R.id.tv_cancel);
        }
    }

    public void setCancelListener(View.OnClickListener clickListener) {
        if (this.cancelView != null && clickListener != null) {
            this.cancelView.setOnClickListener(clickListener);
        }
    }

    public boolean isShowing() {
        return this.visible;
    }

    /**
     * Passes no message and non-cancelable, so showing the overlay this way also hides the message
     * and cancel views.
     */
    public void setVisible(boolean visible) {
        show(visible, null, false);
    }

    public void show(boolean visible, String message, boolean cancelable) {
        if (this.container != null) {
            this.visible = visible;
            this.container.setVisibility(visible ? View.VISIBLE : View.GONE);
            if (this.messageView != null) {
                // A null message hides the message view, while an empty string still shows it.
                this.messageView.setVisibility((message != null) ? View.VISIBLE : View.GONE);
                this.messageView.setText(message);
            }
            if (this.cancelView != null) {
                this.cancelView.setVisibility(cancelable ? View.VISIBLE : View.GONE);
            }
        }
    }
}
