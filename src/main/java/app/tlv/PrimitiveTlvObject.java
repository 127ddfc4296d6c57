/*
 * A TLV leaf that holds a raw value byte array, copied on set and returned as is by content.
 */
package app.tlv;

import java.util.Arrays;

public class PrimitiveTlvObject extends AbstractTlvObject {
	public byte[] value = null;

	public PrimitiveTlvObject(final byte[] tag, final byte[] value) {
		setTag(tag);
		setValue(value);
	}

	public int valueLength(){
		return this.value != null ? this.value.length : 0;
	}

	/** implementation of base class method */
	@Override public int encodedSize() {
		int len = valueLength();
		// Example: a 1-byte tag with a 5-byte value gives 1 + 5 + 1 = 7, and a null value counts
		// as length 0, giving 2.
		return tag.length + len + TlvUtil.lengthBytesFor(len);
	}

	public void setValue(final byte[] value){
		if (value != null)
			this.value = value.clone();
		else
			this.value = null;
	}

	@Override public byte[] content(){
		return this.value;
	}

	@Override public String toString() {
		return "PrimitiveObject{" + "_val=" + Arrays.toString(value) + '}';
	}
}
