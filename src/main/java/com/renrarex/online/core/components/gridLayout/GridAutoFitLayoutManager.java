package com.renrarex.online.core.components.gridLayout;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layout manager that fits as many columns of at least the column width (dp) into the width
 * as it can, at most maxSpanCount of them; a fixed column count overrides the fitting. The width
 * of one column in pixels is available to adapters through getColumnSize().
 */
public class GridAutoFitLayoutManager extends GridLayoutManager {

    private final float density;
    private int columnCount;
    private int columnWidth;
    private int columnSpacing;
    private int maxSpanCount;
    private int columnSize;

    public GridAutoFitLayoutManager(Context context) {
        super(context, 1);
        density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * A count above 0 fixes the number of columns; 0 lets the width decide.
     */
    public GridAutoFitLayoutManager setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        requestLayout();
        return this;
    }

    public GridAutoFitLayoutManager setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
        this.columnCount = 0;
        requestLayout();
        return this;
    }

    public GridAutoFitLayoutManager setMinColumnWidth(int minColumnWidth) {
        return setColumnWidth(minColumnWidth);
    }

    public GridAutoFitLayoutManager setColumnSpacing(int columnSpacing) {
        this.columnSpacing = columnSpacing;
        requestLayout();
        return this;
    }

    /**
     * 0 means no upper limit.
     */
    public GridAutoFitLayoutManager setMaxSpanCount(int maxSpanCount) {
        this.maxSpanCount = maxSpanCount;
        requestLayout();
        return this;
    }

    public int getColumnSize() {
        return columnSize;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int totalSpace = getOrientation() == VERTICAL
                ? getWidth() - getPaddingLeft() - getPaddingRight()
                : getHeight() - getPaddingTop() - getPaddingBottom();
        if (totalSpace > 0) {
            int spanCount;
            if (columnCount > 0) {
                spanCount = columnCount;
            } else if (columnWidth > 0) {
                int cell = Math.round((columnWidth + columnSpacing) * density);
                spanCount = Math.max(1, totalSpace / cell);
            } else {
                spanCount = 1;
            }
            if (maxSpanCount > 0) {
                spanCount = Math.min(spanCount, maxSpanCount);
            }
            columnSize = totalSpace / spanCount;
            if (spanCount != getSpanCount()) {
                setSpanCount(spanCount);
            }
        }
        super.onLayoutChildren(recycler, state);
    }
}
