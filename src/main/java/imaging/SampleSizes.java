package imaging;

import android.opengl.GLES10;

import app.image2.ImageSize;
import app.image2.ViewScale;
import app.image3.ImageTarget;

public final class SampleSizes {

	/**
	 * Maximum size of a bitmap: the GL maximum texture size, but at least 2048
	 */
	private static ImageSize maxSize;

	static {
		// The array starts at 0, so if the query writes nothing, the 2048 floor applies.
		int maxTextureSize[] = new int[1];
		GLES10.glGetIntegerv(GLES10.GL_MAX_TEXTURE_SIZE, maxTextureSize, 0);
		int size = Math.max(maxTextureSize[0], 2048); // force at least 2048
		maxSize = new ImageSize(size, size);
	}

	/**
	 * Calculates an inSampleSize for decoding a bitmap of the source size down to the scaled size,
	 * limited so that the decoded bitmap fits into the maximum bitmap size.
	 *
	 * @param srcSize The raw dimensions of the bitmap.
	 * @param scaleSize The scaled dimensions of the bitmap needed.
	 * @param scale How to scale the bitmap.
	 * @param powerOf2Scale Set to return value as a power of 2 or not.
	 * @return The value to be used for inSampleSize
	 */
	public static int calculateInSampleSize(ImageSize srcSize, ImageSize scaleSize, ViewScale scale, boolean powerOf2Scale) {
		int srcWidth = srcSize.getWidth();
		int srcHeight = srcSize.getHeight();
		int destWidth = scaleSize.getWidth();
		int destHeight = scaleSize.getHeight();

		int inSampleSize = 1;
		switch (scale) {
			case FIT_INSIDE:
				if (powerOf2Scale) {
					// Halves are compared so the decoded bitmap stays at least the requested size.
					// For 4000x3000 into 500x500 the result is 4, giving 1000x750.
					final int halfWidth = srcWidth / 2;
					final int halfHeight = srcHeight / 2;

					// Double the sample size until both halved dimensions fit into the requested size
					while ((halfWidth / inSampleSize) > destWidth
							|| (halfHeight / inSampleSize) > destHeight) {
						inSampleSize *= 2;
					}
				} else {
					// destWidth and destHeight must be nonzero, as integer division by zero
					// throws. A destination larger than the source yields 0, which is raised to 1
					// below.
					inSampleSize = Math.max(
							srcWidth / destWidth,
							srcHeight / destHeight);
				}
				break;
			case CROP:
				if (powerOf2Scale) {
					final int halfWidth = srcWidth / 2;
					final int halfHeight = srcHeight / 2;

					// Unlike FIT_INSIDE this uses &&, so doubling stops once either side would
					// drop to the requested size. The other side then still covers the crop area.
					while ((halfWidth / inSampleSize) > destWidth
							&& (halfHeight / inSampleSize) > destHeight) {
						inSampleSize *= 2;
					}
				} else {
					inSampleSize = Math.min(
							srcWidth / destWidth,
							srcHeight / destHeight);
				}
				break;
		}
		// Guards the 0 from the plain division branches; fitSampleSize below divides by this
		// value.
		inSampleSize = inSampleSize < 1 ? 1 : inSampleSize;

		// Keep the decoded bitmap within the maximum bitmap size
		inSampleSize = fitSampleSize(srcWidth, srcHeight, inSampleSize, powerOf2Scale);

		return inSampleSize;
	}

	/**
	 * Calculates the scale from the source size to the destination size, keeping the source's
	 * width/height ratio.
	 *
	 * @param srcSize The raw dimensions of the bitmap.
	 * @param destSize The scaled dimensions of the bitmap needed.
	 * @param scale How to scale the bitmap.
	 * @param stretch Set to force scale.
	 * @return The value to be used for scale
	 */
	public static float calculateScale(ImageSize srcSize, ImageSize destSize, ViewScale scale, boolean stretch) {
		// Without stretch the result is below 1 only when both sides shrink, and otherwise 1, so
		// it never enlarges. With stretch any change in both sides is returned.
		int srcWidth = srcSize.getWidth();
		int srcHeight = srcSize.getHeight();
		int destWidth = destSize.getWidth();
		int destHeight = destSize.getHeight();

		// Calculate scale that don't modify original image width/height ratio 
		float widthScale = (float) srcWidth / destWidth;
		float heightScale = (float) srcHeight / destHeight;

		// FIT_INSIDE follows the larger ratio and CROP the smaller one. Example: 1000x500 into
		// 200x200 with FIT_INSIDE gives ratios 5 and 2.5, height 100, and scale 0.2.
		if ((scale == ViewScale.FIT_INSIDE && widthScale >= heightScale) || (scale == ViewScale.CROP && widthScale < heightScale)) {
			destHeight = (int) (srcHeight / widthScale);
		} else {
			destWidth = (int) (srcWidth / heightScale);
		}

		// Return required scale
		return (!stretch && destWidth < srcWidth && destHeight < srcHeight)
				|| (stretch && destWidth != srcWidth && destHeight != srcHeight)
				? (float) destWidth / srcWidth : 1;
	}

	/**
	 * Smallest sample size whose decoded bitmap fits maxSize; it need not be a power of 2.
	 * Example: 5000x3000 with a 4096 limit gives ceil(1.22)=2 and ceil(0.73)=1, so 2.
	 */
	public static int calculateMaxSampleSize(ImageSize srcSize) {
		int srcWidth = srcSize.getWidth();
		int srcHeight = srcSize.getHeight();
		int maxWidth = maxSize.getWidth();
		int maxHeight = maxSize.getHeight();

		// Min size to fit into max size with saving image proportions
		int scaleDownX = (int) Math.ceil((float) srcWidth / maxWidth);
		int scaleDownY = (int) Math.ceil((float) srcHeight / maxHeight);
		return Math.max(scaleDownX, scaleDownY);
	}

	/**
	 * sampleSize must be at least 1, or the division throws. The value only grows, doubling or
	 * stepping by 1 to match the caller's mode.
	 */
	private static int fitSampleSize(int srcWidth, int srcHeight, int sampleSize, boolean powerOf2Scale) {
		int maxWidth = maxSize.getWidth();
		int maxHeight = maxSize.getHeight();
		while ((srcWidth / sampleSize) > maxWidth || (srcHeight / sampleSize) > maxHeight) {
			if (powerOf2Scale) {
				sampleSize *= 2;
			} else {
				sampleSize++;
			}
		}
		return sampleSize;
	}

	/**
	 * Returns the size of the target, taking a dimension from imageTargetSize where the target's
	 * {@link ImageTarget#getWidth() width} or {@link ImageTarget#getHeight() height} is not positive.
	 */
	public static ImageSize getTargetSize(ImageTarget target, ImageSize imageTargetSize) {
		int width = target.getWidth();
		int height = target.getHeight();
		if (width <= 0) {
			width = imageTargetSize.getWidth();
		}
		if (height <= 0) {
			height = imageTargetSize.getHeight();
		}
		return new ImageSize(width, height);
	}
}
