/*
 * Holds the tag bytes shared by TLV objects, copying them on set, and derives checksum from the
 * tag through HexCodec.bytesToInt.
 */
package app.tlv;

import app.codec.HexCodec;

public abstract class AbstractTlvObject implements TlvObject {
	public byte[] tag = null;

	@Override public int checksum(){ return HexCodec.bytesToInt(getTag()); }
	
	public byte[] getTag() { return this.tag; }
	
	public void setTag(byte[] tag){
		this.tag = tag.clone();
	}
	
	
}
