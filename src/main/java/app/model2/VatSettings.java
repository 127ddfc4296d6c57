/*
 * Bundles up to three VAT booking phrases, read from the keys VAT0, VAT1 and VAT2, and makes them
 * Parcelable. Each slot goes through BookingPhrase.fromJson, so any slot can be null.
 * writeToParcel and the Parcel constructor handle the slots in the same order. fromJson returns
 * null for a null or empty settings object.
 */
package app.model2;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

import app.util.JsonWrapper;

public class VatSettings implements Parcelable {

//    "bookingPhrases": {
//        "VAT0": {
//            "id": "d876e683-f530-4ad5-9129-d7c3b94247a2",
//                "accountNo": 8400,
//                "phrase": "19% Ust",
//                "phraseId": "caea73af-72a9-4ce8-9b72-f64a54eb6eb8",
//                "entryId": null,
//                "editable": true,
//                "description": "Erlöse 19% USt für das jetzige Jahr"
//        },
//        "VAT1": {
//            "id": "32098acb-bdd5-4a6a-b5f1-78244c935205",
//                "accountNo": 8300,
//                "phrase": "7% Ust",
//                "phraseId": "1f5fff75-baeb-42de-a814-ab02888d4e67",
//                "entryId": null,
//                "editable": true,
//                "description": "Erlöse 7% USt für das jetzige Jahr"
//        },
//        "VAT2": null
//    }

    private final BookingPhrase primaryVat;
    private final BookingPhrase secondaryVat;
    private final BookingPhrase tertiaryVat;

    public VatSettings(JSONObject data) {
        JsonWrapper json = new JsonWrapper(data);
        this.primaryVat = BookingPhrase.fromJson(json.getJsonObject("VAT0"));
        this.secondaryVat = BookingPhrase.fromJson(json.getJsonObject("VAT1"));
        this.tertiaryVat = BookingPhrase.fromJson(json.getJsonObject("VAT2"));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable accepts null, so empty slots are written as nulls and come back as null
        // on reading.
        dest.writeParcelable(primaryVat, flags);
        dest.writeParcelable(secondaryVat, flags);
        dest.writeParcelable(tertiaryVat, flags);
    }

    public static final Creator<VatSettings> CREATOR = new Creator<VatSettings>() {
        @Override
        public VatSettings createFromParcel(Parcel in) {
            return new VatSettings(in);
        }

        @Override
        public VatSettings[] newArray(int size) {
            return new VatSettings[size];
        }
    };

    protected VatSettings(Parcel in) {
        // The BookingPhrase class loader lets the parcel resolve that class when restoring each
        // slot. The read order must match writeToParcel.
        primaryVat = in.readParcelable(BookingPhrase.class.getClassLoader());
        secondaryVat = in.readParcelable(BookingPhrase.class.getClassLoader());
        tertiaryVat = in.readParcelable(BookingPhrase.class.getClassLoader());
    }

    /**
     * Null or key-less JSON gives null instead of a settings object with three empty slots.
     */
    public static VatSettings fromJson(JSONObject json) {
        return json == null || json.length() == 0 ? null : new VatSettings(json);
    }
}
