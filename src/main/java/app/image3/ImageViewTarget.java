/*
 * Adapts the view-based image target to an ImageView. Width and height come from the parent target
 * first. When the parent reports none, they fall back to the view's max width and max height, read
 * by reflection. The scale type is taken from the view while it is still reachable. Drawables and
 * bitmaps are set directly on the view, and animation drawables are started once set.
 */
package app.image3;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import java.lang.reflect.Field;

import app.image2.ViewScale;

import imaging.Logger2;

public class ImageViewTarget extends ViewTarget {

	/**
	 * Returns 0 when the field is missing or unreadable, not positive, or Integer.MAX_VALUE. That
	 * last value is ImageView's default for an unset max size, so 0 keeps meaning undefined.
	 */
	private static int readIntField(Object targetObject, String fieldName) {
		try {
			Field field = ImageView.class.getDeclaredField(fieldName);
			field.setAccessible(true);
			int intValue = (Integer) field.get(targetObject);
			if (intValue > 0 && intValue < Integer.MAX_VALUE) {
				return intValue;
			}
		} catch (Exception ex) {
			Logger2.logException(ex);
		}
		return 0;
	}

	@Override
	public int getHeight() {
		int height = super.getHeight();
		// A value of 0 or less means undefined. The fallback also yields 0 when the view is gone.
		if (height <= 0) {
			ImageView imageView = (ImageView) viewRef.get();
			if (imageView != null) {
				// no height set explicitly, check whether we have a max-height?
				height = readIntField(imageView, "mMaxHeight");
			}
		}
		return height;
	}

	@Override
	public int getWidth() {
		int width = super.getWidth();
		if (width <= 0) {
			ImageView imageView = (ImageView) viewRef.get();
			if (imageView != null) {
				// no width set explicitly, check whether we have a max-width?
				width = readIntField(imageView, "mMaxWidth");
			}
		}
		return width;
	}

	@Override
	public ViewScale getScaleType() {
		ImageView imageView = (ImageView) viewRef.get();
		if (imageView != null) {
			return ViewScale.forView(imageView);
		} else {
			return super.getScaleType();
		}
	}

	@Override
	protected void showDrawable(Drawable drawable, View view) {
		((ImageView) view).setImageDrawable(drawable);
		if (drawable instanceof AnimationDrawable) {
			((AnimationDrawable) drawable).start();
		}
	}

	@Override
	protected void showBitmap(Bitmap bitmap, View view) {
		((ImageView) view).setImageBitmap(bitmap);
	}

	public ImageViewTarget(ImageView imageView) {
		super(imageView);
	}

	@Override
	public ImageView getView() {
		return (ImageView) super.getView();
	}

}
