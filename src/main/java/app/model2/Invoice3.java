/*
 * Models a full invoice document. The constructor maps a detailed JSON object onto both inherited
 * fields and this class's own, turning nested JSON into child model objects and lists. The same
 * state can then move between components as a Parcelable, either directly or wrapped by toBundle.
 * getItem hands out a copy built by the copy constructor, so callers do not share this instance's
 * lists. writeToParcel and the Parcel constructor form one fixed byte layout, so any field added
 * must be written and read at the same position in both, and copied in the copy constructor too.
 */
package app.model2;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import org.json.JSONObject;

import app.contract2.BundleSource;
import app.contract2.ItemFilter;
import app.model2.BankTransaction.PaymentCondition;
import app.util.JsonWrapper;

public class Invoice3 extends Invoice5 implements BundleSource, ItemFilter<Invoice3>, Parcelable {
    /**
     * Read from the "invoiceId" key, separate from the inherited invoiceId that comes from "id".
     * When it is non-null, the JSON constructor adds a related transaction built from this
     * invoice.
     */
    final String invoiceId2;
    private final String path;
    /**
     * Nullable; the parcel writes it behind a presence byte so null and a number stay distinct.
     */
    private Double positionWeightSum;
    private String isCash;
    private ArrayList<StateChange> history;
    private ArrayList<Payment> payments;
    private ArrayList<BookingPayment> bookings;
    private ArrayList<Invoice4> relatedTransactions;
    private ArrayList<CustomField> columns;
    private ArrayList<CustomField> infoSectionFields;
    private ArrayList<CustomField> infoSectionCustomFields;
    private ArrayList<ImageSet> thumbnails;
    private long sentAt;
    private String notes;
    private ArrayList<OrderPosition> positions;
    private long lockedAt;
    private PaymentCondition payConditionData;
    private String priceKind;
    /**
     * Three-state: null, true or false, which the parcel code keeps apart with the bytes 0, 1 and
     * 2.
     */
    private Boolean smallBusiness;
    private String smallBusinessText;
    private String title;
    private DocumentTexts texts;
    private Double totalGrossProfit;
    private NumericMap vat;
    private long deliveryDate;
    private String project;
    private String cashDiscountSetting;
    /**
     * Nullable like positionWeightSum, and parcelled the same way with a presence byte.
     */
    private Double cashDiscountTotal;
    /**
     * Three-state like smallBusiness and parcelled with the same 0, 1, 2 byte encoding.
     */
    private Boolean autoDunningEnabled;
    private ArrayList<String> dunningRecipients;
    private String externalCustomerReference;
    private String ecommerceOrderReference;
    private String shippingType;
    private String shippingId;
    private String shippingTrackingId;
    private String shippingTrackingUrl;
    private VatSettings revenueAccounts;
    private String letterNumerationId;
    private String letterPaperSettingId;

