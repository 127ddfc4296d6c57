/*
 * Wraps an optional SwipeRefreshLayout, found by id (srl_refresh by default), and attaches the
 * refresh listener once at construction. If the root view is null or the id finds nothing,
 * setEnabled and setRefreshing do nothing.
 */
package app.ui;

import android.view.View;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.BuhlData.MeinBuero2.R;

public class SwipeRefreshHelper {

    private SwipeRefreshLayout refreshLayout;

    public SwipeRefreshHelper(View rootView, SwipeRefreshLayout.OnRefreshListener listener) {
        this(rootView, R.id.srl_refresh, listener);
    }

    public SwipeRefreshHelper(View rootView, int viewId, SwipeRefreshLayout.OnRefreshListener listener) {
        if (rootView != null) {
            this.refreshLayout = rootView.findViewById(viewId);
            if (this.refreshLayout != null) {
                this.refreshLayout.setOnRefreshListener(listener);
            }
        }
    }

    public void setEnabled(boolean value) {
        if (this.refreshLayout != null && this.refreshLayout.isEnabled() != value) {
            this.refreshLayout.setEnabled(value);
        }
    }

    /**
     * Drives the spinner from code, for example setRefreshing(false) once a load started by the
     * listener has finished.
     */
    public void setRefreshing(boolean value) {
        if (this.refreshLayout != null) {
            this.refreshLayout.setRefreshing(value);
        }
    }
}
