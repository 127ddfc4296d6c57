/*
 * ViewPager whose swiping can be switched off and whose animated page changes use a fixed
 * duration. Constructors apply the defaults (swipe on, 350 ms) and let two styled attributes
 * override them. They then install a DurationScroller into ViewPager's private scroller field by
 * reflection.
 */
package com.renrarex.online.core.components;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import app.attrs.StyleableAttributeIds;
import app.log.AppLog;

import java.lang.reflect.Field;

public class CustomViewPager extends ViewPager {

    private boolean swipeEnabled;
    private int scrollDuration;

    public CustomViewPager(Context context) {
        super(context);

        setDefaults();
        readAttributes(context, null);
        init();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);

        setDefaults();
        readAttributes(context, attrs);
        init();
    }

    protected void setDefaults() {
        swipeEnabled = true;
        scrollDuration = 350;
    }

    protected void readAttributes(final Context context, final AttributeSet attributes) {
        if (attributes != null) {
            final TypedArray a = context.obtainStyledAttributes(
                    attributes, StyleableAttributeIds.customViewPager, 0, 0);

            if (a.hasValue(1)) {
                swipeEnabled = a.getBoolean(1, swipeEnabled);
            }

            if (a.hasValue(0)) {
                // A value of 0 or less makes DurationScroller keep the durations that ViewPager
                // requests.
                scrollDuration = a.getInt(0, scrollDuration);
            }

            a.recycle();
        }
    }

    protected void init() {
        setCustomScroller(scrollDuration);
    }

    /**
     * Reads the private mScroller and sInterpolator fields, so the replacement keeps the pager's
     * own interpolator and only the duration changes. If a field is missing or inaccessible, the
     * exception is logged and the stock scroller stays in place.
     */
    private void setCustomScroller(int millis) {
        try {
            Field fld = ViewPager.class.getDeclaredField("mScroller");
            fld.setAccessible(true);

            Field f = ViewPager.class.getDeclaredField("sInterpolator");
            f.setAccessible(true);

            fld.set(this, new DurationScroller(getContext(), (Interpolator) f.get(null))
                    .setDuration(millis));
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("CustomViewPager", "setCustomScroller()", ex);
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(@NonNull MotionEvent event) {
        // With swipe off, super is not called and false is returned, so the pager does not
        // intercept drags and child views still receive their touches.
        return swipeEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public boolean onTouchEvent(MotionEvent event) {
        // With swipe off, drags reaching the pager itself are not consumed; page changes through
        // setCurrentItem do not depend on this.
        return swipeEnabled && super.onTouchEvent(event);
    }

    /**
     * Takes effect on the next touch event and leaves the scroll duration as it is.
     */
    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /**
     * Scroller that substitutes its own duration when it is positive: with 350 set, a startScroll
     * asking for 600 ms runs for 350 ms, and with 0 or less the requested duration is kept.
     */
    public static class DurationScroller extends Scroller {

        protected int scrollDuration = 0;

        public DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, (scrollDuration > 0) ? scrollDuration : duration);
        }

        /**
         * Returns this so the call can be chained onto the constructor.
         */
        public DurationScroller setDuration(int duration) {
            scrollDuration = duration;
            return this;
        }
    }
}