    /**
     * Only "id", "notes" and the three totals get explicit defaults here ("" and 0.0). Every other
     * field takes whatever the wrapper returns for a missing key.
     */
    public Invoice3(JSONObject jsonObject) {
        // Several JSON keys differ from the field names: "date" fills createdAt, "type"
        // documentType, "dueToDate" dueAt, "outstandingAmount" balance, "tag" items and "metaData"
        // dunningLevel.
        JsonWrapper wrapper = new JsonWrapper(jsonObject, true);
        invoiceId = wrapper.optString("id", "");
        createdAt = wrapper.getTimestamp("date");
        customer = SmallAddress2.fromJson(wrapper.getJsonObject("customerData"));
        number = wrapper.getString("number");
        columns = CustomField.fromJsonArray(wrapper.getJsonArray("columns"));
        infoSectionFields = CustomField.fromJsonArray(wrapper.getJsonArray("infoSectionFields"));
        infoSectionCustomFields = CustomField.fromJsonArray(wrapper.getJsonArray("infoSectionCustomFields"));
        sentAt = wrapper.getTimestamp("sentAt");
        notes = wrapper.optString("notes", "");
        positions = OrderPosition.parseList(wrapper.getJsonArray("positions"));
        lockedAt = wrapper.getTimestamp("lockedAt");
        documentType = wrapper.getString("type");
        // PaymentCondition, DocumentTexts and NumericMap are constructed with new whatever
        // getJsonObject returns, so payConditionData, texts and vat are never null after this
        // constructor.
        payConditionData = new PaymentCondition(wrapper.getJsonObject("payConditionData"));
        state = wrapper.getString("state");
        priceKind = wrapper.getString("priceKind");
        smallBusiness = wrapper.getBoolean("smallBusiness");
        smallBusinessText = wrapper.getString("smallBusinessText");
        title = wrapper.getString("title");
        texts = new DocumentTexts(wrapper.getJsonObject("texts"));
        // The totals and the outstanding amount get an explicit 0.0 when the key is missing,
        // instead of the wrapper's own default.
        totalNet = wrapper.optDouble("totalNet", 0.0);
        totalGross = wrapper.optDouble("totalGross", 0.0);
        totalGrossProfit = wrapper.optDouble("totalGrossProfit", 0.0);
        vat = new NumericMap(wrapper.getJsonObject("vat"));
        dueAt = wrapper.getTimestamp("dueToDate");
        balance = wrapper.optDouble("outstandingAmount", 0.0);
        deliveryDate = wrapper.getTimestamp("deliveryDate");
        customerId = wrapper.getString("customerId");
        project = wrapper.getString("project");
        cashDiscountSetting = wrapper.getString("cashDiscountSetting");
        cashDiscountTotal = wrapper.getDouble("cashDiscountTotal");
        autoDunningEnabled = wrapper.getBoolean("autoDunningEnabled");
        dunningRecipients = wrapper.getStringList("dunningRecipients");
        externalCustomerReference = wrapper.getString("externalCustomerReference");
        ecommerceOrderReference = wrapper.getString("ecommerceOrderReference");
        shippingType = wrapper.getString("shippingType");
        shippingId = wrapper.getString("shippingId");
        shippingTrackingId = wrapper.getString("shippingTrackingId");
        shippingTrackingUrl = wrapper.getString("shippingTrackingUrl");
        revenueAccounts = VatSettings.fromJson(wrapper.getJsonObject("revenueAccounts"));
        this.items = Tag.listFromJson(wrapper.getJsonArray("tag"));
        relatedTransactions = Invoice4.fromJsonArray(wrapper.getJsonArray("relatedTransactions"));
        thumbnails = ImageSet.fromJsonArray(wrapper.getJsonArray("thumbnails"));
        history = StateChange.listFromJson(wrapper.getJsonArray("history"));
        payments = Payment.parseList(wrapper.getJsonArray("payments"));
        bookings = BookingPayment.fromJsonArray(wrapper.getJsonArray("bookings"));
        letterNumerationId = wrapper.getString("letterNumerationId");
        letterPaperSettingId = wrapper.getString("letterPaperSettingId");
        // A missing or empty "metaData" object leaves dunningLevel null, because fromJsonOrNull
        // maps both cases to null.
        dunningLevel = DunningStatus.fromJsonOrNull(wrapper.getJsonObject("metaData"));
        // This JSON key is snake_case, unlike the other keys read here.
        positionWeightSum = wrapper.getDouble("position_weight_sum");
        isCash = wrapper.getString("isCash");
        invoiceId2 = wrapper.getString("invoiceId");
        path = wrapper.getString("path");
        // Runs after every field has been assigned, so the Invoice4 built from this sees the
        // complete invoice. It is appended after the related transactions parsed from JSON.
        if (invoiceId2 != null) {
            this.relatedTransactions.add(new Invoice4(this));
        }
    }

