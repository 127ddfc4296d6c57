package app.tlv;

import java.util.Arrays;
import java.util.Vector;

import terminal.protocol.MessageException;

/** static methodes to parse a byte array into a vector of TLV objects */
public class TlvParser {
	public static Vector<TlvObject> parse(final byte[] bytes)
			throws MessageException {
		return parseFrom(bytes, 0);
	}

	/** with an offset - because esp. for nested ConstructedObjects it helps */
	public static Vector<TlvObject> parseFrom(final byte[] buf, final int offset)
			throws MessageException {
		// An offset equal to buf.length passes this check and yields an empty vector.
		if (buf == null || buf.length == 0 || offset > buf.length)
			throw new MessageException("no input!");
		return parseRange(buf, offset, buf.length - offset);
	}

	public static Vector<TlvObject> parseRange(final byte[] buf,
			int offset, final int limit) throws MessageException {
		if (buf == null || buf.length == 0 || offset < 0 || limit < 0
				|| offset > buf.length || limit > buf.length - offset)
			throw new MessageException("no input!");

		// limit is a length counted from the start offset
		final int end = offset + limit;
		final Vector<TlvObject> result = new Vector<TlvObject>();
		// parseElement returns the offset just past the element it read, so the loop advances
		// element by element until end.
		while (offset < end) {
			offset = parseElement(result, buf, offset);//recursive call of parseElement
		}
		return result;
	}

	/** recursive parsing of the elements of the array.
	 * it needs/uses an offset since this method is called recursively. */
	public static int parseElement(final Vector<TlvObject> result,
			final byte[] buf, int offset) throws MessageException {
		if (buf == null || offset < 0 || offset >= buf.length)
			throw new MessageException("no input!");
		// read mandatory tag field first
		final byte[] tagBytes = TlvUtil.readTag(buf, offset);
		offset += tagBytes.length;

		// check length field second
		if (offset >= buf.length)
			throw new MessageException("Length field missing");
		final int lenFieldSize = TlvUtil.lengthFieldSize(buf, offset);
		// A long-form length field must fit in the rest of the buffer before it is decoded.
		if (lenFieldSize > buf.length - offset)
			throw new MessageException("Length field too long");
		int len = TlvUtil.decodeLength(buf, offset);
		offset += lenFieldSize;
		// Rejects negative lengths and any value that would run past the end of buf.
		if (len < 0 || len > buf.length - offset) // len beyond buffer?
			throw new MessageException("Length value too high");

		// read value field third (if present)
		byte[] value = null;
		// A zero length leaves value null: a primitive then holds null, and a constructed object
		// has no children.
		if (len > 0) {
			value = Arrays.copyOfRange(buf, offset, offset+len);
		}

		// generate BER TLV object fourth
		final AbstractTlvObject obj;
		// A constructed value is parsed again as a sequence of elements, with offsets relative to
		// the copied value array.
		if (TlvUtil.isConstructed(tagBytes[0])) {// to recurse
			Vector<TlvObject> vals = null;
			if (value != null) {//already a sub level is present
				int cnt = 0;
				vals = new Vector<TlvObject>();
				while(cnt < value.length)
					cnt = parseElement(vals, value, cnt);//recursive call of parseElement
			}
			obj = new ConstructedTlvObject(tagBytes, vals);

		} else { // construct primitiveTlvObject including value
			obj = new PrimitiveTlvObject(tagBytes, value);
		}
		// add to list
		result.addElement(obj);
		// Example: a 1-byte tag at 0 with short length 3 returns 0 + 1 + 1 + 3 = 5.
		return offset + len;
	}
}
