/*
 * Holds one line of an invoice as bound from JSON by Jackson, with unknown keys skipped. Money,
 * quantity and discount values pass through AppUtils.roundTwoDecimals both when set and when read,
 * while identifiers and text fields are stored as given. Identity for equals and hashCode rests on
 * uuId alone, so positions in hash-based collections are matched by that string.
 */
package com.renrarex.online.old.model;

import app.core.AppUtils;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson 1.x ignores JSON properties with no matching setter instead of failing deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InvoicePosition implements Serializable {
	/**
	 * Numeric ids are primitive longs, so a key missing from the JSON leaves them at 0 rather than
	 * null.
	 */
	private long id;
	private long posId;
	private long artId;
	private double amount;
	private String artUnit;
	private String artNo;
	private String artTitle;
	private String artDescr;
	private String vatCode;
	private String positionType;
	private String calculationBase;
	private double priceNet;
	private double priceGross;
	private double totalNetAd;
	private double totalGrossAd;
	private double purchasePrice;
	/**
	 * The only field equals and hashCode look at; id, posId and all amounts play no part in
	 * identity.
	 */
	private String uuId;
	private double discountPercent;
	private boolean isDescriptionVisible;
	private List<PositionTypeId> positionTypeIds;

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;

		InvoicePosition that = (InvoicePosition) o;

		// Two positions with null uuId compare equal, as do two with the same uuId but different
		// prices or articles.
		return uuId != null ? uuId.equals(that.uuId) : that.uuId == null;
	}

	public double getAmount() {
		// Normalized on read as well as in setAmount, so the result goes through
		// AppUtils.roundTwoDecimals even when the field was filled without the setter, as Java
		// deserialization does.
		return AppUtils.roundTwoDecimals(amount);
	}

	public String getArtDescr() {
		return artDescr;
	}

	public long getArtId() {
		return artId;
	}

	public String getArtNo() {
		return artNo;
	}

	public String getArtTitle() {
		return artTitle;
	}

	public String getArtUnit() {
		return artUnit;
	}

	public String getCalculationBase() {
		return calculationBase;
	}

	public double getDiscountPercent() {
		return AppUtils.roundTwoDecimals(discountPercent);
	}

	public long getId() {
		return id;
	}

	public long getPosId() {
		return posId;
	}

	public String getPositionType() {
		return positionType;
	}

	public List<PositionTypeId> getPositionTypeIds() {
		return positionTypeIds;
	}

	public double getPriceGross() {
		return AppUtils.roundTwoDecimals(priceGross);
	}

	public double getPriceNet() {
		return AppUtils.roundTwoDecimals(priceNet);
	}

	public double getPurchasePrice() {
		return AppUtils.roundTwoDecimals(purchasePrice);
	}

	public double getTotalGrossAd() {
		return AppUtils.roundTwoDecimals(totalGrossAd);
	}

	public double getTotalNetAd() {
		return AppUtils.roundTwoDecimals(totalNetAd);
	}

	public String getUuId() {
		return uuId;
	}

	public String getVatCode() {
		return vatCode;
	}

	@Override
	public int hashCode() {
		// A null uuId hashes to 0, matching the null case in equals so equal objects share a hash.
		return uuId != null ? uuId.hashCode() : 0;
	}

	public boolean isDescriptionVisible() {
		return isDescriptionVisible;
	}

	public void setAmount(double amount) {
		this.amount = AppUtils.roundTwoDecimals(amount);
	}

	public void setArtDescr(String artDescr) {
		this.artDescr = artDescr;
	}

	public void setArtId(long artId) {
		this.artId = artId;
	}

	public void setArtNo(String artNo) {
		this.artNo = artNo;
	}

	public void setArtTitle(String artTitle) {
		this.artTitle = artTitle;
	}

	public void setArtUnit(String artUnit) {
		this.artUnit = artUnit;
	}

	public void setCalculationBase(String calculationBase) {
		this.calculationBase = calculationBase;
	}

	public void setDiscountPercent(double discountPercent) {
		this.discountPercent = AppUtils.roundTwoDecimals(discountPercent);
	}

	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Jackson derives property names from setter names, so this setter binds the JSON key
	 * isDescriptionVisible.
	 */
	public void setIsDescriptionVisible(boolean isDescriptionVisible) {
		this.isDescriptionVisible = isDescriptionVisible;
	}

	public void setPosId(long posId) {
		this.posId = posId;
	}

	public void setPositionType(String positionType) {
		this.positionType = positionType;
	}

	public void setPositionTypeIds(List<PositionTypeId> positionTypeIds) {
		this.positionTypeIds = positionTypeIds;
	}

	public void setPriceGross(double priceGross) {
		this.priceGross = AppUtils.roundTwoDecimals(priceGross);
	}

	public void setPriceNet(double priceNet) {
		this.priceNet = AppUtils.roundTwoDecimals(priceNet);
	}

	public void setPurchasePrice(double purchasePrice) {
		this.purchasePrice = AppUtils.roundTwoDecimals(purchasePrice);
	}

	public void setTotalGrossAd(double totalGrossAd) {
		this.totalGrossAd = AppUtils.roundTwoDecimals(totalGrossAd);
	}

	public void setTotalNetAd(double totalNetAd) {
		this.totalNetAd = AppUtils.roundTwoDecimals(totalNetAd);
	}

	public void setUuId(String uuId) {
		this.uuId = uuId;
	}

	public void setVatCode(String vatCode) {
		this.vatCode = vatCode;
	}
}
