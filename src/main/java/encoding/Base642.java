/*
 * Encodes byte arrays as Base64 text using a 64-entry alphabet table, either the standard one or
 * the URL-safe one that uses '-' and '_'. Output is padded with '=' to a multiple of four
 * characters. encodeBase64$default substitutes the standard table when bit 1 of its mask is set.
 */
package encoding;

public final class Base642 {

    private static final byte[] STANDARD_ALPHABET;

    private static final byte[] URL_SAFE_ALPHABET;

    static {
        okio.ByteString.Companion companion = okio.ByteString.Companion;
        STANDARD_ALPHABET = companion.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").toByteArray();
        URL_SAFE_ALPHABET = companion.encodeUtf8("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_").toByteArray();
    }

    public static final String encodeBase64(byte[] receiver, byte[] map) {
        // Each started group of three input bytes yields four output bytes, so 5 input bytes give
        // ((5 + 2) / 3) * 4 = 8.
        byte[] encoded = new byte[(((receiver.length + 2) / 3) * 4)];
        int modulusLength = receiver.length % 3;
        int threePartGroups = receiver.length - modulusLength;
        int inIndex = 0;
        int outIndex = 0;
        while (inIndex < threePartGroups) {
            int inIndex2 = inIndex + 1;
            byte b0 = receiver[inIndex];
            int inIndex3 = inIndex2 + 1;
            byte b1 = receiver[inIndex2];
            int inIndex4 = inIndex3 + 1;
            byte b2 = receiver[inIndex3];
            // The & 255 turns the signed byte into 0 to 255 before shifting, and each index takes
            // 6 of the group's 24 bits. For example, "Man" gives indices 19, 22, 5 and 46.
            encoded[outIndex] = map[(b0 & 255) >> 2];
            encoded[outIndex + 1] = map[((b0 & 3) << 4) | ((b1 & 255) >> 4)];
            encoded[outIndex + 2] = map[((b1 & 15) << 2) | ((b2 & 255) >> 6)];
            encoded[outIndex + 3] = map[b2 & 63];
            outIndex += 4;
            inIndex = inIndex4;
        }
        // Remaining one or two bytes are padded with '='.
        if (modulusLength != 1) {
            if (modulusLength == 2) {
                byte b02 = receiver[inIndex];
                byte b12 = receiver[inIndex + 1];
                encoded[outIndex] = map[(b02 & 255) >> 2];
                encoded[outIndex + 1] = map[((b02 & 3) << 4) | ((b12 & 255) >> 4)];
                encoded[outIndex + 2] = map[(b12 & 15) << 2];
                encoded[outIndex + 3] = 61;
            }
            return Utf8.toUtf8String(encoded);
        }
        byte b03 = receiver[inIndex];
        encoded[outIndex] = map[(b03 & 255) >> 2];
        encoded[outIndex + 1] = map[(b03 & 3) << 4];
        encoded[outIndex + 2] = 61;
        encoded[outIndex + 3] = 61;
        return Utf8.toUtf8String(encoded);
    }

    /**
     * marker is ignored, and a mask without bit 1 keeps the caller's map.
     */
    public static String encodeBase64$default(byte[] data, byte[] map, int mask, Object marker) {
        if ((mask & 1) != 0) {
            map = STANDARD_ALPHABET;
        }
        return encodeBase64(data, map);
    }
}
