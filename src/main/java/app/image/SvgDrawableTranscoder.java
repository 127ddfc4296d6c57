/*
 * Turns a decoded SVG into a PictureDrawable by recording it into a Picture; the options are not
 * used.
 */
package app.image;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.SimpleResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;

import com.caverock.androidsvg.SVG;

public class SvgDrawableTranscoder
	implements ResourceTranscoder<SVG,PictureDrawable>
{
	@Override
	public Resource<PictureDrawable> transcode(Resource<SVG> toTranscode,
		Options options)
	{
		SVG svg = toTranscode.get();
		// Recorded at the document size, which SvgDecoder may have set from the requested width
		// and height.
		Picture picture = svg.renderToPicture();
		PictureDrawable drawable = new PictureDrawable(picture);
		return new SimpleResource<>(drawable);
	}
}
