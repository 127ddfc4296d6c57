/*
 * List-row model for an order: number, dates, state, customer, net and gross totals, linked
 * invoices and delivery notes, and MetaDataDunning metadata. Rows are identified only by their
 * numeric id, which equals and hashCode both use, so they behave consistently in hash-based
 * collections. The nested Invoices and DeliveryNotes types carry only a String id and number for
 * each linked document.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderInvoiceListData implements Serializable {

    private long id;
    private String number;
    private String date;
    // Datum für überfällig
    private String dueToDate;
    // Status von invoice
    private String state;
    // kunden data object
    private CustomerData customerData;

    /**
     * Boxed Long, so it stays null when the customer id is absent.
     */
    private Long customerId;

    private double totalNet;
    private double totalGross;

    private List<Invoices> invoices;
    private List<DeliveryNotes> deliveryNotes;

    private MetaDataDunning metaData;

    /**
     * Jackson needs the no-argument constructor; the other two build rows that carry only an id,
     * or an id and a number.
     */
    public OrderInvoiceListData() {
    }

    /**
     * A row built with just an id already equals any fuller row with the same id, which is enough
     * to look it up in a list or set.
     */
    public OrderInvoiceListData(long id) {
        this.id = id;
    }

    public OrderInvoiceListData(long id, String number) {
        this.id = id;
        this.number = number;
    }

    /**
     * Nested and static, so Jackson can create it without an enclosing instance. Its id is a
     * String, not the long used by the outer row.
     */
    public static class Invoices {
        String id;
        String number;

        public String getId() {
            return this.id;
        }

        public String getNumber() {
            return this.number;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNumber(String number) {
            this.number = number;
        }
    }

    /**
     * Same shape as Invoices, with a String id and number, kept as a separate type for the
     * delivery note list.
     */
    public static class DeliveryNotes {
        String id;
        String number;

        public String getId() {
            return this.id;
        }

        public String getNumber() {
            return this.number;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNumber(String number) {
            this.number = number;
        }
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
     * Equality depends only on id: two rows with the same id are equal even if every other field
     * differs. Two rows that both still have the default id 0 are also equal. getClass() makes
     * subclass instances unequal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        OrderInvoiceListData orderData = (OrderInvoiceListData) o;
        return id == orderData.id;
    }

    /**
     * Folds the 64-bit id into an int by XOR-ing its upper and lower halves. For example, id 5
     * gives 5, and id 4294967297 (0x100000001) gives 0x100000000, which casts to 0.
     */
    @Override
    public int hashCode() {
        return (int) (id ^ (id >>> 32));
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

    public void setMetaData(MetaDataDunning metaData) {
        this.metaData = metaData;
    }

    public void setNumber(String number) {
        this.number = number;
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

}
