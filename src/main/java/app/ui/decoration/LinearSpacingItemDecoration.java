/*
 * Adds space only at the two ends of a linear list: startSpacing before the first adapter item and
 * endSpacing after the last. The space goes above and below in vertical lists, left and right in
 * horizontal ones. Both values pass through GuiUtils.dpToPx in the constructor, and items in
 * between get no offset.
 */
package app.ui.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.GuiUtils;

public class LinearSpacingItemDecoration extends RecyclerView.ItemDecoration {

    protected final int startSpacing;
    protected final int endSpacing;
    protected int orientation;

    public LinearSpacingItemDecoration(Context context, int orientation, int spacing) {
        // Uses the same value for both ends.
        this(context, orientation, spacing, spacing);
    }

    public LinearSpacingItemDecoration(Context context, int orientation, int startSpacing, int endSpacing) {
        this.setOrientation(orientation);
        this.startSpacing = (int) GuiUtils.dpToPx(context, startSpacing);
        this.endSpacing = (int) GuiUtils.dpToPx(context, endSpacing);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = (parent.getAdapter() == null) ? -1 : parent.getChildAdapterPosition(view);

        // In a single-item list, position 0 is both first and last, but this branch wins, so only
        // startSpacing is applied.
        if (position == 0) {
            if (orientation == RecyclerView.VERTICAL) {
                outRect.top = startSpacing;
            } else if (orientation == RecyclerView.HORIZONTAL) {
                outRect.left = startSpacing;
            }
        } else if (position == (parent.getAdapter().getItemCount() - 1)) {
            if (orientation == RecyclerView.VERTICAL) {
                outRect.bottom = endSpacing;
            } else if (orientation == RecyclerView.HORIZONTAL) {
                outRect.right = endSpacing;
            }
        }
    }

    /**
     * The value is not checked; anything other than the two RecyclerView constants results in no
     * offsets.
     */
    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
