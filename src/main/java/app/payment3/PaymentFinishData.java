/*
 * Carries the few facts needed after a payment or cancellation, built either from a backend JSON
 * response or from a PaymentData record, and passed between screens as a Parcelable inside a
 * Bundle. sourceType records which constructor was used (2 for JSON, 1 for a record), and the
 * Parcel constructor restores every field in the order writeToParcel writes them.
 * PaymentFinishViewModel reads it back from the Bundle, downloads the file at path and builds a
 * print request with buildDocumentRequest.
 */
package app.payment3;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import app.payment2.PaymentData;
import app.util.JsonWrapper;
import print.PrintData;

import java.io.File;

import org.json.JSONObject;

public class PaymentFinishData implements Parcelable {
    private final int sourceType;

    private final boolean walkIn;
    private final boolean copyFlag;
    private final boolean cash;
    private final double totalGross;
    private final String stornoTitle;
    private final String path;

    public PaymentFinishData(JSONObject json) {
        JsonWrapper wrapper = new JsonWrapper(json);

        sourceType = 2;
        // Walk-in holds only when the customer's company name equals "Laufkundschaft", ignoring
        // case; it also picks the title below.
        walkIn = "Laufkundschaft".equalsIgnoreCase(
            wrapper.getJsonObject("customerData").optString("companyName")
        );
        copyFlag = false;
        // Any type string containing "cash" counts as cash.
        cash = wrapper.getString("type").contains("cash");
        // The absolute value is kept, so -19.99 and 19.99 both give 19.99.
        totalGross = Math.abs(wrapper.getDouble("totalGross"));
        stornoTitle = walkIn ? "Stornobon" : "Stornorechnung";
        path = wrapper.getString("path");
    }

    public PrintData buildDocumentRequest(File file) {
        return (PrintData) new PrintData()
            .setReference(stornoTitle)
            .setColor(cash)
            .setTypeAndTitle(2, file.getAbsolutePath())
            .setFlags((walkIn ? 8 : 0) | 5);
    }

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        // The key must match the one PaymentFinishViewModel.loadData looks up.
        bundle.putParcelable("paymentFinishData", this);
        return bundle;
    }

    public boolean isFromRecord() {
        return sourceType == 1;
    }

    public boolean isFromJson() {
        return sourceType == 2;
    }

    /**
     * Record values are mapped as they are: change becomes totalGross, the title becomes the
     * storno title and the note becomes the download path.
     */
    public PaymentFinishData(PaymentData record) {
        sourceType = 1;
        walkIn =  record.isCashRegisterReceipt();
        copyFlag = record.getType() == 1;
        cash = record.isPaymentType("cash");
        totalGross = record.getChange();
        stornoTitle = record.getTitle();
        path = record.getNote();
    }

    /**
     * Reads in exactly writeToParcel's order: an int, three bytes as booleans, a double and two
     * strings; changing either side alone corrupts every later field.
     */
    protected PaymentFinishData(Parcel in) {
        sourceType = in.readInt();
        walkIn = in.readByte() != 0;
        copyFlag = in.readByte() != 0;
        cash = in.readByte() != 0;
        totalGross = in.readDouble();
        stornoTitle = in.readString();
        path = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(sourceType);
        dest.writeByte((byte) (walkIn ? 1 : 0));
        dest.writeByte((byte) (copyFlag ? 1 : 0));
        dest.writeByte((byte) (cash ? 1 : 0));
        dest.writeDouble(totalGross);
        dest.writeString(stornoTitle);
        dest.writeString(path);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PaymentFinishData> CREATOR = new Creator<PaymentFinishData>() {
        @Override
        public PaymentFinishData createFromParcel(Parcel in) {
            return new PaymentFinishData(in);
        }

        @Override
        public PaymentFinishData[] newArray(int size) {
            return new PaymentFinishData[size];
        }
    };

    public boolean getCopyFlag() {
        return copyFlag;
    }

    public double getTotalGross() {
        return totalGross;
    }

    public String getPath() {
        return path;
    }

    public String getStornoTitle() {
        return stornoTitle;
    }

    public boolean isWalkIn() {
        return walkIn;
    }

    public boolean isCash() {
        return cash;
    }

}
