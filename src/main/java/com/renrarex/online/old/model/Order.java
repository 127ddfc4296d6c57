/*
 * Plain data holder for a single order: header data, customer reference, line positions, columns,
 * totals, payment and delivery settings, status fields and attached lists. Jackson fills it
 * through the setters when reading JSON and reads it back through the getters. Every accessor only
 * reads or writes its field, with no validation or calculation. Totals, VAT and positions are
 * stored as they were supplied and are never reconciled with each other. Dates and timestamps stay
 * as Strings and are never parsed here, so their format is whatever the source provided.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * With ignoreUnknown set, input keys that have no matching property are skipped instead of making
 * Jackson deserialization fail, so extra fields in the JSON do not stop an Order from being read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Order implements Serializable {
    private String title;
    private String number;

    /**
     * The customer is held twice: as a String id and as a nested CustomerData object. Nothing here
     * keeps the two consistent, so callers that change one must update the other themselves.
     * OrderInvoiceListData uses a Long for the same id.
     */
    private String customerId;
    private CustomerData customerData;

    /**
     * Boxed Long ids stay null when the key is missing, unlike the primitive id below, which
     * defaults to 0.
     */
    private Long letterNumerationId;
    private Long letterPaperSettingId;

    /**
     * Positions and columns are kept exactly as supplied; adding or removing a position does not
     * change totalNet, totalGross or totalGrossProfit.
     */
    private List<OfferInvoicePosition> positions;

    private List<Column> columns;

    /**
     * VAT amounts are held in a map with String keys; this class neither sums them nor checks them
     * against the totals.
     */
    private Map<String, Double> vat;
    /**
     * Primitive doubles read 0.0 when the JSON omits them, so a missing total cannot be told apart
     * from a real zero.
     */
    private double totalNet;
    private double totalGross;
    private double totalGrossProfit;
    private Texts texts;
    private Long payConditionId;
    private PayConditionData payConditionData;
    private String priceKind;
    /**
     * The field is named isLocked, but its accessors are isLocked() and setLocked(), so Jackson
     * names the property "locked" and that is the JSON key it binds.
     */
    private boolean isLocked;
    private boolean processing;
    private Long offerDocumentId;
    private List<RelatedTransaction> relatedTransactions;
    /**
     * ralroNiaId and ralroNiaData are held side by side as a nullable id and a
     * DeliveryConditionData object; as with the customer and pay-condition pairs, nothing here
     * keeps them consistent.
     */
    private Long ralroNiaId;
    private String date;
    private String deliveryDate;
    private DeliveryConditionData ralroNiaData;

    private String notes;
    private List<History> history;

    /**
     * State and stateDate are free Strings with no allowed set or ordering enforced here.
     */
    private String state;
    private String stateDate;
    private boolean smallBusiness;
    private String smallBusinessText;
    /**
     * Primitive id: an Order that has not been filled from data reports 0.
     */
    private long id;
    private String deliveredAt;
    /**
     * Info section fields reuse the Column type that the columns list above also uses.
     */
    private List<Column> infoSectionFields;
    private List<InfoSectionCustomField> infoSectionCustomFields;
    private List<Thumbnail> thumbnails;
    private String invoicedAt;
    private String sentAt;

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

    public String getDeliveredAt() {
        return deliveredAt;
    }

    public DeliveryConditionData getRalroNiaData() {
        return ralroNiaData;
    }

    public Long getRalroNiaId() {
        return ralroNiaId;
    }

    public String getDeliveryDate() {
        return deliveryDate;
    }

    public List<History> getHistory() {
        return history;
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

    public String getInvoicedAt() {
        return invoicedAt;
    }

    public Long getLetterNumerationId() {
        return letterNumerationId;
    }

    public Long getLetterPaperSettingId() {
        return letterPaperSettingId;
    }

    public String getNotes() {
        return notes;
    }

    public String getNumber() {
        return number;
    }

    public Long getOfferDocumentId() {
        return offerDocumentId;
    }

    public PayConditionData getPayConditionData() {
        return payConditionData;
    }

    /**
     * Returns a boxed Long that may be null; assigning it straight to a primitive long throws a
     * NullPointerException when it is null.
     */
    public Long getPayConditionId() {
        return payConditionId;

    }

    public List<OfferInvoicePosition> getPositions() {
        return positions;
    }

    public String getPriceKind() {
        return priceKind;
    }

    public List<RelatedTransaction> getRelatedTransactions() {
        return relatedTransactions;
    }

    public String getSentAt() {
        return sentAt;
    }

    public String getSmallBusinessText() {
        return smallBusinessText;
    }

    public String getState() {
        return state;
    }

    public String getStateDate() {
        return stateDate;
    }

    public Texts getTexts() {
        return texts;
    }

    public List<Thumbnail> getThumbnails() {
        return thumbnails;
    }

    public String getTitle() {
        return title;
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

    public Map<String, Double> getVat() {
        return vat;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public boolean isProcessing() {
        return processing;
    }

    public boolean isSmallBusiness() {
        return smallBusiness;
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

    public void setDeliveredAt(String deliveredAt) {
        this.deliveredAt = deliveredAt;
    }

    public void setRalroNiaData(DeliveryConditionData ralroNiaData) {
        this.ralroNiaData = ralroNiaData;
    }

    public void setRalroNiaId(Long ralroNiaId) {
        this.ralroNiaId = ralroNiaId;
    }

    public void setDeliveryDate(String deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public void setHistory(List<History> history) {
        this.history = history;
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

    public void setInvoicedAt(String invoicedAt) {
        this.invoicedAt = invoicedAt;
    }

    public void setLetterNumerationId(Long letterNumerationId) {
        this.letterNumerationId = letterNumerationId;
    }

    public void setLetterPaperSettingId(Long letterPaperSettingId) {
        this.letterPaperSettingId = letterPaperSettingId;
    }

    /**
     * The setter writes the isLocked field. Its name pairs with isLocked() so that Jackson maps
     * both to the single "locked" property.
     */
    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOfferDocumentId(Long offerDocumentId) {
        this.offerDocumentId = offerDocumentId;
    }

    public void setPayConditionData(PayConditionData payConditionData) {
        this.payConditionData = payConditionData;
    }

    public void setPayConditionId(Long payConditionId) {
        this.payConditionId = payConditionId;
    }

    public void setPositions(List<OfferInvoicePosition> positions) {
        this.positions = positions;
    }

    public void setPriceKind(String priceKind) {
        this.priceKind = priceKind;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public void setRelatedTransactions(List<RelatedTransaction> relatedTransactions) {
        this.relatedTransactions = relatedTransactions;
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

    public void setState(String state) {
        this.state = state;
    }

    public void setStateDate(String stateDate) {
        this.stateDate = stateDate;
    }

    public void setTexts(Texts texts) {
        this.texts = texts;
    }

    public void setThumbnails(List<Thumbnail> thumbnails) {
        this.thumbnails = thumbnails;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public void setVat(Map<String, Double> vat) {
        this.vat = vat;
    }
}
