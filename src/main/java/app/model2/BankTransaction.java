/*
 * Models a bank transaction and a nested payment condition. Amount, bank account, date, notes and
 * type can change; customer name, transaction number and transaction type stay fixed. Both classes
 * hand out copies through getItem and use accepts to report whether one instance differs from
 * another in the fields they can edit. toJson builds a JSON body. PaymentCondition also
 * round-trips through a Parcel and a Bundle so it can pass between Android components. An empty
 * string id marks a condition as new: isNew then returns true and toJson leaves out the id key.
 */
package app.model2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.contract2.BundleSource;
import app.contract2.Identifiable;
import app.contract2.ItemFilter;
import app.contract2.Listable;
import app.util.DateTimeUtils;
import app.util.JsonWrapper;

/**
 * A bank transaction edited locally. getItem hands out a copy, and accepts tells whether an
 * edited copy changed any of the editable fields.
 */
public class BankTransaction implements ItemFilter<BankTransaction> {
    private double amount;
    private String bankAccountId;
    private final String customerName;
    private long date;
    private String notes;
    private final String transactionNumber;
    private final String transactionType;
    private String type;

    /**
     * The date defaults to now. accepts calls equals on this instance's bankAccountId, notes
     * and type, so these start as empty strings and must stay non-null.
     */
    public BankTransaction(final String transactionType, final String transactionNumber, final String customerName, final double amount) {
        this.customerName = customerName;
        this.transactionNumber = transactionNumber;
        this.transactionType = transactionType;
        this.date = System.currentTimeMillis();
        this.amount = amount;
        this.bankAccountId = "";
        this.notes = "";
        this.type = "";
    }

    /**
     * customerName, transactionNumber and transactionType are left out because they have no
     * setters. Amount and date are compared exactly with !=, so any difference in the double, even
     * from rounding, counts as a change.
     */
    @Override
    public boolean accepts(final BankTransaction old) {
        return amount != old.amount
                || !bankAccountId.equals(old.bankAccountId)
                || date != old.date
                || !notes.equals(old.notes)
                || !type.equals(old.type);
    }

    public JSONObject toJson() throws JSONException {
        final JSONObject obj = new JSONObject();
        obj.put("amount", amount);
        obj.put("bankAccountId", bankAccountId);
        obj.put("customerName", customerName);
        // The millisecond date goes out as the string returned by DateTimeUtils.toIsoDate, not as
        // a number.
        obj.put("date", DateTimeUtils.toIsoDate(date));
        obj.put("notes", notes);
        obj.put("transactionNumber", transactionNumber);
        obj.put("transactionType", transactionType);
        obj.put("type", type);
        return obj;
    }

    /**
     * Copy constructor behind getItem. All fields are primitives or immutable Strings, and the
     * setters replace references rather than mutate them, so later setter calls on either instance
     * leave the other unchanged.
     */
    public BankTransaction(final BankTransaction other) {
        customerName = other.customerName;
        transactionNumber = other.transactionNumber;
        transactionType = other.transactionType;
        date = other.date;
        amount = other.amount;
        bankAccountId = other.bankAccountId;
        notes = other.notes;
        type = other.type;
    }

    @Override
    public BankTransaction getItem() {
        return new BankTransaction(this);
    }

    public double getAmount() {
        return amount;
    }

    public String getBankAccountId() {
        return bankAccountId;
    }

    public String getCustomerName() {
        return customerName;
    }

    public long getDate() {
        return date;
    }

    public String getNotes() {
        return notes;
    }

    public String getTransactionNumber() {
        return transactionNumber;
    }

    public String getTransactionType() {
        return transactionType;
    }

    /**
     * Guards against a null type, which setType can store. When type is non-null, a null argument
     * simply gives false through String.equals.
     */
    public boolean hasType(final String type) {
        return this.type != null && this.type.equals(type);
    }

    public void setAmount(final double amount) {
        this.amount = amount;
    }

    public void setBankAccountId(final String bankAccountId) {
        this.bankAccountId = bankAccountId;
    }

    public void setDate(final long date) {
        this.date = date;
    }

    public void setNotes(final String notes) {
        this.notes = notes;
    }

    public void setType(final String type) {
        this.type = type;
    }

