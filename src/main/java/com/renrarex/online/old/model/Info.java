/*
 * Groups two settings objects, one per held type. Both types declare the same seven properties.
 * Both references stay null until set.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Info implements Serializable {
    private InfoInvoiceSetting invoice;
    private InfoOfferSetting offer;

    public InfoInvoiceSetting getInvoice() {
        return invoice;
    }

    public void setInvoice(InfoInvoiceSetting invoice) {
        this.invoice = invoice;
    }

    public InfoOfferSetting getOffer() {
        return offer;
    }

    public void setOffer(InfoOfferSetting offer) {
        this.offer = offer;
    }
}
