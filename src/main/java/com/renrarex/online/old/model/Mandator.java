/*
 * Holds an account holder's master data as bound from JSON: company and personal names, address
 * and contact numbers, currency display, tax details, subscription period, usage counters, and
 * insert and update audit fields. Every setter assigns its value as received, with no parsing or
 * validation, and the class has no behaviour beyond accessors.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON keys are skipped rather than rejected, so extra properties in the input do not fail
 * deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Mandator implements Serializable {
	/**
	 * id and mandator are boxed Integers and stay null when absent; both are stored independently
	 * and nothing here relates them.
	 */
	private Integer id;
	private Integer mandator;
	/**
	 * accountType, priceKind and status are free strings; no set of allowed values is enforced in
	 * this class.
	 */
	private String accountType;
	private String companyName;
	private String priceKind;
	private String street;
	private String zipCode;
	private String city;
	private String country;
	private String phone;
	private String fax;
	private String mobile;
	private String email;
	private String status;
	/**
	 * Subscription dates are kept as raw strings; any date parsing or comparison is left to the
	 * code reading them.
	 */
	private String subscriptionStart;
	private String subscriptionEnd;
	/**
	 * Primitive, so a missing key reads as false rather than null.
	 */
	private boolean locked;
	/**
	 * Counters are boxed, so an absent key yields null and unboxing it at a call site throws
	 * NullPointerException.
	 */
	private Integer createdInvoices;
	private Integer createdOffers;
	/**
	 * currencySign and currencyPosition are plain strings with no fixed set of values enforced
	 * here.
	 */
	private String currencySign;
	private String currencyPosition;
	private String classOfBusiness;
	/**
	 * name, firstName and lastName are stored separately; nothing here combines them or falls back
	 * from one to another.
	 */
	private String name;
	private String firstName;
	private String lastName;
	/**
	 * Tax fields are free text; taxNumber and taxIdNumber are separate values and neither is
	 * checked for format.
	 */
	private String taxation;
	private String taxNumber;
	private String taxIdNumber;
	/**
	 * Primitive boolean, read through isConfigurationMANDATOR and false when the key is absent.
	 */
	private boolean configurationMANDATOR;
	/**
	 * Audit timestamps are strings as well, and the IP fields hold addresses as text with no
	 * parsing.
	 */
	private String insertDateTime;
	private String insertUserName;
	private String insertIP;
	/**
	 * Update audit fields mirror the insert trio in type and handling.
	 */
	private String updateDateTime;
	private String updateUserName;
	private String updateIP;

	public String getAccountType() {
		return accountType;
	}

	public String getCity() {
		return city;
	}

	public String getClassOfBusiness() {
		return classOfBusiness;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCountry() {
		return country;
	}

	/**
	 * Returns the boxed value as stored, possibly null.
	 */
	public Integer getCreatedInvoices() {
		return createdInvoices;
	}

	public Integer getCreatedOffers() {
		return createdOffers;
	}

	public String getCurrencyPosition() {
		return currencyPosition;
	}

	public String getCurrencySign() {
		return currencySign;
	}

	public String getEmail() {
		return email;
	}

	public String getFax() {
		return fax;
	}

	public String getFirstName() {
		return firstName;
	}

	/**
	 * May be null when the JSON carried no id.
	 */
	public Integer getId() {
		return id;
	}

	public String getInsertDateTime() {
		return insertDateTime;
	}

	public String getInsertIP() {
		return insertIP;
	}

	public String getInsertUserName() {
		return insertUserName;
	}

	public String getLastName() {
		return lastName;
	}

	public Integer getMandator() {
		return mandator;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getPhone() {
		return phone;
	}

	public String getPriceKind() {
		return priceKind;
	}

	public String getStatus() {
		return status;
	}

	public String getStreet() {
		return street;
	}

	public String getSubscriptionEnd() {
		return subscriptionEnd;
	}

	public String getSubscriptionStart() {
		return subscriptionStart;
	}

	public String getTaxIdNumber() {
		return taxIdNumber;
	}

	public String getTaxNumber() {
		return taxNumber;
	}

	public String getTaxation() {
		return taxation;
	}

	public String getUpdateDateTime() {
		return updateDateTime;
	}

	public String getUpdateIP() {
		return updateIP;
	}

	public String getUpdateUserName() {
		return updateUserName;
	}

	public String getZipCode() {
		return zipCode;
	}

	public boolean isConfigurationMANDATOR() {
		return configurationMANDATOR;
	}

	public boolean isLocked() {
		return locked;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setClassOfBusiness(String classOfBusiness) {
		this.classOfBusiness = classOfBusiness;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setConfigurationMANDATOR(boolean configurationMANDATOR) {
		this.configurationMANDATOR = configurationMANDATOR;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setCreatedInvoices(Integer createdInvoices) {
		this.createdInvoices = createdInvoices;
	}

	public void setCreatedOffers(Integer createdOffers) {
		this.createdOffers = createdOffers;
	}

	public void setCurrencyPosition(String currencyPosition) {
		this.currencyPosition = currencyPosition;
	}

	public void setCurrencySign(String currencySign) {
		this.currencySign = currencySign;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFax(String fax) {
		this.fax = fax;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setInsertDateTime(String insertDateTime) {
		this.insertDateTime = insertDateTime;
	}

	public void setInsertIP(String insertIP) {
		this.insertIP = insertIP;
	}

	public void setInsertUserName(String insertUserName) {
		this.insertUserName = insertUserName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public void setLocked(boolean locked) {
		this.locked = locked;
	}

	public void setMandator(Integer mandator) {
		this.mandator = mandator;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setPriceKind(String priceKind) {
		this.priceKind = priceKind;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public void setSubscriptionEnd(String subscriptionEnd) {
		this.subscriptionEnd = subscriptionEnd;
	}

	public void setSubscriptionStart(String subscriptionStart) {
		this.subscriptionStart = subscriptionStart;
	}

	public void setTaxIdNumber(String taxIdNumber) {
		this.taxIdNumber = taxIdNumber;
	}

	public void setTaxNumber(String taxNumber) {
		this.taxNumber = taxNumber;
	}

	public void setTaxation(String taxation) {
		this.taxation = taxation;
	}

	public void setUpdateDateTime(String updateDateTime) {
		this.updateDateTime = updateDateTime;
	}

	public void setUpdateIP(String updateIP) {
		this.updateIP = updateIP;
	}

	public void setUpdateUserName(String updateUserName) {
		this.updateUserName = updateUserName;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}
}
