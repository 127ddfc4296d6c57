/*
 * Carries a full delivery note as read from JSON: header data, customer, positions, totals, VAT,
 * history and texts, with Jackson skipping unknown properties. Every member is a plain field with
 * a getter and setter, and nothing derives one field from another, so ids and their matching data
 * objects (customer, pay condition, DeliveryConditionData) and the totals match only if whoever
 * fills them keeps them in step. The class defines no equals or hashCode, so two instances are
 * equal only when they are the same object.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeliveryNotes implements Serializable {
        
    /**
     * Primitive long, so a missing id reads as 0 rather than null.
     */
    private long id;
    private String number;
    /**
     * Boxed ids such as this one stay null when absent, unlike the primitive id.
     */
    private Long offerDocumentId;
    /**
     * Held as a String, whereas DeliveryNoteInvoiceListData keeps its customer id as a Long.
     */
    private String customerId;
    private CustomerData customerData;

    /**
     * Exposed through isLocked and setLocked, which Jackson's bean naming maps to a property
     * called locked.
     */
    private boolean isLocked;
    private String state;
    private String stateDate;
    /**
     * The smallBusiness flag and smallBusinessText are separate fields; setting the flag neither
     * clears nor requires the text.
     */
    private boolean smallBusiness;
    private String notes;
    private boolean processing;
    private String title;
    /**
     * Both infoSectionFields and columns use the Column type; the two lists are stored separately
     * and neither is built from the other.
     */
    private List<Column> infoSectionFields;
    private List<InfoSectionCustomField> infoSectionCustomFields;
    private List<History> history;
    private List<Thumbnail> thumbnails;
    private List<Column> columns;
    private List<OfferInvoicePosition> positions;
    private String priceKind;
    /**
     * The three totals are stored as given and are not recomputed from positions or vat, so
     * changing positions leaves them unchanged until they are set again.
     */
    private double totalNet;
    private double totalGross;
    private double totalGrossProfit;
    private Long ralroNiaId;
    private DeliveryConditionData ralroNiaData;

    /**
     * As with ralroNiaId and ralroNiaData, the id and the data object are set independently, so a
     * caller changing one must also change the other to keep them matching.
     */
    private Long payConditionId;
    private PayConditionData payConditionData;
    /**
     * All timestamps here, such as date, sentAt, invoicedAt and deliveredAt, are kept as strings;
     * this class does no parsing or format checking.
     */
    private String date;
    private String sentAt;
    private String invoicedAt;
    /**
     * VAT figures keyed by string; the map passed to setVat is stored and returned as the same
     * instance.
     */
    private Map<String, Double> vat;
    
    /**
     * A String even though it names an amount, so any arithmetic needs the caller to parse it
     * first.
     */
    private String articleAmount;
    private List<RelatedTransaction> relatedTransactions;
    private String deliveredAt;
    private Texts texts;
    private Long letterPaperSettingId;
    private Long letterNumerationId;
    private String smallBusinessText;

    public String getArticleAmount() {
        return articleAmount;
    }

    /**
     * Returns the stored list itself, so edits a caller makes to it change this delivery note; the
     * same holds for the other list and map getters.
     */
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

    public void setArticleAmount(String articleAmount) {
        this.articleAmount = articleAmount;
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
