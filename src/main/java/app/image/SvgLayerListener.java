package app.image;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;

import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.request.RequestListener;

import com.bumptech.glide.request.target.ImageViewTarget;
import com.bumptech.glide.request.target.Target;

public class SvgLayerListener
	implements RequestListener<PictureDrawable>
{
	@Override
	public boolean onLoadFailed(GlideException e, Object model,
		Target<PictureDrawable> target, boolean firstResource)
	{
		// Assumes the target is an ImageViewTarget holding an ImageView. Any other target throws
		// ClassCastException.
		ImageView view =
			((ImageViewTarget<?>) target).getView();
		// On failure the software layer is dropped again.
		view.setLayerType(View.LAYER_TYPE_NONE, null);
		// Returning false leaves the target's own handling in place.
		return false;
	}

	@Override
	public boolean onResourceReady(PictureDrawable resource, Object model,
		Target<PictureDrawable> target, DataSource dataSource,
		boolean firstResource)
	{
		// picture drawables are drawn on a software layer
		ImageView view =
			((ImageViewTarget<?>) target).getView();
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		return false;
	}
}
