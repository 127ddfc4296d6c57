/*
 * One payment entry: an amount, a type and a date, optional links to a customer, invoice, dunning
 * and cancellation, notes and String timestamps. It is a plain bean for Jackson, ignores unknown
 * keys and contains no logic.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Payment implements Serializable {

    /**
     * The payment's own id is a primitive that defaults to 0, while every linked id is a boxed
     * Long that stays null when that link is absent.
     */
    private long id;
    private Long tenantId;
    private Long customerId;
    private Long invoiceId;
    private Long dunningId;
    private Long cancellationId;
    /**
     * Date and timestamps stay as unparsed Strings.
     */
    private String date;
    /**
     * Free-form String type; no set of allowed values is checked here.
     */
    private String type;
    /**
     * Amount is a double with no sign or range check, so whatever value is supplied is kept
     * unchanged.
     */
    private double amount;
    private String notes;
    private String createdAt;
    private String updatedAt;

    public double getAmount() {
        return amount;
    }

    public Long getCancellationId() {
        return cancellationId;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public String getDate() {
        return date;
    }

    public Long getDunningId() {
        return dunningId;
    }

    public long getId() {
        return id;
    }

    public Long getInvoiceId() {
        return invoiceId;
    }

    public String getNotes() {
        return notes;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public String getType() {
        return type;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setCancellationId(Long cancellationId) {
        this.cancellationId = cancellationId;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDunningId(Long dunningId) {
        this.dunningId = dunningId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInvoiceId(Long invoiceId) {
        this.invoiceId = invoiceId;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
