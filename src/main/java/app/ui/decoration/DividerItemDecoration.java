/*
 * Draws a divider drawable under each attached RecyclerView child, spanning the list's width
 * inside its horizontal padding. The divider comes from the theme's list divider attribute or from
 * a given drawable resource. No item offsets are added; the divider is only painted in onDraw just
 * below each child.
 */
package app.ui.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {

    private static final int[] ATTRS = new int[]{android.R.attr.listDivider};
    private final Drawable divider;
    private final boolean drawLastDivider;

    public DividerItemDecoration(Context context) {
        // obtainStyledAttributes returns a TypedArray that must be recycled once the drawable has
        // been read.
        TypedArray styledAttributes    = context.obtainStyledAttributes(ATTRS);
        divider        = styledAttributes.getDrawable(0);
        styledAttributes.recycle();
        drawLastDivider = false;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Both constructors set drawLastDivider to false, so the last attached child gets no
        // divider; that child is not necessarily the last adapter item. With no children the count
        // is -1 and the loop does not run.
        int childCount = parent.getChildCount() - (drawLastDivider ? 0 : 1);
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();

        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            int top = child.getBottom() + params.bottomMargin;
            // A child bottom of 200 with bottom margin 8 and intrinsic height 2 gives a divider
            // from 208 to 210.
            int bottom = top + divider.getIntrinsicHeight();
            divider.setBounds(left, top, right, bottom);
            divider.draw(c);
        }
    }

    public DividerItemDecoration(Context context, int dividerRes) {
        this.divider = ContextCompat.getDrawable(context, dividerRes);
        this.drawLastDivider = false;
    }
}
