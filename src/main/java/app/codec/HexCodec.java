/*
 * Converts between big-endian byte arrays, int and long values, and uppercase hex text, with
 * static methods and no state. Encoding runs bytes through nibbleToHexChar into a char array,
 * optionally joined with spaces by hexCharsToString; decoding runs hex chars through
 * hexDigitToNibble. intToHex chains intToBytes, which builds the minimal big-endian bytes and
 * passes them through padOrTrimBytes, into bytesToHex.
 */
package app.codec;

/**
 * Conversions between bytes, numbers and hex strings.
 */
public final class HexCodec {
    /**
     * Folds bytes most significant first: {0x01, 0x02} gives 1, then (1 << 8) + 2 = 258;
     * unsignedByte keeps 0xFF at 255 instead of -1.
     */
    public static int bytesToIntRange(byte[] b, int start, int len) {
        if (b == null) throw new IllegalArgumentException("Byte array is null");
        else if (len == 0) throw new IllegalArgumentException("Length can not be 0");
        else if ((start + len) > b.length)
            throw new IllegalArgumentException("Byte array is smaller than requested length");
        else {
            int value = 0;
            for (int i = start; i < start + len; i++) value = (value << Byte.SIZE) + unsignedByte(b[i]);
            return value;
        }
    }

    public static int bytesToInt(byte[] b) {
        return bytesToIntRange(b, 0, b.length);
    }

    public static int bytesToIntPrefix(byte[] b, int len) {
        return bytesToIntRange(b, 0, len);
    }

    public static long bytesToLong(final byte[] b) {
        return bytesToLongRange(b, 0, b.length);
    }

