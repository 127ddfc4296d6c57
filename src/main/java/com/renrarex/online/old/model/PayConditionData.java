/*
 * Pay-condition values as embedded in an Order: the name, texts, due and discount settings and
 * flags, plus a payConditionText field that PayCondition lacks. It has no id, tenant, timestamps,
 * sortId, isDefault or deliveryNoteText, and it does not override equals or hashCode, so two
 * instances are equal only if they are the same object. Order stores it next to payConditionId
 * without linking the two.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PayConditionData implements Serializable {

    private String invoiceText;
    private String offerText;
    private String orderText;
    private String name;
    /**
     * Primitive ints and booleans read 0 or false when the key is missing.
     */
    private int dueDays;
    private boolean isBasic;
    private boolean isInstant;
    private boolean dueEditable;
    private int discountDays;
    /**
     * Text field that exists only on this type and not on PayCondition.
     */
    private String payConditionText;
    private int discountPercentage;

    public int getDiscountDays() {
        return discountDays;
    }

    public int getDiscountPercentage() {
        return discountPercentage;
    }

    public int getDueDays() {
        return dueDays;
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

    public String getPayConditionText() {
        return payConditionText;
    }

    public boolean isBasic() {
        return isBasic;
    }

    public boolean isDueEditable() {
        return dueEditable;
    }

    public boolean isInstant() {
        return isInstant;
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

    public void setInvoiceText(String invoiceText) {
        this.invoiceText = invoiceText;
    }

    public void setIsBasic(boolean basic) {
        isBasic = basic;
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

    public void setPayConditionText(String payConditionText) {
        this.payConditionText = payConditionText;
    }
}
