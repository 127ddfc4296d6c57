/*
 * A vertical index strip that draws a ListView's section labels evenly down its height and, on
 * touch or drag, scrolls the list to the section under the finger. setListView must be called
 * before any touch. It caches the adapter's SectionIndexer and copies its sections into string
 * labels. onDraw and onTouchEvent both split the same padded height into equal slots, so a touched
 * slot matches the drawn label. When the adapter is not a SectionIndexer, nothing is drawn and
 * touches fall back to the 26-letter count.
 */
package com.renrarex.online.old.components.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.BuhlData.MeinBuero2.R;

import fonts.Typefaces;

import ui.UiUtils;

public class SideSelector extends View {

    private ListView listView;
    private SectionIndexer indexer = null;
    public static char[] letters = {'A', 'B', 'C', 'D', 'E', 'F', 'G', 'H', 'I', 'J', 'K', 'L', 'M', 'N', 'O', 'P', 'Q', 'R', 'S', 'T', 'U', 'V', 'W', 'X', 'Y', 'Z'};
    private String[] sectionLabels;
    private Paint paint;
    private static String className = SideSelector.class.getCanonicalName();

    public SideSelector(Context context) {
        super(context);
        initPaint(context);
    }

    private void initPaint(Context context) {
        setBackgroundColor(0x44ffffff);
        paint = new Paint();
        paint.setColor(0xffa6a9aa);
        // On tablets the size comes from a dimension resource; converting with the pixel unit
        // leaves the value unchanged. Otherwise the size is a fixed 25 pixels.
        if(UiUtils.isTablet(context))
            paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX,
                getResources().getDimension(R.dimen.side_alphabate_txt_size),getResources().getDisplayMetrics()));
        else
            paint.setTextSize(25);


        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTypeface(Typefaces.typeface3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int h = getPaddedHeight();

        if (sectionLabels != null) {
            // Example: a padded height of 260 with 26 labels gives an interval of 10. Label i's
            // baseline is at (i + 1) * 10, so the labels run from 10 to 260.
            float interval = (float) h / (float) sectionLabels.length;
            // Integer division happens before the assignment, so an odd width is rounded down.
            float xPos=getMeasuredWidth()/2;
            for (int i = 0; i < sectionLabels.length; ++i) {
                canvas.drawText(String.valueOf(sectionLabels[i]), xPos, interval + i * interval, paint);
            }
        }

        super.onDraw(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        int y = (int) event.getY();
        // Sections come from sectionLabels, as drawn. For example y = 130 over a padded height
        // of 260 with 26 labels gives 13.0, so section 13.
        int count = sectionLabels != null ? sectionLabels.length : letters.length;
        // Cast to int below, which truncates toward zero. The value is not clamped to count.
        float section = (float) y / (float) getPaddedHeight() * (float) count;


        if (event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE) {
            // Only reached when setListView did not find an indexer, so this cast needs an adapter
            // that implements SectionIndexer.
            if (indexer == null) {
                indexer = (SectionIndexer) listView.getAdapter();
            }
            int position = indexer.getPositionForSection((int) section);
            // -1 leaves the current selection unchanged.
            if (position == -1) {
                return true;
            } else {
                listView.setSelection(position);
            }
        }

        // Every event is consumed, including ACTION_UP, so touches never reach views behind the
        // strip.
        return true;
    }

    public void setListView(ListView _list) {
        listView = _list;

        // For other adapters, sectionLabels stays null and the indexer stays unset.
        if (listView.getAdapter() instanceof SectionIndexer) {
            SectionIndexer indexer2 = (SectionIndexer) listView.getAdapter();
            indexer = indexer2;

            Object[] sections = indexer2.getSections();

            sectionLabels = new String[sections.length];

            for (int i = 0; i < sections.length; i++) {
                sectionLabels[i] = sections[i].toString();
            }
        }
    }

    public SideSelector(Context context, AttributeSet attrs) {
        super(context, attrs);

        initPaint(context);
    }

    public SideSelector(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initPaint(context);
    }

    private int getPaddedHeight() {
        // Keeps 10 pixels off the usable height for both drawing and hit-testing.
        return getHeight() - 10;
    }
}
