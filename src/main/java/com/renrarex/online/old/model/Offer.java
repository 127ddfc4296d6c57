/*
 * Carries one offer as a flat bean that Jackson reads and writes through its getters and setters,
 * ignoring unknown JSON properties. It nests customer, delivery-condition, pay-condition and text
 * data alongside lists of positions, columns, history and thumbnails. Nothing here computes:
 * totals, the VAT map and the state are stored exactly as set. Collections are kept by reference,
 * so changes made through a returned list show up in the offer.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Offer implements Serializable {

	private List<Column> columns;

	private CustomerData customerData;

	/**
	 * A String here, while OfferInvoiceListData keeps its customerId as a Long.
	 */
	private String customerId; // krnr

	/**
	 * Dates are kept as strings, and this class does no parsing or format check on them.
	 */
	private String date;

	/**
	 * Holds a DeliveryConditionData whose id travels separately in ralroNiaId; nothing here keeps
	 * the two in step.
	 */
	private DeliveryConditionData ralroNiaData;

	private Long ralroNiaId;

	private List<History> history;

	/**
	 * Primitive long, so an unset id reads 0, whereas the other ids here are Long and can be null.
	 */
	private long id;

	private List<InfoSectionCustomField> infoSectionCustomFields;

	/**
	 * Same element type as columns, but the two lists are independent and can hold different
	 * entries.
	 */
	private List<Column> infoSectionFields;

	/**
	 * The getter isLocked() and the setter setLocked() name the bean property "locked", so Jackson
	 * reads and writes it under that key, not "isLocked".
	 */
	private boolean isLocked;

	private Long letterNumerationId;

	private Long letterPaperSettingId;

	private String notes;

	private String number;

	private Long offerDocumentId;

	private PayConditionData payConditionData;

	private Long payConditionId;

	/**
	 * Positions are stored as given; totalNet, totalGross and vat are not derived from them here,
	 * so a caller that changes positions must update those values itself.
	 */
	private List<OfferInvoicePosition> positions;

	private String priceKind;

	/**
	 * Primitive, so it stays false when the key is absent from the JSON.
	 */
	private boolean processing;

	private String sentAt;

	/**
	 * A flag only; smallBusinessText is a separate field and is neither filled nor cleared when
	 * this changes.
	 */
	private boolean smallBusiness; // Kleinunternehmer

	private String smallBusinessText;

	private String state;

	private String stateDate;

	private Texts texts;

	private List<Thumbnail> thumbnails;

	private String title;

	/**
	 * Totals are doubles, so sums of prices can carry binary rounding; for example, 0.1 + 0.2
	 * gives 0.30000000000000004.
	 */
	private double totalGross;

	private double totalGrossProfit;

	private double totalNet;

	/**
	 * Keyed by string in whatever format the JSON source sends; a missing map stays null rather
	 * than empty.
	 */
	private Map<String, Double> vat;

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

	public void setLetterNumerationId(Long letterNumerationId) {
		this.letterNumerationId = letterNumerationId;
	}

	public void setLetterPaperSettingId(Long letterPaperSettingId) {
		this.letterPaperSettingId = letterPaperSettingId;
	}

	/**
	 * The parameter shares the field's name, so this.isLocked is needed to reach the field.
	 */
	public void setLocked(boolean isLocked) {
		this.isLocked = isLocked;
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
