package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The delivery condition copied into a document, as PayConditionData is for the payment condition.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeliveryConditionData implements Serializable {

    private String name;
    private String text;

    public String getName() {
        return name;
    }

    public String getText() {
        return text;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setText(String text) {
        this.text = text;
    }
}
