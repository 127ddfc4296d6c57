/*
 * Pairs one Order with its LetterElements so that both can be read from a single JSON object, with
 * unknown keys ignored.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OrderDetails implements Serializable {
    private Order order;
    private LetterElements letterElements;

    public LetterElements getLetterElements() {
        return letterElements;
    }

    public Order getOrder() {
        return order;
    }

    public void setLetterElements(LetterElements letterElements) {
        this.letterElements = letterElements;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
