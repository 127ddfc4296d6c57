/*
 * Carries a document's cash discount settings as a bean that Jackson reads, skipping any other
 * JSON keys. The class computes nothing and does not link amount, days and type to each other.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Cash discount of an invoice: type "percentage" or "monetary", the amount and the days it holds.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CashDiscountSetting implements Serializable {

    /**
     * Primitive, so a missing flag deserializes as false.
     */
    private boolean active;
    /**
     * How this number is meant is set by type. Nothing here checks its range, so a negative value
     * or a percentage above 100 is kept as given.
     */
    private double amount;
    private int days;
    private String type;

    public boolean isActive() {
        return active;
    }

    public double getAmount() {
        return amount;
    }

    public int getDays() {
        return days;
    }

    public String getType() {
        return type;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public void setType(String type) {
        this.type = type;
    }
}
