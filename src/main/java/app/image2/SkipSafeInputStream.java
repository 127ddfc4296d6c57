package app.image2;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/** Input stream whose skip() keeps going until the requested count is skipped or the stream ends. */
public class SkipSafeInputStream extends FilterInputStream
{
	public SkipSafeInputStream(InputStream in)
	{
		super(in);
	}

//============================================================
	@Override
	public long skip(long byteCount)
		throws IOException
	{
		long skipped = 0;
		long toSkip = byteCount;
		while (skipped < byteCount) {
			long skip = in.skip(toSkip);
			// A zero from in.skip() does not prove the end of the stream, so one byte is read to
			// tell a stall from the end.
			if (skip == 0) {
				// Nothing skipped, read a single byte to detect the end of the stream
				int b = read();
				if (b < 0) {
					// Reached the end of the stream already
					break;
				} else {
					// try to skip again, but account for 1 byte we just read
					skip = 1;
				}
			}
			skipped += skip;
			toSkip -= skip;
		}
		// Zero or negative byteCount returns 0 without touching the stream.
		return skipped;
	}
}
