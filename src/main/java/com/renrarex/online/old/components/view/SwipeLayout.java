/*
 * Uses a ViewDragHelper on the last child, the surface, and positions each bottom view in
 * dragEdges relative to it after every layout and every drag step. Touches are intercepted only
 * when the view is enabled, has at least one edge and no SwipeDenier refuses. The horizontal clamp
 * picks currentDirection from the side of its rest position the surface is dragged to. Position
 * changes go through dispatchSwipeEvent, whether they come from a drag, an animated settle driven
 * by computeScroll, or an instant jump in slideTo. That method derives the Open, Middle or Close
 * status and tells listeners what changed since its last call.
 */
package com.renrarex.online.old.components.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;
import androidx.customview.widget.ViewDragHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A row whose top (surface) view, the last child, can be dragged sideways to reveal a bottom view
 * with actions. The bottom view sits at the drag edge: for SwipeDirection.Right it lies at the
 * right and the surface is dragged to the left to show it.
 */
public class SwipeLayout extends FrameLayout {

    public enum ShowMode {
        /** The bottom view lies still under the surface. */
        LayDown,
        /** The bottom view is pulled in beside the surface. */
        PullOut
    }

    public enum SwipeDirection {
        Left, Right
    }

    public enum Status {
        Open, Close, Middle
    }

    public interface SwipeListener {
        void onStartOpen(SwipeLayout layout);

        void onOpen(SwipeLayout layout);

        void onStartClose(SwipeLayout layout);

        void onClose(SwipeLayout layout);

        void onUpdate(SwipeLayout layout, int leftOffset, int topOffset);

        void onHandRelease(SwipeLayout layout, float xvel, float yvel);
    }

    /** A blocker can keep a touch from starting a swipe. */
    public interface SwipeDenier {
        boolean shouldDenySwipe(MotionEvent event);
    }

    /** The registered listeners (the screens call the list by several names). */
    public final List<SwipeListener> listeners = new ArrayList<>();
    /**
     * These three fields are the same list object as listeners, so adding or removing through any
     * name affects all of them.
     */
    public final List<SwipeListener> swipeListeners = listeners;
    public final List<SwipeListener> itemList = listeners;
    public final List<SwipeListener> swipeViews = listeners;
    /** The blockers asked before a swipe starts. */
    public final List<SwipeDenier> swipeBlockers = new ArrayList<>();
    /** The bottom view at each edge. */
    public final Map<SwipeDirection, View> dragEdges = new LinkedHashMap<>();

