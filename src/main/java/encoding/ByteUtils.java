/*
 * Static, stateless helpers for four tasks: hex formatting through the HexDigits table, comparing
 * ranges of two byte arrays, bounds-checking offset and count pairs, and reversing the byte order
 * of int and short values.
 */
package encoding;

import hex.HexDigits;

public final class ByteUtils {

    public static final String byteToHexString(byte b) {
        // The & 15 after the shift drops sign extension, so b = -1 gives table index 15 for both
        // digits instead of a negative index.
        return new String(new char[]{HexDigits.getHexDigitChars()[(b >> 4) & 15], HexDigits.getHexDigitChars()[b & 15]});
    }

    public static final String intToHexString(int value) {
        // Zero needs its own case, because the loop below would skip all eight digits and return
        // an empty string.
        if (value == 0) {
            return "0";
        }
        char[] buffer = new char[8];
        buffer[0] = HexDigits.getHexDigitChars()[(value >> 28) & 15];
        buffer[1] = HexDigits.getHexDigitChars()[(value >> 24) & 15];
        buffer[2] = HexDigits.getHexDigitChars()[(value >> 20) & 15];
        buffer[3] = HexDigits.getHexDigitChars()[(value >> 16) & 15];
        buffer[4] = HexDigits.getHexDigitChars()[(value >> 12) & 15];
        buffer[5] = HexDigits.getHexDigitChars()[(value >> 8) & 15];
        buffer[6] = HexDigits.getHexDigitChars()[(value >> 4) & 15];
        buffer[7] = HexDigits.getHexDigitChars()[value & 15];
        // Skip leading zeros.
        int start = 0;
        while (start < 8 && buffer[start] == '0') {
            start++;
        }
        // For example, 255 fills six index-0 digits and then two index-15 digits, so start reaches
        // 6 and two characters are returned. A negative value keeps all eight digits.
        return new String(buffer, start, 8 - start);
    }

    /**
     * With byteCount 0 the result is true. There is no bounds check, so a range past either
     * array's end throws ArrayIndexOutOfBoundsException.
     */
    public static final boolean rangeEquals(byte[] source, int segmentPos, byte[] bytes, int bytesOffset, int byteCount) {
        int index = 0;
        int segmentOffset = segmentPos;
        int bytesIndex = bytesOffset;
        while (index < byteCount) {
            int nextSegmentOffset = segmentOffset + 1;
            if (!(source[segmentOffset] == bytes[bytesIndex])) {
                return false;
            }
            index++;
            bytesIndex++;
            segmentOffset = nextSegmentOffset;
        }
        return true;
    }

    public static final void checkOffsetAndCount(long size, long offset, long byteCount) {
        // OR-ing offset and byteCount gives a negative result when either one is negative. The
        // test size - offset < byteCount avoids the overflow that offset + byteCount could hit;
        // for example, size 10, offset 8 and byteCount 3 give 2 < 3, which throws.
        if ((offset | byteCount) < 0 || offset > size || size - offset < byteCount) {
            throw new ArrayIndexOutOfBoundsException("size=" + size + " offset=" + offset + " byteCount=" + byteCount);
        }
    }

    public static final int reverseBytes(int value) {
        // The masks are 0xFF000000, 0x00FF0000 and 0x0000FF00, and >>> stops the top byte from
        // sign-extending. For example, 0x11223344 becomes 0x44332211.
        int highByte = (-16777216) & value;
        int highShifted = highByte >>> 24;
        int secondByte = 16711680 & value;
        int lowHalf = highShifted | (secondByte >>> 8);
        int thirdByte = 65280 & value;
        return lowHalf | (thirdByte << 8) | ((value & 255) << 24);
    }

    public static final short reverseShortBytes(short s) {
        // Masking with 65535 removes sign extension before the swap; for example, 0x1234 becomes
        // 0x3412.
        int value = s & 65535;
        int lowByte = value & 255;
        int lowShifted = lowByte << 8;
        int highShifted = (value & 65280) >>> 8;
        int swapped = lowShifted | highShifted;
        return (short) swapped;
    }
}
