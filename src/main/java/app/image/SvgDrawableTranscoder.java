package app.image;

import a2.v_2;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import w2.h_2;

public class SvgDrawableTranscoder
	implements m2.e_2<h_2,PictureDrawable>
{
	@Override
	public v_2<PictureDrawable> a(v_2<h_2> toTranscode,
		y1.h_2 options)
	{
		h_2 svg = toTranscode.get();
		Picture picture = svg.n();
		// A PictureDrawable is drawn on a software layer. SvgLayerListener sets that layer.
		PictureDrawable drawable = new PictureDrawable(picture);
		return new g2.b_2<>(drawable);
	}
}
