/*
 * Payment condition record: a name, separate texts for invoices, offers, orders and delivery
 * notes, due days, discount days and percentage, flags, tenant id, sort position and String
 * timestamps. Identity rests on the long id alone through equals and hashCode. The constructors
 * set only subsets of the fields, and everything else keeps Java defaults (null, 0 or false) until
 * a setter or Jackson fills it.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * With ignoreUnknown set, unrecognised JSON keys are skipped instead of causing a deserialization
 * error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PayCondition implements Serializable {
    private long id;
    private String name;
    private String invoiceText;
    private String offerText;
    private String orderText;
    /**
     * Due days, discount days and discount percentage are ints, so a fractional percentage cannot
     * be stored here.
     */
    private int dueDays;
    private boolean isDefault;
    private boolean isInstant;
    private boolean isBasic;
    private long tenantId;
    private boolean dueEditable;
    private int discountDays;
    private int discountPercentage;
    private String createdAt;
    private String updatedAt;
    private String deletedAt;
    private int sortId;
    private String deliveryNoteText;

    public PayCondition() {
    }

    /**
     * Sets nine fields; dueEditable, discountDays, discountPercentage, tenantId, sortId,
     * deliveryNoteText and the timestamps keep their defaults. The argument order puts isBasic
     * before isInstant.
     */
    public PayCondition(long id, String name, String invoiceText, String offerText, String orderText, int dueDays, boolean isDefault, boolean isBasic, boolean isInstant) {
        this.id = id;
        this.name = name;
        this.invoiceText = invoiceText;
        this.offerText = offerText;
        this.orderText = orderText;
        this.dueDays = dueDays;
        this.isDefault = isDefault;
        this.isBasic = isBasic;
        this.isInstant = isInstant;
    }

    /**
     * Builds an instance that carries only an id, which is all equals needs to match a fully
     * loaded condition with the same id.
     */
    public PayCondition(long id) {
        this.id = id;
    }

    /**
     * Leaves id at 0, so instances made this way equal each other and any other instance whose id
     * is 0.
     */
    public PayCondition(String name) {
        this.name = name;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getDeletedAt() {
        return deletedAt;
    }

    public String getDeliveryNoteText() {
        return deliveryNoteText;
    }

    public int getDiscountDays() {
        return discountDays;
    }

    public int getDiscountPercentage() {
        return discountPercentage;
    }

    public int getDueDays() {
        return dueDays;
    }

    public long getId() {
        return id;
    }

    public String getInvoiceText() {
        return invoiceText;
    }

    public String getName() {
        return name;
    }

    public String getOfferText() {
        return offerText;
    }

    public String getOrderText() {
        return orderText;
    }

    public int getSortId() {
        return sortId;
    }

    public long getTenantId() {
        return tenantId;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    /**
     * Compares only id, as OrderInvoiceListData does; the name, texts and flags play no part.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        PayCondition payCondition = (PayCondition) o;
        return id == payCondition.id;
    }

    /**
     * XOR of the upper and lower 32 bits of id. For example, id 4294967297 gives 0 and id 7 gives
     * 7.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    public boolean isBasic() {
        return isBasic;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public boolean isDueEditable() {
        return dueEditable;
    }

    public boolean isInstant() {
        return isInstant;
    }

    public void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public void setDeletedAt(String deletedAt) {
        this.deletedAt = deletedAt;
    }

    public void setDeliveryNoteText(String deliveryNoteText) {
        this.deliveryNoteText = deliveryNoteText;
    }

    public void setDiscountDays(int discountDays) {
        this.discountDays = discountDays;
    }

    public void setDiscountPercentage(int discountPercentage) {
        this.discountPercentage = discountPercentage;
    }

    public void setDueDays(int dueDays) {
        this.dueDays = dueDays;
    }

    public void setDueEditable(boolean dueEditable) {
        this.dueEditable = dueEditable;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInvoiceText(String invoiceText) {
        this.invoiceText = invoiceText;
    }

    public void setIsBasic(boolean basic) {
        isBasic = basic;
    }

    public void setIsDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public void setIsInstant(boolean instant) {
        isInstant = instant;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOfferText(String offerText) {
        this.offerText = offerText;
    }

    public void setOrderText(String orderText) {
        this.orderText = orderText;
    }

    public void setSortId(int sortId) {
        this.sortId = sortId;
    }

    public void setTenantId(long tenantId) {
        this.tenantId = tenantId;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }
}
