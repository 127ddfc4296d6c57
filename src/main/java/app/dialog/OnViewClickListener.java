/*
 * Single-method callback that receives the clicked View.
 */
package app.dialog;

import android.view.View;

public interface OnViewClickListener {
    void onViewClick(View view);
}