    private final ViewDragHelper dragHelper;
    private ShowMode showMode = ShowMode.PullOut;
    /**
     * The edge open() targets and whose bottom view width sets the drag distance; addDrag and
     * dragging the surface change it.
     */
    private SwipeDirection currentDirection = SwipeDirection.Right;
    private boolean leftSwipeEnabled = true;
    private boolean rightSwipeEnabled = true;
    /**
     * Status at the last dispatch, compared with the new one to decide which start, open and close
     * callbacks fire.
     */
    private Status lastStatus = Status.Close;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        dragHelper = ViewDragHelper.create(this, new DragCallback());
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
        requestLayout();
    }

    public ShowMode getShowMode() {
        return showMode;
    }

    /** Puts a bottom view at the given edge. */
    public void addDrag(SwipeDirection direction, View bottomView) {
        if (bottomView != null) {
            dragEdges.put(direction, bottomView);
            // The most recently added edge becomes the one open() opens to.
            currentDirection = direction;
            requestLayout();
        }
    }

    public void setBottomView(SwipeDirection direction, View bottomView) {
        addDrag(direction, bottomView);
    }

    public void addSwipeListener(SwipeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeSwipeListener(SwipeListener listener) {
        listeners.remove(listener);
    }

    public void setLeftSwipeEnabled(boolean enabled) {
        leftSwipeEnabled = enabled;
    }

    public void setRightSwipeEnabled(boolean enabled) {
        rightSwipeEnabled = enabled;
    }

    public View getSurfaceView() {
        // The last child is the surface because FrameLayout draws later children on top.
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    public View getCurrentBottomView() {
        return dragEdges.get(currentDirection);
    }

    private boolean isSwipeEnabled(SwipeDirection direction) {
        // An edge can be swiped to only when it has a bottom view and its flag is on.
        return dragEdges.get(direction) != null
                && (direction == SwipeDirection.Left ? leftSwipeEnabled : rightSwipeEnabled);
    }

    private int dragDistance() {
        View bottom = getCurrentBottomView();
        // The width is zero until the bottom view has been laid out, so before that open() leaves
        // the surface where it is.
        return bottom == null ? 0 : bottom.getWidth();
    }

    public Status getOpenStatus() {
        View surface = getSurfaceView();
        if (surface == null || surface.getLeft() == getPaddingLeft()) {
            return Status.Close;
        }
        // Any offset of at least the drag distance counts as open: with a 120-pixel bottom view
        // and no padding, a surface left of -60 is Middle and -120 is Open.
        return Math.abs(surface.getLeft() - getPaddingLeft()) >= dragDistance() ? Status.Open : Status.Middle;
    }

    /** Where the surface rests when the row is open to the current edge. */
    private int openLeft() {
        // For the right edge the surface moves left by the drag distance: no padding and a
        // 120-pixel bottom view give -120, while for the left edge they give 120.
        return currentDirection == SwipeDirection.Right ? getPaddingLeft() - dragDistance() : getPaddingLeft() + dragDistance();
    }

    public void open() {
        slideTo(openLeft(), true);
    }

    public void close() {
        close(true);
    }

    public void close(boolean smooth) {
        slideTo(getPaddingLeft(), smooth);
    }

    private void slideTo(int left, boolean smooth) {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        // Animating needs a laid-out view and a helper that reports movement still to do; frames
        // then come from computeScroll, and each step reaches listeners through
        // onViewPositionChanged.
        if (smooth && isLaidOut() && dragHelper.smoothSlideViewTo(surface, left, getPaddingTop())) {
            ViewCompat.postInvalidateOnAnimation(this);
        } else {
            // Otherwise any running settle is stopped and the surface jumps straight to the
            // target, with bottom views and listeners updated at once.
            dragHelper.abort();
            surface.offsetLeftAndRight(left - surface.getLeft());
            layoutBottom();
            dispatchSwipeEvent(left - surface.getLeft());
        }
    }

    @Override
    public void computeScroll() {
        super.computeScroll();
        // continueSettling moves the surface one step and returns true until it arrives, so
        // another frame is requested each time.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        View surface = getSurfaceView();
        // FrameLayout's layout puts the surface back at rest, so the offset saved before it is
        // reapplied after, keeping an open or half-open row as it was.
        int offset = surface == null ? 0 : surface.getLeft() - getPaddingLeft();
        super.onLayout(changed, left, top, right, bottom);
        if (surface != null && offset != 0) {
            surface.offsetLeftAndRight(offset);
        }
        layoutBottom();
    }

    /** Places the bottom views: pulled in beside the surface, or lying at their edge. */
    private void layoutBottom() {
        View surface = getSurfaceView();
        if (surface == null) {
            return;
        }
        for (Map.Entry<SwipeDirection, View> entry : dragEdges.entrySet()) {
            View bottom = entry.getValue();
            int width = bottom.getMeasuredWidth();
            int l;
            if (entry.getKey() == SwipeDirection.Right) {
                // PullOut on the right starts the view at the surface's right edge so it slides in
                // with it; LayDown fixes it at the right padding, so width 400, no padding and a
                // 120-pixel view give 280.
                l = showMode == ShowMode.PullOut ? surface.getRight() : getWidth() - getPaddingRight() - width;
            } else {
                l = showMode == ShowMode.PullOut ? surface.getLeft() - width : getPaddingLeft();
            }
            // Measured width is used because the bottom view may not have been laid out yet; its
            // top and bottom follow the surface.
            bottom.layout(l, surface.getTop(), l + width, surface.getBottom());
        }
    }

    private void dispatchSwipeEvent(int dx) {
        Status status = getOpenStatus();
        View surface = getSurfaceView();
        int leftOffset = surface == null ? 0 : surface.getLeft();
        int topOffset = surface == null ? 0 : surface.getTop();
        // Iterating over a copy lets a listener add or remove listeners during its callback.
        for (SwipeListener listener : new ArrayList<>(listeners)) {
            // Close to Middle means opening started and Open to Middle means closing started; a
            // jump straight between Close and Open fires only onOpen or onClose.
            if (status == Status.Middle && lastStatus == Status.Close) {
                listener.onStartOpen(this);
            } else if (status == Status.Middle && lastStatus == Status.Open) {
                listener.onStartClose(this);
            }
            listener.onUpdate(this, leftOffset, topOffset);
            if (status == Status.Open && lastStatus != Status.Open) {
                listener.onOpen(this);
            } else if (status == Status.Close && lastStatus != Status.Close) {
                listener.onClose(this);
            }
        }
        // Updated only after every listener has been told, so all of them see the same transition.
        lastStatus = status;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || dragEdges.isEmpty()) {
            return false;
        }
        // A denier returning true keeps this touch from being intercepted, leaving it to the
        // children.
        for (SwipeDenier denier : swipeBlockers) {
            if (denier != null && denier.shouldDenySwipe(ev)) {
                return false;
            }
        }
        return dragHelper.shouldInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || dragEdges.isEmpty()) {
            return super.onTouchEvent(event);
        }
        dragHelper.processTouchEvent(event);
        // Returning true keeps the rest of the gesture coming here, so the helper sees the whole
        // drag.
        return true;
    }

    private class DragCallback extends ViewDragHelper.Callback {
        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the surface is draggable, and only while at least one edge can be swiped to.
            return child == getSurfaceView()
                    && (isSwipeEnabled(SwipeDirection.Left) || isSwipeEnabled(SwipeDirection.Right));
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // The helper only captures a drag during interception when this range is above zero,
            // and it stays zero until the current bottom view has a width.
            return dragDistance();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            int start = getPaddingLeft();
            if (left < start) {
                // dragged to the left: shows the right edge's view
                if (!isSwipeEnabled(SwipeDirection.Right)) {
                    return start;
                }
                // The side of the rest position decides the current edge, so dragging back past
                // the rest point switches edges.
                currentDirection = SwipeDirection.Right;
                return Math.max(left, start - dragDistance());
            }
            if (left > start) {
                if (!isSwipeEnabled(SwipeDirection.Left)) {
                    return start;
                }
                currentDirection = SwipeDirection.Left;
                return Math.min(left, start + dragDistance());
            }
            return left;
        }

        @Override
        public int clampViewPositionVertical(View child, int top, int dy) {
            // The surface never moves vertically.
            return getPaddingTop();
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            // Bottom views are repositioned on every step, so PullOut views follow the surface.
            layoutBottom();
            dispatchSwipeEvent(dx);
            invalidate();
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            for (SwipeListener listener : new ArrayList<>(listeners)) {
                listener.onHandRelease(SwipeLayout.this, xvel, yvel);
            }
            int shown = Math.abs(releasedChild.getLeft() - getPaddingLeft());
            // Opening means moving away from rest: leftward for the right edge, rightward for the
            // left edge.
            boolean towardsOpen = currentDirection == SwipeDirection.Right ? xvel < 0 : xvel > 0;
            // A fling faster than the helper's minimum velocity decides by its direction;
            // otherwise the row opens when more than half is shown, so with 120 pixels, 70 shown
            // opens and 50 closes.
            boolean open = Math.abs(xvel) > dragHelper.getMinVelocity() ? towardsOpen : shown > dragDistance() / 2;
            int target = open ? openLeft() : getPaddingLeft();
            // True means the surface must still move, so a frame is requested and computeScroll
            // completes the settle.
            if (dragHelper.settleCapturedViewAt(target, getPaddingTop())) {
                ViewCompat.postInvalidateOnAnimation(SwipeLayout.this);
            }
        }
    }
}
