/*
 * Extends PreviewData with a second title string and a color flag, and carries both through
 * Android Parcel serialization after the superclass fields. The reference accessors read and write
 * title2, and both setters return this so calls can be chained.
 */
package print;

import android.os.Parcel;
import android.os.Parcelable;

import com.renrarex.online.core.preview.PreviewData;

public class PrintData extends PreviewData {
    protected String title2;
    protected boolean color;

    /**
     * Constructor
     */
    public PrintData() {
        title2 = "";
        color = false;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Superclass fields go first, because the Parcel constructor reads them back through
        // super(in) before title2 and color, in this same order.
        super.writeToParcel(dest, flags);

        dest.writeString(title2);
        // Color is stored as a single byte, 1 or 0, and is read back true only when the byte
        // equals 1.
        dest.writeByte(color ? (byte) 1 : (byte) 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable creator
     */
    public static final Parcelable.Creator<PrintData> CREATOR = new Parcelable.Creator<PrintData>() {
        @Override
        public PrintData createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which restores the fields in the
            // order writeToParcel wrote them.
            return new PrintData(in);
        }

        @Override
        public PrintData[] newArray(int size) {
            return new PrintData[size];
        }
    };

    /**
     * Constructor using {@link Parcel}
     * @param in {@link Parcel}
     */
    protected PrintData(Parcel in) {
        super(in);

        title2 = in.readString();
        color = in.readByte() == 1;
    }

    /**
     * Getter for color
     * @return true if color printing
     */
    public boolean getColor() {
        return color;
    }

    /**
     * Setter for color
     * @param _color true for color printing
     * @return self
     */
    public PrintData setColor(boolean _color) {
        color = _color;
        return this;
    }

    @Override
    public String getReference() {
        // The reference is the title2 field, so it is carried through the Parcel with the other
        // fields.
        return title2;
    }

    @Override
    public PrintData setReference(String _reference) {
        title2 = _reference;
        return this;
    }

}
