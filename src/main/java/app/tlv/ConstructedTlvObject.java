/*
 * A TLV node whose value is a list of child TLV objects. encodedSize adds the tag, the children's
 * encoded sizes and the length field size from TlvUtil.lengthBytesFor; content joins the
 * children's content bytes, skipping any child that returns null.
 */
package app.tlv;

import java.util.Arrays;
import java.util.Vector;

public class ConstructedTlvObject extends AbstractTlvObject {
	public Vector<TlvObject> children = null;

	public ConstructedTlvObject(final byte[] tag, final Vector<TlvObject> value) {
		setTag(tag);
		addChildren(value);
	}

	public int childrenSize(){
		if(children==null || children.size()==0) return 0;
		int size = 0;
		for(int i=0;i<children.size();i++){			
			size += children.elementAt(i).encodedSize();
		}
		return size;
	}

	/** implementation of base class method */
	@Override public int encodedSize() {
		int size = childrenSize();
		// Example: a 1-byte tag with children totalling 130 bytes gives 1 + 130 + 2 = 133, because
		// 130 is not below 128 and needs one count byte plus one length byte.
		return tag.length + size + TlvUtil.lengthBytesFor(size);
	}
	
	@Override public byte[] content() {
		int size = childrenSize();
		if(size == 0) return null;
		byte[] content = new byte[size];
		int cnt = 0;
		byte[] valTag;
		for(int i = 0; i < children.size(); i++){
			valTag = children.elementAt(i).content();
			if(valTag == null) continue;
			for(int j = 0; j < valTag.length; j++){
				content[cnt++] = valTag[j];
			}
		}
		// The copy is trimmed to the bytes actually written. That can be fewer than size, because
		// childrenSize counts each child's tag and length field while only content bytes are
		// copied.
		return Arrays.copyOf(content, cnt);
	}

	/** if children is null the vector is created to store the objects */
	public void addChildren(final Vector<TlvObject> v){
		if(v!=null){
			// The vector is created on the first non-null input, so an object built with null
			// children reports a childrenSize of 0 and null content.
			if(children==null) children = new Vector<TlvObject>();
			children.addAll(v);
		}
	}

	@Override public String toString() {
		return "ConstructedObject{" + "_vals=" + children + '}';
	}
}
