/*
 * Holds one cancelled invoice as a mutable bean that Jackson fills through its setters from JSON
 * and reads back through its getters, skipping JSON properties this class lacks instead of failing
 * the read. Header values, totals, the VAT breakdown, layout columns, line positions, bookings and
 * customer data sit side by side with no logic tying them together, so the class never checks that
 * the totals match the positions or the VAT map. Because it is Serializable, every nested object
 * and collection element it holds must also be serializable at runtime for Java serialization to
 * succeed.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CancelledInvoice implements Serializable {


    /**
     * Own id of this record, separate from invoiceId, which refers to the invoice; both are
     * primitive longs, so a missing JSON value leaves 0 rather than null.
     */
    private long id;
    private long invoiceId;
    /**
     * Times and dates stay as the raw strings from the data; nothing here parses or checks their
     * format, so callers must parse them themselves.
     */
    private String sentAt;
    private String type;
    private String number;
    private String date;
    private String deliveryDate;
    /**
     * Totals are primitive doubles, so absent values read as 0.0, and no rounding is applied here.
     */
    private double totalNet;
    private double totalGross;
    /**
     * VAT amounts keyed by a string; this map, like every collection here, may be null when the
     * JSON omits it, and the getter hands out the same instance, so changes made through it alter
     * this object.
     */
    private Map<String, Double> vat;
    /**
     * columns and infoSectionFields share the element type Column but are separate lists, each set
     * on its own.
     */
    private List<Column> columns;
    private List<Booking> bookings;
    private Texts texts;
    private MetaData metaData;
    /**
     * smallBusiness and smallBusinessText are stored independently; setting the flag neither fills
     * nor clears the text.
     */
    private boolean smallBusiness;
    private String smallBusinessText;
    private String priceKind;
    /**
     * Line positions of the invoice; totalNet, totalGross and totalGrossProfit are not recomputed
     * from them.
     */
    private List<OfferInvoicePosition> positions;
    private double totalGrossProfit;
    private String notes;
    private PayConditionData payConditionData;
    private String customerId;
    private CustomerData customerData;
    private List<Thumbnail> thumbnails;
    private List<InfoSectionCustomField> infoSectionCustomFields;
    private List<Column> infoSectionFields;
    public List<Booking> getBookings() {
        return bookings;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public CustomerData getCustomerData() {
        return customerData;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getDate() {
        return date;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public long getId() {
        return id;
    }

    public List<InfoSectionCustomField> getInfoSectionCustomFields() {
        return infoSectionCustomFields;
    }

    public List<Column> getInfoSectionFields() {
        return infoSectionFields;
    }

    public long getInvoiceId() {
        return invoiceId;
    }

    public MetaData getMetaData() {
        return metaData;
    }

    public String getNotes() {
        return notes;
    }

    public String getNumber() {
        return number;
    }

    public PayConditionData getPayConditionData() {
        return payConditionData;
    }

    public List<OfferInvoicePosition> getPositions() {
        return positions;
    }

    public String getPriceKind() {
        return priceKind;
    }

    public String getSentAt() {
        return sentAt;
    }

    public String getSmallBusinessText() {
        return smallBusinessText;
    }

    public Texts getTexts() {
        return texts;
    }

    public List<Thumbnail> getThumbnails() {
        return thumbnails;
    }

    public double getTotalGross() {
        return totalGross;
    }

    public double getTotalGrossProfit() {
        return totalGrossProfit;
    }

    public double getTotalNet() {
        return totalNet;
    }

    public String getType() {
        return type;
    }

    public Map<String, Double> getVat() {
        return vat;
    }

    /**
     * The is prefix on a boolean getter gives Jackson the property name smallBusiness, the same
     * name that setSmallBusiness binds.
     */
    public boolean isSmallBusiness() {
        return smallBusiness;
    }

    public void setBookings(List<Booking> bookings) {
        this.bookings = bookings;
    }

    public void setColumns(List<Column> columns) {
        this.columns = columns;
    }

    public void setCustomerData(CustomerData customerData) {
        this.customerData = customerData;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInfoSectionCustomFields(List<InfoSectionCustomField> infoSectionCustomFields) {
        this.infoSectionCustomFields = infoSectionCustomFields;
    }

    public void setInfoSectionFields(List<Column> infoSectionFields) {
        this.infoSectionFields = infoSectionFields;
    }

    public void setInvoiceId(long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setMetaData(MetaData metaData) {
        this.metaData = metaData;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPayConditionData(PayConditionData payConditionData) {
        this.payConditionData = payConditionData;
    }

    public void setPositions(List<OfferInvoicePosition> positions) {
        this.positions = positions;
    }

    public void setPriceKind(String priceKind) {
        this.priceKind = priceKind;
    }

    public void setSentAt(String sentAt) {
        this.sentAt = sentAt;
    }

    public void setSmallBusiness(boolean smallBusiness) {
        this.smallBusiness = smallBusiness;
    }

    public void setSmallBusinessText(String smallBusinessText) {
        this.smallBusinessText = smallBusinessText;
    }

    public void setTexts(Texts texts) {
        this.texts = texts;
    }

    public void setThumbnails(List<Thumbnail> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public void setTotalGross(double totalGross) {
        this.totalGross = totalGross;
    }

    public void setTotalGrossProfit(double totalGrossProfit) {
        this.totalGrossProfit = totalGrossProfit;
    }

    public void setTotalNet(double totalNet) {
        this.totalNet = totalNet;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setVat(Map<String, Double> vat) {
        this.vat = vat;
    }
}
