package app.image;

import a2.v_2;

import java.io.IOException;
import java.io.InputStream;

import w2.h_2;
import w2.k_2;

import y1.j_2;

public class SvgDecoder implements j_2<InputStream, h_2>
{
	/**
	 * Every stream is accepted here. A bad document shows up only when it is decoded.
	 */
	@Override // j_2<InputStream,h_2>
	public boolean b(InputStream source, y1.h_2 options)
	{
		return true;
	}

	@Override // j_2<InputStream,h_2>
	public v_2<h_2> a(InputStream source,
		int width, int height, y1.h_2 options) throws IOException
	{
		try {
			h_2 svg = h_2.h(source);
			// Integer.MIN_VALUE marks an unspecified size, so that axis keeps its parsed value.
			if (width != Integer.MIN_VALUE) {
				svg.t(width);
			}
			if (height != Integer.MIN_VALUE) {
				svg.s(height);
			}
			return new g2.b_2<>(svg);
		} catch (k_2 e) {
			// The parse error is wrapped because this method may throw only IOException.
			throw new IOException("Cannot load SVG from stream", e);
		}
	}
}
