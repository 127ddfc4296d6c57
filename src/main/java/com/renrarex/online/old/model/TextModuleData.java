/*
 * Groups one TextModules entry per document type: delivery note, dunning, invoice, offer and
 * order. Each slot is independent and null until set, and unknown JSON keys are skipped when
 * binding.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TextModuleData implements Serializable {

    private TextModules deliveryNote;
    private TextModules dunning;
    private TextModules invoice;
    private TextModules offer;
    private TextModules order;


    /**
     * No-argument constructor for binders; nothing fills the slots here, so callers must
     * null-check a slot before reading its texts.
     */
    public TextModuleData() {
    }

    public TextModules getDeliveryNote() {
        return deliveryNote;
    }

    public TextModules getDunning() {
        return dunning;
    }

    public TextModules getInvoice() {
        return invoice;
    }

    public TextModules getOffer() {
        return offer;
    }

    public TextModules getOrder() {
        return order;
    }

    public void setDeliveryNote(TextModules deliveryNote) {
        this.deliveryNote = deliveryNote;
    }

    public void setDunning(TextModules dunning) {
        this.dunning = dunning;
    }

    public void setInvoice(TextModules invoice) {
        this.invoice = invoice;
    }

    public void setOffer(TextModules offer) {
        this.offer = offer;
    }

    public void setOrder(TextModules order) {
        this.order = order;
    }
}
