/*
 * Bundles an invoice with its cancellation data and letter elements as one JSON-bound object. Each
 * part stays null when its key is absent, and Jackson ignores any other keys.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvoiceDetails implements Serializable {
    private CancelledInvoice cancellation;

    /**
     * Holds the full invoice record, with its positions, payments and history.
     */
    private Invoice invoice;

    private LetterElements letterElements;

    public CancelledInvoice getCancellation() {
        return cancellation;
    }

    public Invoice getInvoice() {
        return invoice;
    }

    public LetterElements getLetterElements() {
        return letterElements;
    }

    public void setCancellation(CancelledInvoice cancellation) {
        this.cancellation = cancellation;
    }

    public void setInvoice(Invoice invoice) {
        this.invoice = invoice;
    }

    public void setLetterElements(LetterElements letterElements) {
        this.letterElements = letterElements;
    }
}
