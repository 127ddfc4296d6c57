/*
 * Holds the introduction and conclusion texts of a document, read from JSON keys of the same names
 * and carried as a Parcelable. The parcel holds conclusion then introduction, and the Parcel
 * constructor reads them back in that order.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.util.JsonWrapper;

public class DocumentTexts implements Parcelable {
    private String conclusion;
    private String introduction;

    public DocumentTexts(JSONObject json) {
        JsonWrapper j = new JsonWrapper(json);
        this.conclusion = j.getString("conclusion");
        this.introduction = j.getString("introduction");
    }

    public static final Parcelable.Creator<DocumentTexts> CREATOR = new Parcelable.Creator<DocumentTexts>() {
        public DocumentTexts createFromParcel(Parcel source) {
            return new DocumentTexts(source);
        }

        public DocumentTexts[] newArray(int size) {
            return new DocumentTexts[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Conclusion goes first; changing this order without the constructor would swap the two
        // texts on the receiving side.
        dest.writeString(conclusion);
        dest.writeString(introduction);
    }

    protected DocumentTexts(Parcel source) {
        conclusion = source.readString();
        introduction = source.readString();
    }
}
