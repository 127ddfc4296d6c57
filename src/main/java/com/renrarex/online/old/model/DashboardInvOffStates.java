/*
 * Pairs StatesData statistics for offers and for invoices; Jackson skips unknown keys, and a
 * missing key leaves its field null.
 */
package com.renrarex.online.old.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DashboardInvOffStates {
    private StatesData offerStats;
    private StatesData invoiceStats;

    public StatesData getInvoiceStats() {
        return invoiceStats;
    }

    public StatesData getOfferStats() {
        return offerStats;
    }

    public void setInvoiceStats(StatesData invoiceStats) {
        this.invoiceStats = invoiceStats;
    }

    public void setOfferStats(StatesData offerStats) {
        this.offerStats = offerStats;
    }
}
