package app.image3;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import app.image2.ImageSize;
import app.image2.ViewScale;

/**
 * A target with no view. It is never cancelled, accepts every image, and keeps the size and scale
 * given at construction.
 */
public class SimpleImageTarget implements ImageTarget {

	protected final String cacheKey;
	protected final ImageSize imageSize;
	protected final ViewScale scaleType;

	public SimpleImageTarget(String cacheKey, ImageSize imageSize, ViewScale scaleType) {
		// getWidth, getHeight and getScaleType use these fields without checks, so null is
		// rejected here.
		if (imageSize == null) {
			throw new IllegalArgumentException("imageSize must not be null");
		}
		if (scaleType == null) {
			throw new IllegalArgumentException("scaleType must not be null");
		}
		this.cacheKey = cacheKey;
		this.imageSize = imageSize;
		this.scaleType = scaleType;
	}

	@Override
	public int getHeight() {
		return imageSize.getHeight();
	}

	@Override
	public int getWidth() {
		return imageSize.getWidth();
	}

	@Override
	public boolean acceptsDrawable(Drawable drawable) {
		// Diese Klasse hat keine explizite Angabe über die passenden Drawable
		return true;
	}

	@Override
	public boolean acceptsBitmap(Bitmap bitmap) {
		// Diese Klasse hat keine explizite Angabe über die passenden Bitmap
		return true;
	}

	@Override
	public View getView() {
		// eine "virtuelle" Klasse hat keine zugehörige View ...
		return null;
	}

	@Override
	public boolean isCancelled() {
		// eine "virtuelle" Klasse kann nicht abgebrochen werden
		return false;
	}

	@Override
	public int getId() {
		// Equal cache keys give equal ids. A null or empty key falls back to the identity hash, so
		// such targets never share an id.
		return TextUtils.isEmpty(cacheKey) ? super.hashCode() : cacheKey.hashCode();
	}

	@Override
	public ViewScale getScaleType() {
		return scaleType;
	}

}