    public static long bytesToLongRange(final byte[] b, final int start, final int len) {
        if (b == null) throw new IllegalArgumentException("Byte array is null");
        else if (len == 0) throw new IllegalArgumentException("Length can not be 0");
        else if ((start + len) > b.length)
            throw new IllegalArgumentException("Byte array is smaller than requested length");
        else {
            long value = 0L;
            // The 0xFF mask plays the role of unsignedByte, so a byte 0x80 adds 128 instead of
            // sign-extending.
            for (int i = start; i < start + len; i++) value = (value << Byte.SIZE) | (b[i] & 0xFF);
            return value;
        }
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) return null;
        else return bytesToHexString(bytes, false);
    }

    public static String bytesToHexString(byte[] bytes, boolean separator) {
        if (bytes == null) return null;
        else return hexCharsToString(bytesToHexChars(bytes), separator);
    }

    public static char[] bytesToHexChars(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        int i = 0;
        for (int j = 0; j < bytes.length; j++) {
            // The shift sign-extends negative bytes, hence the 0xf mask: 0xAB yields 0xA then 0xB,
            // written high nibble first as "AB".
            hexChars[i++] = nibbleToHexChar((byte) ((bytes[j] >> 4) & 0xf));
            hexChars[i++] = nibbleToHexChar((byte) (bytes[j] & 0xf));
        }
        return hexChars;
    }

    public static char nibbleToHexChar(byte b) {
        if (0 <= b && b < 10) return (char) (b + '0');
        else if (9 < b && b < 16) return (char) (b - 10 + 'A');
        else
            throw new IllegalArgumentException("Byte '" + b + "' is no right justified hex nibble!");
    }

    public static byte[] hexStringToBytes(String hexString) {
        return hexCharsToBytes(hexString.toCharArray());
    }

    public static byte[] hexCharsToBytes(char[] hexChars) {
        // Two digits make one byte, so odd lengths throw; "1F" decodes as 0x10 | 0x0F = 0x1F.
        if (hexChars.length % 2 != 0) throw new IllegalArgumentException("Invalid chars");
        byte[] bytes = new byte[hexChars.length / 2];
        int i = 0;
        for (int j = 0; j < bytes.length; j++) {
            bytes[j] = (byte) (hexDigitToNibble(hexChars[i++]) << 4);
            bytes[j] |= hexDigitToNibble(hexChars[i++]);
        }
        return bytes;
    }

    /**
     * Returns b itself when both limits are 0 or its length already fits; a maxLen of 0 means no
     * upper bound. With zeroPad the data stays right-aligned, so {0x12} padded to 3 is {0, 0,
     * 0x12} and trimming keeps the last maxLen bytes; otherwise padding follows the data and
     * trimming drops the tail.
     */
    public static byte[] padOrTrimBytes(byte[] b, int minLen, int maxLen, boolean zeroPad) {
        int len = b.length;
        if (!((minLen == 0 && maxLen == 0) || (minLen <= len && (len <= maxLen || maxLen == 0)))) {
            if (len < minLen) {
                // too short, pad to minLen
                byte[] resultBytes = new byte[minLen];
                // init
                for (int i = 0; i < minLen; i++) resultBytes[i] = 0x0;
                // copy
                if (zeroPad) for (int i = 1; i <= len; i++)
                    resultBytes[minLen - i] = b[b.length - i];
                else for (int i = 0; i < len; i++) resultBytes[i] = b[i];
                return resultBytes;
            } else if (len > maxLen) {
                // too long, cut to maxLen
                byte[] resultBytes = new byte[maxLen];
                if (zeroPad)
                    for (int i = 1; i <= maxLen; i++) resultBytes[maxLen - i] = b[len - i];
                else
                    // just trim end
                    for (int i = 0; i < maxLen; i++) resultBytes[i] = b[i];
                return resultBytes;
            }
        }
        return b;
    }

    public static String hexCharsToString(char[] hexChars, boolean space) {
        if (hexChars == null) return null;
        String hexString;
        if (space) {
            // insert space between bytes
            char[] caResult = new char[Math.max(0, hexChars.length + hexChars.length / 2 - 1)];
            int i = 0;
            int j = 0;
            while (i < hexChars.length) {
                caResult[j++] = hexChars[i++];
                caResult[j++] = hexChars[i++];
                if (i < hexChars.length) caResult[j++] = ' ';
            }
            hexString = new String(caResult);
        } else hexString = new String(hexChars);
        return hexString;
    }

    /**
     * For 0x80 and above it adds 0x80 to the low seven bits, so (byte) 0xFF gives 127 + 128 = 255.
     */
    public static int unsignedByte(byte b) {
        // convert signed byte to pseudo unsigned int
        return (b & 0x80) != 0x80 ? b : (b & 0x7F) + 0x80;
    }

    public static byte hexDigitToNibble(char hex) {
        byte b;
        if ('0' <= hex && hex <= '9') b = (byte) (hex - '0');
        else if ('A' <= hex && hex <= 'F') b = (byte) (hex - 'A' + 10);
        else if ('a' <= hex && hex <= 'f') b = (byte) (hex - 'a' + 10);
        else throw new IllegalArgumentException("Character '" + hex + "' is no hex char!");
        return b;
    }

    /**
     * With both limits 0 no padding or trimming applies: 255 gives "FF" and -1 gives "FFFFFFFF".
     */
    public static String intToHex(int i) {
        return bytesToHex(intToBytes(i, 0, 0, true));
    }

    /**
     * Counts significant bytes with an unsigned shift, so 0 needs one byte, 0x1234 two and a
     * negative value four, then fills from the last index, giving {0x12, 0x34}; a positive maxLen
     * below minLen throws.
     */
    public static byte[] intToBytes(int value, int minLen, int maxLen, boolean zeroPad) {
        if (!(maxLen <= 0 || minLen <= maxLen)) {
            throw new IllegalArgumentException(
                    "minLen " + minLen + " > " + maxLen + " maxLen");
        }

        // calc bytes needed
        int bytes = 1;
        int val = value;
        while ((val = val >>> 8) != 0) bytes++;
        byte[] resultBytes = new byte[bytes];

        // fill
        int rest = value;
        for (int i = bytes; i > 0; i--) {
            resultBytes[i - 1] = (byte) (rest & 0xff);
            rest = rest >> 8;
        }

        return padOrTrimBytes(resultBytes, minLen, maxLen, zeroPad);
    }
}
