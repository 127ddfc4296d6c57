package app.image2;

import android.widget.ImageView;

/** Scale type of an image view */
public enum ViewScale
{
	/** The image fits inside the view. */
	FIT_INSIDE,
	/** The image covers the view and is cropped. */
	CROP;

	public static ViewScale forView(ImageView imageView) {
		switch (imageView.getScaleType())
		{
		case FIT_CENTER:
		case FIT_XY:
		case FIT_START:
		case FIT_END:
		case CENTER_INSIDE:
			return FIT_INSIDE;
		// Every other scale type, including CENTER, CENTER_CROP and MATRIX, counts as cropping.
		default:
			return CROP;
		}
	}
}
