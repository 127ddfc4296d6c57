package reader;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/**
 * The charset that LineReader decodes: US-ASCII, where every line ending is a single byte.
 */
final class Charsets {
    static final Charset SUPPORTED = StandardCharsets.US_ASCII;

    private Charsets() {
    }
}
