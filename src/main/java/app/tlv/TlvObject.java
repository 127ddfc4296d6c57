package app.tlv;

/**
 * BER TLV data object in tag-length-value (TLV) format.
 * 
 * (This is the base type for all basic BER TLV objects: primitiveObject and
 * constructedObject. ConstructedObject may contain other primitive or BER TLV
 * objects, so building "trees" from primitiveObjects is possible.)
 */
public interface TlvObject {
	/**
	 * Implemented as the tag bytes read as an int; the value is not included.
	 */
	public int checksum();

	/**
	 * Full encoded size in bytes: tag, length field and value.
	 */
	public int encodedSize();

	/** get a flat byte array containing the objects value. */
	public byte[] content();
}