    @Override
    public Bundle toBundle() {
        // The bundle carries id and type as plain strings beside the whole invoice under "data". A
        // receiver can therefore read the two strings and the full parcelled invoice separately.
        Bundle resources = new Bundle();
        resources.putString("id", this.invoiceId);
        resources.putString("type", this.documentType);
        resources.putParcelable("data", this);
        return resources;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The layout must mirror the Parcel constructor value by value. For example, the totals
        // are written as net, gross, gross profit and read back in that same order.
        dest.writeString(this.invoiceId);
        dest.writeLong(this.createdAt);
        dest.writeParcelable(this.customer, flags);
        dest.writeString(this.number);
        // writeTypedList records the element count, or a marker for a null list, then each
        // element. createTypedArrayList on the read side rebuilds the list with the element type's
        // CREATOR.
        dest.writeTypedList(this.columns);
        dest.writeTypedList(this.infoSectionFields);
        dest.writeTypedList(this.infoSectionCustomFields);
        dest.writeLong(this.sentAt);
        dest.writeString(this.notes);
        dest.writeTypedList(this.positions);
        dest.writeLong(this.lockedAt);
        dest.writeString(this.documentType);
        dest.writeParcelable(this.payConditionData, flags);
        dest.writeString(this.state);
        dest.writeString(this.priceKind);
        // Nullable Boolean as one byte: 0 for null, 1 for true, 2 for false. The reader turns 0
        // into null and otherwise tests for 1, so 2 comes back as false.
        dest.writeByte((byte) (this.smallBusiness == null ? 0 : this.smallBusiness ? 1 : 2));
        dest.writeString(this.smallBusinessText);
        dest.writeString(this.title);
        dest.writeParcelable(this.texts, flags);
        dest.writeDouble(this.totalNet);
        dest.writeDouble(this.totalGross);
        dest.writeDouble(this.totalGrossProfit);
        dest.writeParcelable(this.vat, flags);
        dest.writeLong(this.dueAt);
        dest.writeDouble(this.balance);
        dest.writeLong(this.deliveryDate);
        dest.writeString(this.customerId);
        dest.writeString(this.project);
        dest.writeString(this.cashDiscountSetting);
        // Nullable Double: a presence byte of 0 means no value follows, and 1 means a double
        // follows. The reader checks the byte before reading, so both sides must keep this
        // pairing.
        if (this.cashDiscountTotal == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.cashDiscountTotal);
        }
        dest.writeByte((byte) (this.autoDunningEnabled == null ? 0 : this.autoDunningEnabled ? 1 : 2));
        dest.writeStringList(this.dunningRecipients);
        dest.writeString(this.externalCustomerReference);
        dest.writeString(this.ecommerceOrderReference);
        dest.writeString(this.shippingType);
        dest.writeString(this.shippingId);
        dest.writeString(this.shippingTrackingId);
        dest.writeString(this.shippingTrackingUrl);
        dest.writeParcelable(this.revenueAccounts, flags);
        dest.writeTypedList(this.items);
        dest.writeTypedList(this.relatedTransactions);
        dest.writeTypedList(this.thumbnails);
        dest.writeTypedList(this.history);
        dest.writeTypedList(this.payments);
        dest.writeTypedList(this.bookings);
        dest.writeString(this.letterNumerationId);
        dest.writeString(this.letterPaperSettingId);
        // May be null when the JSON had no metaData. writeParcelable records the null, and
        // readParcelable returns it on the other side.
        dest.writeParcelable(this.dunningLevel, flags);
        if (this.positionWeightSum == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.positionWeightSum);
        }
        dest.writeString(this.isCash);
        dest.writeString(this.invoiceId2);
        dest.writeString(this.path);
    }

    /**
     * Copies every field. Lists get a new ArrayList with the same elements, so adding or removing
     * entries on the copy leaves other alone. Element objects and non-list references such as
     * customer, texts and vat stay shared. Every list field of other must be non-null, since the
     * ArrayList copy constructor throws on null.
     */
    public Invoice3(Invoice3 other) {
        invoiceId = other.invoiceId;
        createdAt = other.createdAt;
        customer = other.customer;
        number = other.number;
        columns = new ArrayList<>(other.columns);
        infoSectionFields = new ArrayList<>(other.infoSectionFields);
        infoSectionCustomFields = new ArrayList<>(other.infoSectionCustomFields);
        sentAt = other.sentAt;
        notes = other.notes;
        positions = new ArrayList<>(other.positions);
        lockedAt = other.lockedAt;
        documentType = other.documentType;
        payConditionData = other.payConditionData;
        state = other.state;
        priceKind = other.priceKind;
        smallBusiness = other.smallBusiness;
        smallBusinessText = other.smallBusinessText;
        title = other.title;
        texts = other.texts;
        totalNet = other.totalNet;
        totalGross = other.totalGross;
        totalGrossProfit = other.totalGrossProfit;
        vat = other.vat;
        dueAt = other.dueAt;
        balance = other.balance;
        deliveryDate = other.deliveryDate;
        customerId = other.customerId;
        project = other.project;
        cashDiscountSetting = other.cashDiscountSetting;
        cashDiscountTotal = other.cashDiscountTotal;
        autoDunningEnabled = other.autoDunningEnabled;
        dunningRecipients = new ArrayList<>(other.dunningRecipients);
        externalCustomerReference = other.externalCustomerReference;
        ecommerceOrderReference = other.ecommerceOrderReference;
        shippingType = other.shippingType;
        shippingId = other.shippingId;
        shippingTrackingId = other.shippingTrackingId;
        shippingTrackingUrl = other.shippingTrackingUrl;
        revenueAccounts = other.revenueAccounts;
        items = new ArrayList<>(other.items);
        // Takes relatedTransactions as it stands and does not repeat the JSON constructor's
        // Invoice4 append, so the copy has the same count as other.
        relatedTransactions = new ArrayList<>(other.relatedTransactions);
        thumbnails = new ArrayList<>(other.thumbnails);
        history = new ArrayList<>(other.history);
        payments = new ArrayList<>(other.payments);
        bookings = new ArrayList<>(other.bookings);
        letterNumerationId = other.letterNumerationId;
        letterPaperSettingId = other.letterPaperSettingId;
        dunningLevel = other.dunningLevel;
        positionWeightSum = other.positionWeightSum;
        isCash = other.isCash;
        invoiceId2 = other.invoiceId2;
        path = other.path;
    }

    /**
     * Used by Parcel whenever an Invoice3 is read back, including from the "data" entry of the
     * Bundle built by toBundle; it delegates to the Parcel constructor.
     */
    public static final Creator<Invoice3> CREATOR = new Creator<Invoice3>() {
        @Override
        public Invoice3 createFromParcel(Parcel in) {
            return new Invoice3(in);
        }

        @Override
        public Invoice3[] newArray(int size) {
            return new Invoice3[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel wrote them. It does not re-run the
     * invoiceId2 check, since any appended Invoice4 was already inside the parcelled list.
     */
    protected Invoice3(Parcel in) {
        invoiceId = in.readString();
        createdAt = in.readLong();
        customer = in.readParcelable(SmallAddress2.class.getClassLoader());
        number = in.readString();
        columns = in.createTypedArrayList(CustomField.CREATOR);
        infoSectionFields = in.createTypedArrayList(CustomField.CREATOR);
        infoSectionCustomFields = in.createTypedArrayList(CustomField.CREATOR);
        sentAt = in.readLong();
        notes = in.readString();
        positions = in.createTypedArrayList(OrderPosition.CREATOR);
        lockedAt = in.readLong();
        documentType = in.readString();
        payConditionData = in.readParcelable(PaymentCondition.class.getClassLoader());
        state = in.readString();
        priceKind = in.readString();
        byte tmpSmallBusiness = in.readByte();
        smallBusiness = tmpSmallBusiness == 0 ? null : tmpSmallBusiness == 1;
        smallBusinessText = in.readString();
        title = in.readString();
        texts = in.readParcelable(DocumentTexts.class.getClassLoader());
        totalNet = in.readDouble();
        totalGross = in.readDouble();
        totalGrossProfit = in.readDouble();
        vat = in.readParcelable(NumericMap.class.getClassLoader());
        dueAt = in.readLong();
        balance = in.readDouble();
        deliveryDate = in.readLong();
        customerId = in.readString();
        project = in.readString();
        cashDiscountSetting = in.readString();
        if (in.readByte() == 0) {
            cashDiscountTotal = null;
        } else {
            cashDiscountTotal = in.readDouble();
        }
        byte tmpAutoDunningEnabled = in.readByte();
        autoDunningEnabled = tmpAutoDunningEnabled == 0 ? null : tmpAutoDunningEnabled == 1;
        dunningRecipients = in.createStringArrayList();
        externalCustomerReference = in.readString();
        ecommerceOrderReference = in.readString();
        shippingType = in.readString();
        shippingId = in.readString();
        shippingTrackingId = in.readString();
        shippingTrackingUrl = in.readString();
        revenueAccounts = in.readParcelable(VatSettings.class.getClassLoader());
        items = in.createTypedArrayList(Tag.CREATOR);
        relatedTransactions = in.createTypedArrayList(Invoice4.CREATOR);
        thumbnails = in.createTypedArrayList(ImageSet.CREATOR);
        history = in.createTypedArrayList(StateChange.CREATOR);
        payments = in.createTypedArrayList(Payment.CREATOR);
        bookings = in.createTypedArrayList(BookingPayment.CREATOR);
        letterNumerationId = in.readString();
        letterPaperSettingId = in.readString();
        dunningLevel = in.readParcelable(DunningStatus.class.getClassLoader());
        if (in.readByte() == 0) {
            positionWeightSum = null;
        } else {
            positionWeightSum = in.readDouble();
        }
        isCash = in.readString();
        invoiceId2 = in.readString();
        path = in.readString();
    }

    static Invoice3 fromJsonOrNull(JSONObject jsonObject) {
        // Treats an empty JSON object like null, so no invoice is built from an object with no
        // keys.
        return jsonObject == null || jsonObject.length() == 0 ? null : new Invoice3(jsonObject);
    }

    @Override
    public boolean accepts(Invoice3 item) {
        return false;
    }

    @Override
    public Invoice3 getItem() {
        return new Invoice3(this);
    }

    public ArrayList<StateChange> getHistory() {
        return history;
    }

    public String getNotes() {
        return notes;
    }

    public ArrayList<Invoice4> getRelatedTransactions() {
        // Returns the live list, not a copy, so changes made by a caller are seen by this invoice
        // and by any later getItem copy.
        return relatedTransactions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    protected String getTypeName() {
        // The name this subclass reports; InvoiceListItem reports "ListItem" instead.
        return "Item";
    }
}
