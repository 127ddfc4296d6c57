/*
 * Summary entry for an expense, such as one row of a list: date, description, payee, payment kind,
 * state, total and its receipts. Jackson fills it from JSON, and identity rests on id alone, as in
 * Expense.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Expenses implements Serializable {

    private String date;
    private String description;
    private long id;
    private String payKind;
    private String payee;
    private double priceTotal;
    /**
     * Stored on its own and not derived from receipts, so nothing here keeps it equal to the size
     * of that list.
     */
    private int receiptCount;
    private List<Receipts> receipts;
    private String state;


    public Expenses() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Expenses expenses = (Expenses) o;

        // Only id counts, so new Expenses(7) equals a fully loaded entry with id 7 and can stand
        // in for it in list lookups.
        return id == expenses.id;
    }


    public Expenses(long id) {
        this.id = id;
    }

    /**
     * Sets only id and payee; every other field keeps its default of null or 0.
     */
    public Expenses(long id, String payee) {
        this.id = id;
        this.payee = payee;
    }

    public String getDate() {
        return date;
    }

    public String getDescription() {
        return description;
    }

    public long getId() {
        return id;
    }

    public String getPayKind() {
        return payKind;
    }

    public String getPayee() {
        return payee;
    }

    public double getPriceTotal() {
        return priceTotal;
    }

    public int getReceiptCount() {
        return receiptCount;
    }

    public List<Receipts> getReceipts() {
        return receipts;
    }

    public String getState() {
        return state;
    }

    @Override
    public int hashCode() {
        // Same XOR fold of the long id as in Expense, consistent with equals.
        return (int) (id ^ (id >>> 32));
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setPayKind(String payKind) {
        this.payKind = payKind;
    }

    public void setPayee(String payee) {
        this.payee = payee;
    }

    public void setPriceTotal(double priceTotal) {
        this.priceTotal = priceTotal;
    }

    public void setReceiptCount(int receiptCount) {
        this.receiptCount = receiptCount;
    }

    public void setReceipts(List<Receipts> receipts) {
        this.receipts = receipts;
    }

    public void setState(String state) {
        this.state = state;
    }
}
