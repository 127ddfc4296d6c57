package app.image3;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.image2.ViewScale;

/**
 * Describes one image request: requested size, scale type, cancellation state and a view that may
 * be absent. A width or height of 0 means undefined. Each acceptsX call lets the implementation
 * refuse to show a loaded image.
 */
public interface ImageTarget {

	/**
	 * The id of this request
	 */
	int getId();

	/**
	 * The desired height of the bitmap, or 0 if undefined
	 */
	int getHeight();

	/**
	 * The desired width of the bitmap, or 0 if undefined
	 */
	int getWidth();

	/**
	 * The underlying {@link android.view.View} of this image target
	 *
	 * @return or null if we do not have access for it
	 */
	View getView();

	/**
	 * The {@link ViewScale} in which the image should be displayed
	 */
	ViewScale getScaleType();

	/**
	 * Indicates whether this image request has been cancelled.
	 */
	boolean isCancelled();

	/**
	 * Accepts {@link Drawable}
	 * <p>
	 * In your implementation of {@link ImageTarget} you can decide whether you have suitable
	 * {@link View} to show this {@link Drawable} or not.
	 * <p>
	 * If you return {@code false} from this method, then {@link Drawable} mustn't be shown, on
	 * the other hand, if you return {@code true} from this method, then {@link Drawable} should be shown.
	 */
	boolean acceptsDrawable(Drawable drawable);

	/**
	 * Accepts {@link Bitmap}
	 * <p>
	 * In your implementation of {@link ImageTarget} you can decide whether you have suitable
	 * {@link View} to show this {@link Bitmap} or not.
	 * <p>
	 * If you return {@code false} from this method, then {@link Bitmap} mustn't be shown, on
	 * the other hand, if you return {@code true} from this method, then {@link Bitmap} should be shown.
	 */
	boolean acceptsBitmap(Bitmap bitmap);
}