    /**
     * Name, the three texts, due days and the default flag have setters. dueEditable, discount
     * days, discount percentage and basic are read from JSON and carried through parcels, but
     * toJson never writes them.
     */
    public static class PaymentCondition implements Parcelable, Identifiable, ItemFilter<PaymentCondition>, Listable, BundleSource {
        /**
         * Creator used by the Android framework, for example by Bundle.getParcelable, to rebuild
         * instances through the Parcel constructor.
         */
        public static final Creator<PaymentCondition> CREATOR = new Creator<PaymentCondition>() {
            @Override public PaymentCondition createFromParcel(final Parcel p) { return new PaymentCondition(p); }
            @Override public PaymentCondition[] newArray(final int size) { return new PaymentCondition[size]; }
        };

        private final boolean basic;
        private boolean defaultFlag;
        private boolean dueEditable;
        private int dueDays;
        private int discountDays;
        private boolean instant;

        private double discountPercentage;
        private String invoiceText;
        private String offerText;
        private String orderText;
        private String name;

        /**
         * Both ids come from the same JSON key: numericId is the "id" value read as a long, and id
         * is the same value read as a string.
         */
        private final long numericId;
        private final String id;

        public PaymentCondition(final JSONObject obj) {
            final JsonWrapper data = new JsonWrapper(obj);
            this.numericId = data.getLong("id");
            this.id = data.getString("id");
            this.name = data.getString("name");
            this.invoiceText = data.getString("invoiceText");
            this.offerText = data.getString("offerText");
            this.orderText = data.getString("orderText");
            this.dueEditable = data.getBoolean("dueEditable");
            this.dueDays = data.getInt("dueDays");
            this.discountDays = data.getInt("discountDays");
            this.discountPercentage = data.getDouble("discountPercentage");
            this.basic = data.getBoolean("isBasic");
            this.defaultFlag = data.getBoolean("isDefault");
            this.instant = data.getBoolean("isInstant");
        }

        /**
         * Blank condition for a new entry. The empty id makes isNew true and keeps id out of
         * toJson, and the empty strings let the equals calls in accepts run.
         */
        public PaymentCondition() {
            this.numericId = 0;
            this.id = "";
            this.name = "";
            this.invoiceText = "";
            this.offerText = "";
            this.orderText = "";
            this.dueEditable = false;
            this.dueDays = 0;
            this.discountDays = 0;
            this.discountPercentage = 0;
            this.basic = false;
            this.defaultFlag = false;
            this.instant = false;
        }

        public PaymentCondition(final PaymentCondition other) {
            this.numericId = other.numericId;
            this.id = other.id;
            this.name = other.name;
            this.invoiceText = other.invoiceText;
            this.offerText = other.offerText;
            this.orderText = other.orderText;
            this.dueEditable = other.dueEditable;
            this.dueDays = other.dueDays;
            this.discountDays = other.discountDays;
            this.discountPercentage = other.discountPercentage;
            // A copy keeps the basic flag of the source.
            this.basic = other.basic;
            this.defaultFlag = other.defaultFlag;
            this.instant = other.instant;
        }

        public void setDefault(final boolean defaultFlag) {
            this.defaultFlag = defaultFlag;
        }

        public void setDueDays(final int dueDays) {
            this.dueDays = dueDays;
        }

        public void setInvoiceText(final String invoiceText) {
            this.invoiceText = invoiceText;
        }

        public void setName(final String name) {
            this.name = name;
        }

        public void setOfferText(final String offerText) {
            this.offerText = offerText;
        }

        public void setOrderText(final String orderText) {
            this.orderText = orderText;
        }

        /**
         * Skips a null array and any element that is not a JSON object, so the result is never
         * null but may be empty. For example, an array holding an object, the number 5 and another
         * object yields two conditions.
         */
        public static ArrayList<PaymentCondition> parseList(final JSONArray array) {
            final ArrayList<PaymentCondition> list = new ArrayList<>();
            if (array != null) {
                for (int i=0; i<array.length(); i++) {
                    final JSONObject obj = array.optJSONObject(i);
                    if (obj != null) {
                        list.add(new PaymentCondition(obj));
                    }
                }
            }
            return list;
        }

