/*
 * Groups three quick-filter objects (all, invoices and offers) for Jackson, which skips unknown
 * keys. Unlike the other models here, it does not implement Serializable.
 */
package com.renrarex.online.old.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProcessesQuickFilter {

    private AllQuickFilter all;
    private InvoicesQuickFilter invoices;
    private OffersQuickFilter offers;

    public AllQuickFilter getAll() {
        return all;
    }

    public InvoicesQuickFilter getInvoices() {
        return invoices;
    }

    public OffersQuickFilter getOffers() {
        return offers;
    }

    public void setAll(AllQuickFilter all) {
        this.all = all;
    }

    public void setInvoices(InvoicesQuickFilter invoices) {
        this.invoices = invoices;
    }

    public void setOffers(OffersQuickFilter offers) {
        this.offers = offers;
    }
}
