/*
 * Bundles one delivery note with its LetterElements so both can be read from a single JSON object,
 * with Jackson skipping unknown properties; the two fields are independent and either may stay
 * null.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DeliveryNotesDetails implements Serializable {

    private DeliveryNotes deliveryNote;

    private LetterElements letterElements;

    public DeliveryNotes getDeliveryNote() {
        return deliveryNote;
    }

    public void setDeliveryNote(DeliveryNotes deliveryNote) {
        this.deliveryNote = deliveryNote;
    }

    public LetterElements getLetterElements() {
        return letterElements;
    }

    public void setLetterElements(LetterElements letterElements) {
        this.letterElements = letterElements;
    }
}
