/*
 * Wraps an InputStream so that reads, skips, mark, reset and close all pass straight to the
 * source, while available() reports the length given at construction instead of asking the source.
 */
package app.image2;

import java.io.IOException;
import java.io.InputStream;

/** Wrapper stream that delegates to a source stream and reports a fixed length from {@link #available()}. */
public class ContentLengthInputStream extends InputStream {

	/**
	 * Set once in the constructor and never lowered as bytes are read, so available() returns the
	 * same count even after partial reads.
	 */
	private final int length;
	private final InputStream source;

	public ContentLengthInputStream(InputStream source, int length) {
		this.source = source;
		this.length = length;
	}

	@Override
	public int read() throws IOException {
		return source.read();
	}

	@Override
	public int read(byte[] buffer) throws IOException {
		return source.read(buffer);
	}

	@Override
	public int read(byte[] buffer, int byteOffset, int byteCount) throws IOException {
		return source.read(buffer, byteOffset, byteCount);
	}

	@Override
	public int available() {
		return length; // Return content length
	}


	@Override
	public void close() throws IOException {
		source.close();
	}

	@Override
	public void mark(int readLimit) {
		source.mark(readLimit);
	}

	@Override
	public boolean markSupported() {
		return source.markSupported();
	}

	@Override
	public void reset() throws IOException {
		source.reset();
	}

	@Override
	public long skip(long byteCount) throws IOException {
		return source.skip(byteCount);
	}
}
