/*
 * Spaces grid items so that the gaps between columns match the spacing and every column gets the
 * same total inset, optionally with the same spacing along the outer edges. The spacing passes
 * through GuiUtils.dpToPx once in the constructor. The column count is read from the
 * GridLayoutManager on each getItemOffsets call.
 */
package app.ui.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.util.GuiUtils;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

    protected final int spacing;
    protected final boolean includeEdge;
    protected int spanCount;

    public GridSpacingItemDecoration(Context context, int spacing, boolean includeEdge) {
        this(context, 1, spacing, includeEdge);
    }

    public GridSpacingItemDecoration(Context context, int spanCount, int spacing, boolean includeEdge) {
        this.setSpanCount(spanCount);
        this.spacing = (int) GuiUtils.dpToPx(context, spacing);
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Any layout manager other than GridLayoutManager is treated as a single column.
        int spanCount = 1;
        final RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (layoutManager instanceof GridLayoutManager) {
            spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        }
        int position = parent.getChildAdapterPosition(view); // item position
        // The column is derived as if every item occupies exactly one span.
        int column = position % spanCount; // item column

        if (position >= 0) {
            // With spacing 12 and 3 columns, the left/right offsets are 12/4, 8/8 and 4/12. Each
            // inner gap sums to 12, and the outer edges also get 12.
            if (includeEdge) {
                // spacing - column * ((1f / spanCount) * spacing)
                outRect.left = spacing - column * spacing / spanCount;

                // (column + 1) * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount;

                // Only the first row gets top spacing, while every row gets bottom spacing, so
                // adjacent rows are separated by a single spacing.
                if (position < spanCount) {
                    outRect.top = spacing;
                }

                outRect.bottom = spacing;
            } else {
                // column * ((1f / spanCount) * spacing)
                outRect.left = column * spacing / spanCount;

                // spacing - (column + 1) * ((1f /    spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount;

                // Without edges the same numbers give 0/8, 4/4 and 8/0, and only rows after the
                // first get top spacing. No space sits above the first row or below the last.
                if (position >= spanCount) {
                    outRect.top = spacing;
                }
            }
        } else {
            // Items without an adapter position, such as ones being removed, get no offsets.
            outRect.left = 0;
            outRect.right = 0;
            outRect.top = 0;
            outRect.bottom = 0;
        }
    }

    public void setSpanCount(int spanCount) {
        this.spanCount = spanCount;
    }
}
