/*
 * Glide decoder that parses a stream into an AndroidSVG document, claiming every stream, applying
 * the requested width and height as the document size, and turning parse errors into IOException
 * so Glide reports a failed load.
 */
package app.image;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;
import java.io.InputStream;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.resource.SimpleResource;

public class SvgDecoder implements ResourceDecoder<InputStream, SVG>
{
	@Override // ResourceDecoder<InputStream,SVG>
	public boolean handles(InputStream source, Options options)
	{
		return true;
	}

	@Override // ResourceDecoder<InputStream,SVG>
	public Resource<SVG> decode(InputStream source,
		int width, int height, Options options) throws IOException
	{
		try {
			SVG svg = SVG.getFromInputStream(source);
			// Integer.MIN_VALUE is Glide's Target.SIZE_ORIGINAL, meaning no requested size; the
			// SVG then keeps its own.
			if (width != Integer.MIN_VALUE) {
				svg.setDocumentWidth(width);
			}
			if (height != Integer.MIN_VALUE) {
				svg.setDocumentHeight(height);
			}
			return new SimpleResource<>(svg);
		} catch (SVGParseException e) {
			throw new IOException("Cannot load SVG from stream", e);
		}
	}
}
