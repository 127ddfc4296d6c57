package app.tlv;

import java.util.Arrays;

import terminal.protocol.MessageException;

/** utilities for handling BER TLV objects */
public class TlvUtil {
	/** the len field reader */
	public static int decodeLength(byte[] b, int offset) {
		// Gets the length field bytes at offset, sized by lengthFieldSize.
		byte[] lenEld = TlvUtil.elementAt(b, offset);
		if (lenEld.length == 1) {// short form
			// Bit 7 clear gives 0 to 127. A lone 0x80 also lands here and yields a negative value,
			// which parseElement rejects.
			return lenEld[0];

		} else {// long form
			// The low four bits count the length bytes that follow. Example: 0x82 0x01 0x2C gives
			// 2 bytes and a length of 0x012C = 300.
			final int byteCount = (lenEld[0] & 0x0F);
			int len = 0;
			for (int i = 0; i < byteCount; i++) {
				len <<= 8;
				// Each length byte is added as unsigned, in the range 0 to 255.
				len += (lenEld[1 + i] >= 0) ? lenEld[1 + i]
						: ((lenEld[1 + i] & 0x7F) + 0x80);
			}
			return len;
		}
	}

	/** the len field size */
	public static int lengthFieldSize(final byte[] ary,
			final int offset) {
		// With bit 7 clear the byte itself is the length. Otherwise its low four bits give the
		// number of extra bytes.
		if ((ary[offset] & 0x80) == 0) { // the short form
			return 1;
		} else {
			final int lenSize = ary[offset] & 0x0F;
			return 1 + lenSize;
		}
	}

	public static byte[] elementAt(byte[] input, final int offset) {
		if (offset < input.length - 1) {
			return firstElement(Arrays.copyOfRange(input, offset, input.length - 1));
		}
		return new byte[] { input[offset] };
	}

	public static byte[] firstElement(byte[] input) {
		return Arrays.copyOfRange(input, 0, firstElementSize(input));
	}

	public static int firstElementSize(byte[] input) {
		return lengthFieldSize(input, 0);
	}

	public static byte[] readTag(byte[] input, int offset)
			throws MessageException {
		return Arrays.copyOfRange(input, offset,
				offset + tagSize(input, offset));
	}

	/**
	 * get bytecount of the tag field, i.e. get following data byte array
	 * offset, too
	 */
	public static int tagSize(byte[] data, int offset) throws MessageException {
		if (data == null)
			throw new IllegalArgumentException("null");
		try {
			int tagSize = 1;
			// Low five bits all set mean more tag bytes follow. Each following byte with bit 7 set
			// continues the tag. Example: 0x5F 0x81 0x01 has size 3.
			if ((data[offset] & 0x1F) == 0x1F) { // multi-byte tag, count subsequent bytes
				int count = 1;
				while ((data[offset + count] & 0x80) != 0) {
					count++;
				}
				tagSize = 1 + count;
			}
			return tagSize;
		} catch (ArrayIndexOutOfBoundsException ae) {
			throw new MessageException(ae.getMessage());
		}
	}

	public static boolean isConstructed(byte tagByte) {
		// Bit 0x20 of the first tag byte marks a constructed object.
		return (tagByte & 0x20) == 0x20;
	}

	/**
	 * for conservative encoding scheme (BER). determine the number of bytes
	 * required to encode the length value.
	 * 
	 * @param len
	 *            the value representing the length of something.
	 * @return the number of bytes needed for the length field.
	 */
	public static int lengthBytesFor(final int len) {
		int count;
		// Example: 300 needs 2 value bytes (300 >> 8 = 1, then 0) plus 1 leading byte, giving 3.
		// Lengths needing more than 15 bytes cannot be expressed by the 4-bit count.
		final boolean lengthFitsInOneByte = len < 128;
		if (lengthFitsInOneByte) {
			count = 1;
		} else {
			count = 0;
			int remLen = len;
			while (remLen != 0) {
				remLen >>= 8;
				count++;
			}
			if (count > 0x0F) {
				throw new IllegalArgumentException("len " +
						Integer.toString(len) + "to big for BER TLV!");
			}
			count++; // add one more byte for this length field
		}
		return count;
	}
}
