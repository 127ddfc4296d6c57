/*
 * Models one stored position of an offer (Offer.positions holds these). It has amount, unit,
 * prices and totals both before and after discount, a VAT amount and percent, and optional article
 * and tracked-time ids. Every value is kept exactly as set. Nothing here derives the
 * after-discount figures or the totals from amount, price and discountPercent, so callers must
 * keep them consistent.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OfferInvoicePosition implements Serializable {

	private double amount;

	/**
	 * Long, so it can be null when the position has no article id; id itself is a primitive and
	 * reads 0 when unset.
	 */
	private Long articleId;

	private String description;

	private double discountPercent;

	private long id;

	private String title;

	private double totalGross;

	private double totalNet;

	private String unit;

	/**
	 * Stores a VAT amount as a double beside the integer vatPercent, and no code here checks that
	 * one matches the other.
	 */
	private double vat;

	/**
	 * An integer percent, so a fractional rate such as 7.5 can't be held here even though
	 * discountPercent is a double.
	 */
	private int vatPercent;

	private String bookkeepingAccountId;

	private double priceNet;

	/**
	 * Set independently of priceNet and discountPercent; for example, priceNet 100 with
	 * discountPercent 10 does not make this 90 unless a caller sets it.
	 */
	private double priceNetAfterDiscount;

	private boolean showDescription;

	private double priceGross;

	private double priceGrossAfterDiscount;

	/**
	 * Like the other after-discount fields, a plain stored value with no link to amount or
	 * discount in this class.
	 */
	private double totalGrossAfterDiscount;

	private double totalNetAfterDiscount;

	/**
	 * Nullable, so a JSON null or a missing key leaves it null.
	 */
	private Long trackedTimeId;

	/**
	 * Same PositionMeta type as OfferInvPositionPost.metaData, so meta data can be passed between
	 * the two without conversion.
	 */
	private PositionMeta metaData;

	public double getAmount() {
		return amount;
	}

	public Long getArticleId() {
		return articleId;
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

	public long getId() {
		return id;
	}

	public PositionMeta getMetaData() {
		return metaData;
	}

	public double getPriceGross() {
		return priceGross;
	}

	public double getPriceGrossAfterDiscount() {
		return priceGrossAfterDiscount;
	}

	public double getPriceNet() {
		return priceNet;
	}

	public double getPriceNetAfterDiscount() {
		return priceNetAfterDiscount;
	}

	public String getTitle() {
		return title;
	}

	public double getTotalGross() {
		return totalGross;
	}

	public double getTotalGrossAfterDiscount() {
		return totalGrossAfterDiscount;
	}

	public double getTotalNet() {
		return totalNet;
	}

	public double getTotalNetAfterDiscount() {
		return totalNetAfterDiscount;
	}

	public Long getTrackedTimeId() {
		return trackedTimeId;
	}

	public String getUnit() {
		return unit;
	}

	public double getVat() {
		return vat;
	}

	public int getVatPercent() {
		return vatPercent;
	}

	public boolean isShowDescription() {
		return showDescription;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}

	public void setArticleId(Long articleId) {
		this.articleId = articleId;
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

	public void setId(long id) {
		this.id = id;
	}

	public void setMetaData(PositionMeta metaData) {
		this.metaData = metaData;
	}

	public void setPriceGross(double priceGross) {
		this.priceGross = priceGross;
	}

	public void setPriceGrossAfterDiscount(double priceGrossAfterDiscount) {
		this.priceGrossAfterDiscount = priceGrossAfterDiscount;
	}

	public void setPriceNet(double priceNet) {
		this.priceNet = priceNet;
	}

	public void setPriceNetAfterDiscount(double priceNetAfterDiscount) {
		this.priceNetAfterDiscount = priceNetAfterDiscount;
	}

	public void setShowDescription(boolean showDescription) {
		this.showDescription = showDescription;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTotalGross(double totalGross) {
		this.totalGross = totalGross;
	}

	public void setTotalGrossAfterDiscount(double totalGrossAfterDiscount) {
		this.totalGrossAfterDiscount = totalGrossAfterDiscount;
	}

	public void setTotalNet(double totalNet) {
		this.totalNet = totalNet;
	}

	public void setTotalNetAfterDiscount(double totalNetAfterDiscount) {
		this.totalNetAfterDiscount = totalNetAfterDiscount;
	}

	public void setTrackedTimeId(Long trackedTimeId) {
		this.trackedTimeId = trackedTimeId;
	}

	public void setUnit(String unit) {
		this.unit = unit;
	}

	public void setVat(double vat) {
		this.vat = vat;
	}

	public void setVatPercent(int vatPercent) {
		this.vatPercent = vatPercent;
	}

}
