/*
 * Holds summary data for an offer or invoice: number, customer, date, due date, state, totals and
 * type. Identity is the numeric id alone, used by both equals and hashCode. The two extra
 * constructors build instances carrying just an id, or an id and a number, and these compare equal
 * to a full entry with the same id.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OfferInvoiceListData implements Serializable {

	private CustomerData customerData;

	private Long customerId; // krnr

	private String date;

	private String dueToDate;

	private long id;

	private MetaDataDunning metaData;

	private String number;

	private String state;

	private double totalGross;

	private double totalNet;

	private String type;

	/**
	 * No-argument constructor for bean-style creation, as in Jackson deserialization; all fields
	 * start at their defaults.
	 */
	public OfferInvoiceListData() {
	}

	/**
	 * Only id decides equality, so all entries left at the default id 0 are equal to each other.
	 */
	@Override
	public boolean equals(Object o) {
		if (this == o)
			return true;
		if (o == null || getClass() != o.getClass())
			return false;

		OfferInvoiceListData that = (OfferInvoiceListData) o;

		if (id != that.id)
			return false;

		return true;
	}

	public OfferInvoiceListData(long id) {
		this.id = id;
	}

	public OfferInvoiceListData(long id, String number) {
		this.id = id;
		this.number = number;
	}

	public CustomerData getCustomerData() {
		return customerData;
	}

	public Long getCustomerId() {
		return customerId;
	}

	public String getDate() {
		return date;
	}

	public String getDueToDate() {
		return dueToDate;
	}

	public long getId() {
		return id;
	}

	public MetaDataDunning getMetaData() {
		return metaData;
	}

	public String getNumber() {
		return number;
	}

	public String getState() {
		return state;
	}

	public double getTotalGross() {
		return totalGross;
	}

	public double getTotalNet() {
		return totalNet;
	}

	public String getType() {
		return type;
	}

	/**
	 * Folds the 64-bit id into an int by XORing its high and low halves, the same as
	 * Long.hashCode. For example, id 4294967297 (2^32 + 1) gives 4294967296 before the cast, and
	 * the cast truncates that to 0.
	 */
	@Override
	public int hashCode() {
		return (int) (id ^ (id >>> 32));
	}

	public void setCustomerData(CustomerData customerData) {
		this.customerData = customerData;
	}

	public void setCustomerId(Long customerId) {
		this.customerId = customerId;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setDueToDate(String dueToDate) {
		this.dueToDate = dueToDate;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setMetaData(MetaDataDunning metaData) {
		this.metaData = metaData;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setTotalGross(double totalGross) {
		this.totalGross = totalGross;
	}

	public void setTotalNet(double totalNet) {
		this.totalNet = totalNet;
	}

	public void setType(String type) {
		this.type = type;
	}

}
