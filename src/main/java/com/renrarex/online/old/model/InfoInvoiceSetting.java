/*
 * Holds a block of settings read from JSON: a customer number, a list of custom entries, a
 * delivery date, a transaction date and a transaction number as nested objects, plus a numeric id
 * and a process type string. Jackson binds each key through the setter of the same name and skips
 * unknown keys. InfoOfferSetting declares identical properties, but the two classes share no
 * supertype, so converting one into the other means copying each property.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InfoInvoiceSetting implements Serializable {
    private CustNo custNo;
    /**
     * Null when the key is absent. The setter stores the caller's list itself, so later changes to
     * that list show up here.
     */
    private List<Customs> customs;
    private DeliveryDate deliveryDate;
    /**
     * A primitive long, so a missing id reads as 0 rather than null.
     */
    private long id;
    private String processType;
    private TransactionDate transactionDate;
    private TransactionNo transactionNo;

    public CustNo getCustNo() {
        return custNo;
    }

    public void setCustNo(CustNo custNo) {
        this.custNo = custNo;
    }

    public List<Customs> getCustoms() {
        return customs;
    }

    public void setCustoms(List<Customs> customs) {
        this.customs = customs;
    }

    public DeliveryDate getDeliveryDate() {
        return deliveryDate;
    }

    public void setDeliveryDate(DeliveryDate deliveryDate) {
        this.deliveryDate = deliveryDate;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getProcessType() {
        return processType;
    }

    public void setProcessType(String processType) {
        this.processType = processType;
    }

    public TransactionDate getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(TransactionDate transactionDate) {
        this.transactionDate = transactionDate;
    }

    public TransactionNo getTransactionNo() {
        return transactionNo;
    }

    public void setTransactionNo(TransactionNo transactionNo) {
        this.transactionNo = transactionNo;
    }
}
