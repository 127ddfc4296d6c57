package app.image;

import a2.q_2;

import android.graphics.drawable.PictureDrawable;
import android.view.View;
import android.widget.ImageView;

import q2.h_2;

import r2.i_2;

public class SvgLayerListener
	implements h_2<PictureDrawable>
{
	@Override
	public boolean e(q_2 e, Object model,
		i_2<PictureDrawable> target, boolean firstResource)
	{
		// Assumes the target is an r2.f_2 holding an ImageView. Any other target throws
		// ClassCastException.
		ImageView view =
			(ImageView) ((r2.f_2) target).c();
		// On failure the software layer is dropped again.
		view.setLayerType(View.LAYER_TYPE_NONE, null);
		// Returning false leaves the target's own handling in place.
		return false;
	}

	@Override
	public boolean a(PictureDrawable resource, Object model,
		i_2<PictureDrawable> target, y1.a_2 dataSource,
		boolean firstResource)
	{
		// picture drawables are drawn on a software layer
		ImageView view =
			(ImageView) ((r2.f_2) target).c();
		view.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		return false;
	}
}
