/*
 * Holds a customer address with person and company names, street, zip code, country, the customer
 * and tenant it belongs to, string timestamps and three default flags. It is built by copying an
 * org.json object through JsonWrapper, by one of two constructors that only set default flags, or
 * empty for setters and Jackson binding, which skips unknown properties.
 */
package com.renrarex.online.old.model;

import app.util.JsonWrapper;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;
import org.json.JSONObject;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BillingAddress implements Serializable {


    /**
     * Three separate flags mark the address as default for billing, for delivery, or in general;
     * the flag-only constructors set some of them and leave the rest false.
     */
    private boolean isDefaultBillingAddress;
    private boolean isDefaultDeliveryAddress;
    private boolean isDefault;
    private String id;
    private String city;
    private String companyName;

    private String companyNameAffix;

    private String contactPersonId;

    private String country;

    private String countryIso;

    private String firstName;

    /**
     * Kind and customerKind are distinct fields read from distinct JSON keys, so one is not
     * derived from the other.
     */
    private String kind;

    private String customerKind;

    private String lastName;

    private String name;

    private String salutation;

    private String street;

    private String title;

    private String type;

    private String zipCode;
    /**
     * Ids and the creation and update times are kept as the strings found in the JSON, not parsed.
     */
    private String customerId;
    private String createdAt;
    private String updatedAt;
    private String tenantId;

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    /**
     * Fills every field from the given object; each string and flag is read under a key spelled
     * like the field.
     */
    public BillingAddress(JSONObject jsonObject) {
        jsonToBillingAddress(jsonObject);
    }

    /**
     * Each assignment reads a key spelled like its field, so a new field needs its own line here
     * or it keeps its default when the address is built from JSON.
     */
    private void jsonToBillingAddress(JSONObject jsonObject) {
        JsonWrapper jsonWrapper = new JsonWrapper(jsonObject);
        id = jsonWrapper.getString("id");
        city = jsonWrapper.getString("city");
        companyName = jsonWrapper.getString("companyName");
        companyNameAffix = jsonWrapper.getString("companyNameAffix");
        contactPersonId = jsonWrapper.getString("contactPersonId");
        country = jsonWrapper.getString("country");
        countryIso = jsonWrapper.getString("countryIso");
        firstName = jsonWrapper.getString("firstName");
        kind = jsonWrapper.getString("kind");
        customerKind = jsonWrapper.getString("customerKind");
        lastName = jsonWrapper.getString("lastName");
        name = jsonWrapper.getString("name");
        salutation = jsonWrapper.getString("salutation");
        street = jsonWrapper.getString("street");
        title = jsonWrapper.getString("title");
        type = jsonWrapper.getString("type");
        zipCode = jsonWrapper.getString("zipCode");
        customerId = jsonWrapper.getString("customerId");
        tenantId = jsonWrapper.getString("tenantId");
        // The three flags go through getBoolean rather than getString, so they arrive as
        // primitives.
        isDefaultBillingAddress = jsonWrapper.getBoolean("isDefaultBillingAddress");
        isDefaultDeliveryAddress = jsonWrapper.getBoolean("isDefaultDeliveryAddress");
        isDefault = jsonWrapper.getBoolean("isDefault");
        createdAt = jsonWrapper.getString("createdAt");
        updatedAt = jsonWrapper.getString("updatedAt");
    }
    /**
     * Sets only the billing and delivery default flags; isDefault stays false and every string
     * stays null.
     */
    public BillingAddress(boolean isDefaultBillingAddress, boolean isDefaultDeliveryAddress) {
        this.isDefaultBillingAddress = isDefaultBillingAddress;
        this.isDefaultDeliveryAddress = isDefaultDeliveryAddress;
    }

    /**
     * Sets only the general default flag; the billing and delivery flags stay false and the
     * strings null.
     */
    public BillingAddress(boolean isDefault) {
        this.isDefault = isDefault;
    }

    /**
     * The no-argument constructor lets Jackson create the object before calling setters, since the
     * other constructors take arguments.
     */
    public BillingAddress() {
    }

    public String getCity() {
        return city;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getCompanyNameAffix() {
        return companyNameAffix;
    }

    public String getContactPersonId() {
        return contactPersonId;
    }

    public String getCountry() {
        return country;
    }

    /**
     * Country and countryIso are stored independently; neither is filled from the other.
     */
    public String getCountryIso() {
        return countryIso;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCustomerId() {
        return customerId;
    }

    public String getCustomerKind() {
        return customerKind;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getId() {
        return id;
    }

    public String getKind() {
        return kind;
    }

    public String getLastName() {
        return lastName;
    }

    public String getName() {
        return name;
    }

    public String getSalutation() {
        return salutation;
    }

    public String getStreet() {
        return street;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public String getZipCode() {
        return zipCode;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isDefaultBillingAddress() {
        return isDefaultBillingAddress;
    }

    public boolean isDefaultDeliveryAddress() {
        return isDefaultDeliveryAddress;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setCompanyNameAffix(String companyNameAffix) {
        this.companyNameAffix = companyNameAffix;
    }

    public void setContactPersonId(String contactPersonId) {
        this.contactPersonId = contactPersonId;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCountryIso(String countryIso) {
        this.countryIso = countryIso;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setCustomerKind(String customerKind) {
        this.customerKind = customerKind;
    }

    /**
     * These setters drop the is prefix, matching the isDefaultBillingAddress and
     * isDefaultDeliveryAddress getters as one bean property each.
     */
    public void setDefaultBillingAddress(boolean defaultBillingAddress) {
        isDefaultBillingAddress = defaultBillingAddress;
    }

    public void setDefaultDeliveryAddress(boolean defaultDeliveryAddress) {
        isDefaultDeliveryAddress = defaultDeliveryAddress;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    /**
     * Setting the id touches no other field, and with no equals or hashCode here, instances
     * compare by identity.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setKind(String kind) {
        this.kind = kind;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSalutation(String salutation) {
        this.salutation = salutation;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }
}
