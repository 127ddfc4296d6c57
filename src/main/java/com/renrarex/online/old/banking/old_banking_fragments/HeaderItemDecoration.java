/*
 * Draws section headers over a RecyclerView's rows and reserves space above rows that the
 * HeaderProvider marks as header positions. getItemOffsets adds the configured top inset to those
 * rows. onDrawOver inflates and measures a single header view the first time it runs, then reuses
 * it for every visible child. For each child it sets that child's header text and draws the view
 * just above the child, either where the text differs from the last drawn header or where the row
 * is a header position. In sticky mode the drawn header is clamped so it never moves above the top
 * of the list.
 */
package com.renrarex.online.old.banking.old_banking_fragments;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.BuhlData.MeinBuero2.R;

public class HeaderItemDecoration extends RecyclerView.ItemDecoration {

   /**
    * Maps adapter positions to header text and decides which positions get reserved space; both
    * methods are called once per visible child on every draw pass.
    */
   public interface HeaderProvider{
       CharSequence getHeaderText(int position);
       boolean isHeaderPosition(int i);
   }

    /**
     * This inset is applied independently of the header's measured height, so the two can differ.
     */
    private final int headerOffset;
    private final boolean sticky;
    private final HeaderProvider provider;

    /**
     * Created lazily inside onDrawOver because measuring it needs the parent's final width and
     * height.
     */
    private View headerView;
    private TextView headerText;

    public HeaderItemDecoration(int headerHeight, boolean sticky, HeaderProvider provider) {
        this.headerOffset = headerHeight;
        this.sticky = sticky;
        this.provider = provider;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, RecyclerView parent, @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // For a view being removed this can be RecyclerView.NO_POSITION (-1), and the provider
        // receives that value unchanged.
        int pos = parent.getChildAdapterPosition(view);
        if (provider.isHeaderPosition(pos)) {
            // Only the top inset is set; the other sides keep whatever super assigned.
            outRect.top = headerOffset;
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas canvas, @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        if (headerView == null) {
            headerView = createHeaderView(parent);
            headerText = headerView.findViewById(R.id.tv_header);
            measureHeader(headerView, parent);

        }
        CharSequence previousHeader = "";


        for (int i = 0; i < parent.getChildCount(); i++) {

            View child = parent.getChildAt(i);
            final int position = parent.getChildAdapterPosition(child);

                 // The text is set before the check, so the one shared view always carries the
                 // current child's text when it is drawn.
                 final CharSequence header = provider.getHeaderText(position);
                headerText.setText(header);
                // Draw a header where the header text changes or at a header position
                if ((!previousHeader.equals(header) || provider.isHeaderPosition(position))) {
                    drawHeader(canvas, child, headerView);
                    previousHeader = header;
                }


        }
    }

    private void drawHeader(Canvas c, View child, View headerView) {
        // Saving and restoring the canvas keeps this translation from shifting anything drawn
        // after the header.
        c.save();
        if (sticky) {
            // With child top 20 and header height 50, max(0, -30) is 0, so the header stays pinned
            // at the top; with child top 120 it is drawn at 70.
            c.translate(0, Math.max(0, child.getTop() - headerView.getHeight()));
        } else {
            // Without clamping, the offset goes negative and the header scrolls off the top
            // together with its row.
            c.translate(0, child.getTop() - headerView.getHeight());
        }
        headerView.draw(c);
        c.restore();
    }

    private void measureHeader(View view, ViewGroup parent) {
        // Width is forced to the parent's width, while the UNSPECIFIED height lets the header take
        // its own content height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight(), View.MeasureSpec.UNSPECIFIED);

        // getChildMeasureSpec subtracts the parent's padding and applies the header's layout
        // params to each spec.
        int childWidth = ViewGroup.getChildMeasureSpec(widthSpec,
                parent.getPaddingLeft() + parent.getPaddingRight(),
                view.getLayoutParams().width);
        int childHeight = ViewGroup.getChildMeasureSpec(heightSpec,
                parent.getPaddingTop() + parent.getPaddingBottom(),
                view.getLayoutParams().height);

        view.measure(childWidth, childHeight);
        // Laid out at the origin, so its on-screen position comes only from the canvas translation
        // in drawHeader.
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
    }

    private View createHeaderView(RecyclerView parent) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_header, parent, false);

        return view;
    }
}
