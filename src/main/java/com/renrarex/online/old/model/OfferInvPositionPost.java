/*
 * Models one position with amount, unit, net and gross prices, discount, VAT percent, stock data
 * and meta data. Identity is the uuid alone: equals and hashCode both use it, so instances can be
 * matched in sets or maps by uuid whatever their other values.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OfferInvPositionPost implements Serializable {

	private double amount;

	private String description;

	private double discountPercent;

	/**
	 * Long rather than long, so a position without an id keeps null here.
	 */
	private Long id;

	private double priceGross;

	private double priceNet;

	private boolean showDescription;

	private String title;

	private String unit;

	private int vatPercent;

	private String uuid;

	private double totalGrossAd;

	private double totalNetAd;

	private double available;

	private boolean isStockManaged;

	private String bookkeepingAccountId;

	private PositionMeta metaData;

	/**
	 * Two objects are equal when they are the same class and their uuid values match; two
	 * positions with a null uuid count as equal even if every other field differs.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		OfferInvPositionPost that = (OfferInvPositionPost) o;

		// Null-safe comparison: a null uuid equals only another null uuid.
		if (uuid != null ? !uuid.equals(that.uuid) : that.uuid != null)
			return false;

		return true;
	}

	public double getAmount() {
		return amount;
	}

	public double getAvailable() {
		return available;
	}

	public String getBookkeepingAccountId() {
		return bookkeepingAccountId;
	}

	public String getDescription() {
		return description;
	}

	public double getDiscountPercent() {
		return discountPercent;
	}

	public Long getId() {
		return id;
	}

	public PositionMeta getMetaData() {
		return metaData;
	}

	public double getPriceGross() {
		return priceGross;
	}

	public double getPriceNet() {
		return priceNet;
	}

	public String getTitle() {
		return title;
	}

	public double getTotalGrossAd() {
		return totalGrossAd;
	}

	public double getTotalNetAd() {
		return totalNetAd;
	}

	public String getUnit() {
		return unit;
	}

	public String getUuid() {
		return uuid;
	}

	public int getVatPercent() {
		return vatPercent;
	}

	/**
	 * Consistent with equals because both use only uuid, and a null uuid hashes to 0. Changing
	 * uuid after the object is put in a HashSet leaves it in the wrong bucket.
	 */
	@Override
	public int hashCode() {
		return uuid != null ? uuid.hashCode() : 0;
	}

	public boolean isShowDescription() {
		return showDescription;
	}

	/**
	 * The getter isStockManaged() names the property "stockManaged" for Jackson, matching
	 * setStockManaged.
	 */
	public boolean isStockManaged() {
		return isStockManaged;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	/**
	 * Takes a boxed Double so a JSON null can arrive. A null becomes 0, so {"available": null}
	 * leaves available at 0.0, while 3.5 is unboxed and stored as 3.5.
	 */
	public void setAvailable(Double available) {
		this.available = available == null ? 0 : available;
	}

	public void setBookkeepingAccountId(String bookkeepingAccountId) {
		this.bookkeepingAccountId = bookkeepingAccountId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setDiscountPercent(double discountPercent) {
		this.discountPercent = discountPercent;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setMetaData(PositionMeta metaData) {
		this.metaData = metaData;
	}

	public void setPriceGross(double priceGross) {
		this.priceGross = priceGross;
	}

	public void setPriceNet(double priceNet) {
		this.priceNet = priceNet;
	}

	public void setShowDescription(boolean showDescription) {
		this.showDescription = showDescription;
	}

	public void setStockManaged(boolean isStockManaged) {
		this.isStockManaged = isStockManaged;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotalGrossAd(double totalGrossAd) {
		this.totalGrossAd = totalGrossAd;
	}

	public void setTotalNetAd(double totalNetAd) {
		this.totalNetAd = totalNetAd;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void setVatPercent(int vatPercent) {
		this.vatPercent = vatPercent;
	}

}
