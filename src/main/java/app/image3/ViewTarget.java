/*
 * Every ImageTarget query reads the same weak reference, so once the view is collected the size
 * methods return 0, isCancelled returns true and getId falls back to this target's own hash.
 * Subclasses supply only showDrawable and showBitmap, which the accept methods call only while the
 * view still exists and only on the main thread; otherwise they return false and show nothing.
 */
package app.image3;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.Reference;
import java.lang.ref.WeakReference;

import app.image2.ViewScale;

/**
 * An image target backed by a view, held weakly so that a loading image keeps no screen alive.
 * Sizes come from the laid-out view, else from its layout params; images are shown only on the
 * main thread.
 */
public abstract class ViewTarget implements ImageTarget {
    protected final Reference<View> viewRef;
    /**
     * When false, the laid-out size is ignored and only a positive size from the layout params
     * counts.
     */
    protected final boolean checkActualViewSize;

    public ViewTarget(View view) {
        // Defaults to preferring the laid-out size over the layout params.
        this(view, true);
    }

    public ViewTarget(View view, boolean checkActualViewSize) {
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        }
        this.viewRef = new WeakReference<>(view);
        this.checkActualViewSize = checkActualViewSize;
    }

    @Override
    public int getWidth() {
        View view = viewRef.get();
        if (view == null) {
            return 0;
        }
        // Example: laid out 300 wide with params width MATCH_PARENT (-1) gives 300; not yet laid
        // out (width 0) with params width 120 gives 120; not laid out with WRAP_CONTENT (-2) gives
        // 0.
        int width = (checkActualViewSize && view.getWidth() > 0) ? view.getWidth() : 0;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (width <= 0 && params != null && params.width > 0) {
            width = params.width;
        }
        return width;
    }

    @Override
    public int getHeight() {
        View view = viewRef.get();
        if (view == null) {
            return 0;
        }
        // Same rule as getWidth, applied to the height.
        int height = (checkActualViewSize && view.getHeight() > 0) ? view.getHeight() : 0;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (height <= 0 && params != null && params.height > 0) {
            height = params.height;
        }
        return height;
    }

    @Override
    public ViewScale getScaleType() {
        return ViewScale.CROP;
    }

    @Override
    public View getView() {
        return viewRef.get();
    }

    @Override
    public boolean isCancelled() {
        return viewRef.get() == null;
    }

    @Override
    public int getId() {
        View view = viewRef.get();
        // While the view lives, two targets on the same view share this id; once it is collected
        // the id switches to this target's identity hash.
        return view == null ? super.hashCode() : view.hashCode();
    }

    @Override
    public boolean acceptsDrawable(Drawable drawable) {
        View view = viewRef.get();
        // Views may only be touched on the main thread, so a call from any other thread returns
        // false without showing the drawable.
        if (view != null && Looper.myLooper() == Looper.getMainLooper()) {
            showDrawable(drawable, view);
            return true;
        }
        return false;
    }

    @Override
    public boolean acceptsBitmap(Bitmap bitmap) {
        View view = viewRef.get();
        if (view != null && Looper.myLooper() == Looper.getMainLooper()) {
            showBitmap(bitmap, view);
            return true;
        }
        return false;
    }

    protected abstract void showDrawable(Drawable drawable, View view);

    protected abstract void showBitmap(Bitmap bitmap, View view);
}
