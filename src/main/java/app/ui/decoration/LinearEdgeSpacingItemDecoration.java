/*
 * Adds a fixed gap after list items: below each item in a vertical list, or to its right in a
 * horizontal one. The gap passes through GuiUtils.dpToPx once in the constructor.
 */
package app.ui.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.util.GuiUtils;

public class LinearEdgeSpacingItemDecoration extends RecyclerView.ItemDecoration {

    protected final int spacing;
    protected final boolean includeEdge;
    protected int orientation;

    public LinearEdgeSpacingItemDecoration(Context context, int spacing) {
        this(context, RecyclerView.VERTICAL, spacing, false);
    }

    public LinearEdgeSpacingItemDecoration(Context context, int orientation, int spacing) {
        this(context, orientation, spacing, false);
    }

    public LinearEdgeSpacingItemDecoration(Context context, int orientation, int spacing, boolean includeEdge) {
        this.orientation = orientation;
        this.spacing = (int) GuiUtils.dpToPx(context, spacing);
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // With includeEdge false every item gets the gap, including the last. With it true only
        // items before the last adapter position do, and none do when there is no adapter.
        // Example: five items with includeEdge true get gaps after positions 0 to 3.
        if (!includeEdge || (parent.getAdapter() != null && (parent.getChildAdapterPosition(view) < (parent.getAdapter().getItemCount() -
                1)))) {
            // Orientation values other than the two RecyclerView constants add no gap.
            if (this.orientation == RecyclerView.VERTICAL) {
                outRect.bottom = spacing;
            } else if (orientation == RecyclerView.HORIZONTAL) {
                outRect.right = spacing;
            }
        }
    }
}
