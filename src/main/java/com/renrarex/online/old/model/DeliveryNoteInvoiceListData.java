/*
 * Holds one row of a combined delivery-note and invoice listing as read from JSON, with Jackson
 * skipping any JSON property that has no matching setter. Identity rests on the numeric id alone:
 * equals and hashCode both use only id, so two rows with the same id count as equal even when
 * their other fields differ. Linked invoices and delivery notes are kept as id-and-number pairs in
 * the two nested classes rather than as full objects.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeliveryNoteInvoiceListData implements Serializable {

    
    /**
     * Sole key for equals and hashCode; a row built with the no-argument constructor has id 0
     * until setId is called.
     */
    private long id;
    private String number;

    private String orderNumber;
    private String orderId;
    /**
     * Boxed, so it can stay null when no customer id is given, unlike the primitive id above.
     */
    private Long customerId;
    private CustomerData customerData;
    private boolean isLocked;

    private MetaDataDunning metaData;
    private String state;
    private String date;
    private String dueToDate;
    private double totalNet;
    private double totalGross;
    
    private List<Invoices> invoices;

    private List<DeliveryNotes> deliveryNotes;

    public DeliveryNoteInvoiceListData() {
    }

    public DeliveryNoteInvoiceListData(long id) {
        this.id = id;
    }

    public DeliveryNoteInvoiceListData(long id, String number) {
        this.id = id;
        this.number = number;
    }

    /**
     * Compares only id and requires the exact same runtime class, so a subclass instance never
     * equals a plain instance with the same id.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        DeliveryNoteInvoiceListData that = (DeliveryNoteInvoiceListData) o;

        if (id != that.id) return false;

        return true;
    }

    public CustomerData getCustomerData() {
        return customerData;
    }

    public Long getCustomerId() {
        return customerId;
    }

    public String getDate() {
        return date;
    }

    public List<DeliveryNotes> getDeliveryNotes() {
        return deliveryNotes;
    }

    public String getDueToDate() {
        return dueToDate;
    }

    public long getId() {
        return id;
    }


    public List<Invoices> getInvoices() {
        return invoices;
    }

    public MetaDataDunning getMetaData() {
        return metaData;
    }

    public String getNumber() {
        return number;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getOrderNumber() {
        return orderNumber;
    }

    public String getState() {
        return state;
    }

    public double getTotalGross() {
        return totalGross;
    }

    public double getTotalNet() {
        return totalNet;
    }

    /**
     * Folds the 64-bit id into an int by XOR of its high and low halves; for id 0x1_0000_0002 the
     * high half is 1, giving 2 ^ 1 = 3. It depends only on id, which keeps it consistent with
     * equals.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setCustomerData(CustomerData customerData) {
        this.customerData = customerData;
    }

    public void setCustomerId(Long customerId) {
        this.customerId = customerId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDeliveryNotes(List<DeliveryNotes> deliveryNotes) {
        this.deliveryNotes = deliveryNotes;
    }

    public void setDueToDate(String dueToDate) {
        this.dueToDate = dueToDate;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setInvoices(List<Invoices> invoices) {
        this.invoices = invoices;
    }

    /**
     * Named setIsLocked, so under Jackson's bean naming it binds the JSON property isLocked, while
     * the getter isLocked exposes the property as locked.
     */
    public void setIsLocked(boolean locked) {
        isLocked = locked;
    }

    public void setMetaData(MetaDataDunning metaData) {
        this.metaData = metaData;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }

    public void setState(String state) {
        this.state = state;
    }

    public void setTotalGross(double totalGross) {
        this.totalGross = totalGross;
    }

    public void setTotalNet(double totalNet) {
        this.totalNet = totalNet;
    }

    /**
     * Reference to a linked invoice; id and number are both strings here, unlike the long id of
     * the outer class.
     */
    public static class Invoices {
        String id;
        String number;

        public String getId() {
            return id;
        }

        public String getNumber() {
            return number;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }

    /**
     * Inside this class this nested type shadows the top-level DeliveryNotes class of the same
     * package, so the deliveryNotes list holds these id-and-number pairs, not full delivery notes.
     */
    public static class DeliveryNotes {
        String id;
        String number;

        public String getId() {
            return id;
        }

        public String getNumber() {
            return number;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }

}
