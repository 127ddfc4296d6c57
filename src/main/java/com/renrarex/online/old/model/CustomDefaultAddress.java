/*
 * Links a customer to default billing and delivery addresses within a tenant, holding both the
 * address ids and the embedded BillingAddress objects. It is a plain bean filled by Jackson with
 * unknown keys skipped; it never resolves ids to objects or keeps them in step, so
 * billingAddressId and billingAddress are set separately.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomDefaultAddress implements Serializable {

    public BillingAddress getBillingAddress() {
        return billingAddress;
    }

    public String getBillingAddressId() {
        return billingAddressId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getCustomerId() {
        return customerId;
    }

    public BillingAddress getDeliveryAddress() {
        return deliveryAddress;
    }

    public String getDeliveryAddressId() {
        return deliveryAddressId;
    }

    public String getId() {
        return id;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * The flag is stored as given; setting it to true does not copy the billing address into
     * deliveryAddress or its id, so code that wants the effective delivery address has to check
     * the flag itself.
     */
    public boolean isBillingIsDeliveryAddress() {
        return billingIsDeliveryAddress;
    }

    public void setBillingAddress(BillingAddress billingAddress) {
        this.billingAddress = billingAddress;
    }

    public void setBillingAddressId(String billingAddressId) {
        this.billingAddressId = billingAddressId;
    }

    public void setBillingIsDeliveryAddress(boolean billingIsDeliveryAddress) {
        this.billingIsDeliveryAddress = billingIsDeliveryAddress;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setDeliveryAddress(BillingAddress deliveryAddress) {
        this.deliveryAddress = deliveryAddress;
    }

    public void setDeliveryAddressId(String deliveryAddressId) {
        this.deliveryAddressId = deliveryAddressId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    private BillingAddress billingAddress;
    private String billingAddressId;
    private boolean billingIsDeliveryAddress;
    /**
     * createdAt and updatedAt are raw strings and are not parsed here.
     */
    private String createdAt;
    private String customerId;
    /**
     * The delivery address reuses the BillingAddress type.
     */
    private BillingAddress deliveryAddress;
    private String deliveryAddressId;
    private String id;
    private String tenantId;
    private String updatedAt;

}
