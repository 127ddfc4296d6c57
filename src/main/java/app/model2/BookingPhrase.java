/*
 * Holds one VAT booking phrase read from JSON and makes it Parcelable, so it can travel inside
 * VatSettings between Android components. The JSON constructor and the Parcel constructor fill the
 * same seven fields. writeToParcel must write them in exactly the order the Parcel constructor
 * reads them. fromJson maps a null or empty object to null, so absent VAT slots stay empty.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.util.JsonWrapper;

public class BookingPhrase implements Parcelable {

//    "VAT0": {
//        "id": "d876e683-f530-4ad5-9129-d7c3b94247a2",
//                "accountNo": 8400,
//                "phrase": "19% Ust",
//                "phraseId": "caea73af-72a9-4ce8-9b72-f64a54eb6eb8",
//                "entryId": null,
//                "editable": true,
//                "description": "Erlöse 19% USt für das jetzige Jahr"
//    },
//    "VAT1": {
//        "id": "32098acb-bdd5-4a6a-b5f1-78244c935205",
//                "accountNo": 8300,
//                "phrase": "7% Ust",
//                "phraseId": "1f5fff75-baeb-42de-a814-ab02888d4e67",
//                "entryId": null,
//                "editable": true,
//                "description": "Erlöse 7% USt für das jetzige Jahr"
//    },
//    "VAT2": null

    private final String id;
    private final boolean editable;
    /**
     * Kept as a string, even though the sample JSON shows accountNo as a number.
     */
    private final String accountNo;
    private final String phrase;
    private final String phraseId;
    private final String entryId;
    private final String description;

    public static final Parcelable.Creator<BookingPhrase> CREATOR = new Parcelable.Creator<BookingPhrase>() {
        @Override
        public BookingPhrase createFromParcel(Parcel source) {
            return new BookingPhrase(source);
        }

        @Override
        public BookingPhrase[] newArray(int size) {
            return new BookingPhrase[size];
        }
    };

    public BookingPhrase(JSONObject data) {
        JsonWrapper json = new JsonWrapper(data);
        this.id = json.getString("id");
        this.editable = json.getBoolean("editable");
        this.accountNo = json.getString("accountNo");
        this.phrase = json.getString("phrase");
        this.phraseId = json.getString("phraseId");
        this.entryId = json.getString("entryId");
        this.description = json.getString("description");
    }

    protected BookingPhrase(Parcel in) {
        id = in.readString();
        // editable travels as a single byte, 1 for true and 0 for false, matching writeToParcel.
        editable = in.readByte() != 0;
        accountNo = in.readString();
        phrase = in.readString();
        phraseId = in.readString();
        entryId = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeByte((byte) (editable ? 1 : 0));
        dest.writeString(accountNo);
        dest.writeString(phrase);
        dest.writeString(phraseId);
        dest.writeString(entryId);
        dest.writeString(description);
    }

    /**
     * Returns null both for a null object and for an object with no keys, such as an empty {}
     * slot.
     */
    public static BookingPhrase fromJson(JSONObject json) {
        return json == null || json.length() == 0 ? null : new BookingPhrase(json);
    }
}
