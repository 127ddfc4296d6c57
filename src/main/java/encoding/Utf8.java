/*
 * Converts between String and byte arrays as UTF-8 in both directions, using Kotlin's Charsets
 * constant.
 */
package encoding;

import kotlin.text.Charsets;

import java.nio.charset.Charset;

public final class Utf8 {
	public static final byte[] toUtf8ByteArray(String text) {
		return (text).getBytes(Charsets.UTF_8);
	}

	public static final String toUtf8String(byte[] data) {
		Charset charset = Charsets.UTF_8;
		return new String(data, charset);
	}
}
