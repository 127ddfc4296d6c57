package com.renrarex.online.core.components.gridLayout;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/** A grid with a fixed number of columns (at least one). */
public class GridColumnLayoutManager extends GridLayoutManager {

    public GridColumnLayoutManager(Context context, int columnCount) {
        super(context, Math.max(1, columnCount));
    }
}
