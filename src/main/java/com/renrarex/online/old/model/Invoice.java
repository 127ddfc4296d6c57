/*
 * Holds one invoice bound to JSON by Jackson: identifiers, customer and address data, dates,
 * dunning settings, positions, payments, bookings, history, texts, totals and a VAT map. Each
 * property is a private field with a plain getter and setter, and Jackson binds keys by those
 * accessor names while skipping unknown keys. No method computes or checks anything, so totals,
 * outstanding amount and VAT agree only as far as the data that was set agrees. Nested objects and
 * lists are held by reference, so any caller that sets or reads them shares them with this object.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson takes property names from the accessors, not from types or parameter names. The key is
 * customerDefaultAddress even though the type is CustomDefaultAddress, and setVat binds the key
 * vat whatever its parameter is called.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Invoice implements Serializable {

    /**
     * Boolean fields default to false, so an absent key reads the same as an explicit false.
     */
    private boolean acceptUserAgreement;
    private boolean autoDunningEnabled;
    /**
     * List fields stay null when their key is missing. Empty and absent lists therefore differ:
     * one reads as size 0, the other as null.
     */
    private List<Booking> bookings;
    private String cancellationDate;
    private CashDiscountSetting cashDiscountSetting;
    private List<Column> columns;
    private CustomerData customerData;
    private CustomDefaultAddress customerDefaultAddress;
    private String customerId;
    /**
     * Dates and timestamps are kept as the raw strings from JSON. Nothing here parses or validates
     * them, so comparing two of them compares text.
     */
    private String date;
    private String deliveryDate;
    private String dueToDate;
    private String dunningLevel;
    private List<String> dunningRecipients;
    /**
     * Entries compare by state only, so history.contains(new History(s)) is true whenever any
     * entry has state s, whatever its date.
     */
    private List<History> history;
    /**
     * The id is a primitive and reads 0 when absent. The boxed Long ids below read null instead,
     * so only they can tell a missing value from zero.
     */
    private long id;
    private List<InfoSectionCustomField> infoSectionCustomFields;
    private List<Column> infoSectionFields;
    private Long invoiceDocumentId;
    private Long letterNumerationId;
    private Long letterPaperSettingId;
    private String lockedAt;
    private MetaDataDunning metaData;
    private String notes;
    private String number;
    /**
     * Amounts are binary doubles and are not exact: 0.1 + 0.2 gives 0.30000000000000004 rather
     * than 0.3.
     */
    private double outstandingAmount;
    private String paidAt;
    private PayConditionData payConditionData;
    private Long payConditionId;
    private List<Payment> payments;
    private List<OfferInvoicePosition> positions;
    private String priceKind;
    private boolean processing;
    private List<RelatedTransaction> relatedTransactions;
    /**
     * Typed by the nested Accounts type of RevenueAccounts.
     */
    private RevenueAccounts.Accounts revenueAccounts;
    private String sentAt;
    private boolean smallBusiness;
    private String smallBusinessText;
    private String state;
    private Texts texts;
    private List<Thumbnail> thumbnails;
    private String title;
    private double totalGross;
    private double totalGrossProfit;
    private double totalNet;
    private String type;
    private boolean useAdvancedPaymentOptions;
    private UserAccountData userAccountData;
    /**
     * Maps string keys to Double values. A JSON object with two numeric members becomes a map of
     * two entries, and a JSON null member becomes a null Double, not 0.
     */
    private Map<String, Double> vat;

    /**
     * Getters return stored references directly, so editing a returned list or nested object edits
     * this invoice.
     */
    public List<Booking> getBookings() {
        return bookings;
    }

    public String getCancellationDate() {
        return cancellationDate;
    }

    public CashDiscountSetting getCashDiscountSetting() {
        return cashDiscountSetting;
    }

    public List<Column> getColumns() {
        return columns;
    }

    public CustomerData getCustomerData() {
        return customerData;
    }

    public CustomDefaultAddress getCustomerDefaultAddress() {
        return customerDefaultAddress;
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

    public String getDueToDate() {
        return dueToDate;
    }

    public String getDunningLevel() {
        return dunningLevel;
    }

    public List<String> getDunningRecipients() {
        return dunningRecipients;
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

    public Long getInvoiceDocumentId() {
        return invoiceDocumentId;
    }

    public Long getLetterNumerationId() {
        return letterNumerationId;
    }

    public Long getLetterPaperSettingId() {
        return letterPaperSettingId;
    }

    public String getLockedAt() {
        return lockedAt;
    }

    public MetaDataDunning getMetaData() {
        return metaData;
    }

    public String getNotes() {
        return notes;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Returned as stored. It is not recomputed from totalGross or the payments list.
     */
    public double getOutstandingAmount() {
        return outstandingAmount;
    }

    public String getPaidAt() {
        return paidAt;
    }

    public PayConditionData getPayConditionData() {
        return payConditionData;
    }

    public Long getPayConditionId() {
        return payConditionId;
    }

    public List<Payment> getPayments() {
        return payments;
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

    public RevenueAccounts.Accounts getRevenueAccounts() {
        return revenueAccounts;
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

    public Texts getTexts() {
        return texts;
    }

    public List<Thumbnail> getThumbnails() {
        return thumbnails;
    }

    public String getTitle() {
        return title;
    }

    /**
     * Held independently of positions and vat. Nothing here keeps totalGross, totalNet and the VAT
     * map in step.
     */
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

    public UserAccountData getUserAccountData() {
        return userAccountData;
    }

    public Map<String, Double> getVat() {
        return vat;
    }

    /**
     * Boolean properties use is-prefixed getters, which Jackson reads under the name without the
     * prefix; isSmallBusiness maps to smallBusiness.
     */
    public boolean isAcceptUserAgreement() {
        return acceptUserAgreement;
    }

    public boolean isAutoDunningEnabled() {
        return autoDunningEnabled;
    }

    public boolean isProcessing() {
        return processing;
    }

    public boolean isSmallBusiness() {
        return smallBusiness;
    }

    public boolean isUseAdvancedPaymentOptions() {
        return useAdvancedPaymentOptions;
    }

    /**
     * Setters store their argument as given, with no copying, null check or range check.
     */
    public void setAcceptUserAgreement(boolean acceptUserAgreement) {
        this.acceptUserAgreement = acceptUserAgreement;
    }

    public void setAutoDunningEnabled(boolean autoDunningEnabled) {
        this.autoDunningEnabled = autoDunningEnabled;
    }

    public void setBookings(List<Booking> bookings) {
        this.bookings = bookings;
    }

    public void setCancellationDate(String cancellationDate) {
        this.cancellationDate = cancellationDate;
    }

    public void setCashDiscountSetting(CashDiscountSetting cashDiscountSetting) {
        this.cashDiscountSetting = cashDiscountSetting;
    }

    public void setColumns(List<Column> columns) {
        this.columns = columns;
    }

    public void setCustomerData(CustomerData customerData) {
        this.customerData = customerData;
    }

    public void setCustomerDefaultAddress(CustomDefaultAddress customerDefaultAddress) {
        this.customerDefaultAddress = customerDefaultAddress;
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

    public void setDueToDate(String dueToDate) {
        this.dueToDate = dueToDate;
    }

    public void setDunningLevel(String dunningLevel) {
        this.dunningLevel = dunningLevel;
    }

    public void setDunningRecipients(List<String> dunningRecipients) {
        this.dunningRecipients = dunningRecipients;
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

    public void setInvoiceDocumentId(Long invoiceDocumentId) {
        this.invoiceDocumentId = invoiceDocumentId;
    }

    public void setLetterNumerationId(Long letterNumerationId) {
        this.letterNumerationId = letterNumerationId;
    }

    public void setLetterPaperSettingId(Long letterPaperSettingId) {
        this.letterPaperSettingId = letterPaperSettingId;
    }

    public void setLockedAt(String lockedAt) {
        this.lockedAt = lockedAt;
    }

    public void setMetaData(MetaDataDunning metaData) {
        this.metaData = metaData;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Accepts any double, including negative values and NaN.
     */
    public void setOutstandingAmount(double outstandingAmount) {
        this.outstandingAmount = outstandingAmount;
    }

    public void setPaidAt(String paidAt) {
        this.paidAt = paidAt;
    }

    public void setPayConditionData(PayConditionData payConditionData) {
        this.payConditionData = payConditionData;
    }

    public void setPayConditionId(Long payConditionId) {
        this.payConditionId = payConditionId;
    }

    public void setPayments(List<Payment> payments) {
        this.payments = payments;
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

    public void setRevenueAccounts(RevenueAccounts.Accounts revenueAccounts) {
        this.revenueAccounts = revenueAccounts;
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

    public void setType(String type) {
        this.type = type;
    }

    public void setUseAdvancedPaymentOptions(boolean useAdvancedPaymentOptions) {
        this.useAdvancedPaymentOptions = useAdvancedPaymentOptions;
    }

    public void setUserAccountData(UserAccountData userAccountData) {
        this.userAccountData = userAccountData;
    }

    /**
     * Keeps the caller's map itself, so later changes the caller makes to that map change this
     * invoice's VAT.
     */
    public void setVat(Map<String, Double> map) {
        this.vat = map;
    }
}