        /**
         * The id is written only when non-empty, so a condition from the no-argument constructor
         * goes out without one. Discount values, dueEditable and basic are never written.
         */
        public JSONObject toJson() throws JSONException {
            final JSONObject obj = new JSONObject();
            if (!id.isEmpty()) {
                obj.put("id", id);
            }
            obj.put("name", name);
            obj.put("invoiceText", invoiceText);
            obj.put("offerText", offerText);
            obj.put("orderText", orderText);
            obj.put("dueDays", dueDays);
            obj.put("isDefault", defaultFlag);
            obj.put("isInstant", instant);
            return obj;
        }

        /**
         * A body carrying only the default flag.
         */
        public JSONObject toDefaultJson() throws JSONException {
            final JSONObject obj = new JSONObject();
            obj.put("isDefault", defaultFlag);
            return obj;
        }

        /**
         * The compared fields are exactly those toJson writes besides id. A true result therefore
         * means the JSON body of the two instances would differ.
         */
        @Override
        public boolean accepts(final PaymentCondition other) {
            return !name.equals(other.name)
                    || !invoiceText.equals(other.invoiceText)
                    || !offerText.equals(other.offerText)
                    || !orderText.equals(other.orderText)
                    || dueDays != other.dueDays
                    || defaultFlag != other.defaultFlag
                    || instant != other.instant;
        }

        /**
         * Packs the string id under "id" and the whole parcelable object under "data".
         */
        @Override public Bundle toBundle() {
            final Bundle args = new Bundle();
            args.putString("id", getId());
            args.putParcelable("data", this);
            return args;
        }

        @Override
        public String toString() {
            return String.format(
                    "Payment.Condition{id: %s, name: %s, dueEditable: %b, dueDays: %s, discountDays: %s, discountPercentage: %s, isBasic: %b, isDefault: %b, isInstant: %b}",
                    id, name, dueEditable, dueDays, discountDays, discountPercentage, basic, defaultFlag, instant);
        }

        /**
         * Field order here must match the Parcel constructor exactly, because a Parcel is read by
         * position. Each boolean goes out as one byte, 1 for true and 0 for false.
         */
        @Override
        public void writeToParcel(final Parcel dest, final int flags) {
            dest.writeLong(this.numericId);
            dest.writeString(this.id);
            dest.writeString(this.name);
            dest.writeString(this.invoiceText);
            dest.writeString(this.offerText);
            dest.writeString(this.orderText);
            dest.writeByte((byte) (this.dueEditable ? 1 : 0));
            dest.writeInt(this.dueDays);
            dest.writeInt(this.discountDays);
            dest.writeDouble(this.discountPercentage);
            dest.writeByte((byte) (this.basic ? 1 : 0));
            dest.writeByte((byte) (this.defaultFlag ? 1 : 0));
            dest.writeByte((byte) (this.instant ? 1 : 0));
        }

        /**
         * Reads back in the order writeToParcel wrote. Any byte other than 0 is taken as true.
         */
        protected PaymentCondition(final Parcel in) {
            this.numericId = in.readLong();
            this.id = in.readString();
            this.name = in.readString();
            this.invoiceText = in.readString();
            this.offerText = in.readString();
            this.orderText = in.readString();
            this.dueEditable = in.readByte() != 0;
            this.dueDays = in.readInt();
            this.discountDays = in.readInt();
            this.discountPercentage = in.readDouble();
            this.basic = in.readByte() != 0;
            this.defaultFlag = in.readByte() != 0;
            this.instant = in.readByte() != 0;
        }

        @Override
        public long getNumericId() {
            return numericId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public String getId() {
            return this.id;
        }

        @Override
        public PaymentCondition getItem() {
            return new PaymentCondition(this);
        }

        public int getDueDays() {
            return dueDays;
        }

        public String getInvoiceText() {
            return invoiceText;
        }

        public String getName() {
            return name;
        }

        public String getOfferText() {
            return offerText;
        }

        public String getOrderText() {
            return orderText;
        }

        public boolean isBasic() {
            return basic;
        }

        public boolean isDefault() {
            return defaultFlag;
        }

        /**
         * True both for the empty id from the no-argument constructor and for a null id, which
         * readString can return.
         */
        public boolean isNew() {
            return id == null || id.isEmpty();
        }
    }
}
