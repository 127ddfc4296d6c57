/*
 * Holds the second settings block of an Info object, with the same seven properties and types as
 * InfoInvoiceSetting: nested customer number, customs list, delivery date, transaction date and
 * transaction number, plus a long id and a process type string. Jackson binds keys through the
 * matching setters and ignores any others. Every accessor simply stores or returns its field.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InfoOfferSetting implements Serializable {
    private CustNo custNo;
    /**
     * Stays null if the JSON omits it. The list is shared by reference with whoever passed it to
     * the setter.
     */
    private List<Customs> customs;
    private DeliveryDate deliveryDate;
    /**
     * Reads 0 when absent, because a primitive long cannot be null.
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
