/*
 * Points from a document to another linked document by id, type, number and date, all kept as
 * strings with no parsing or checks.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A document linked to this one (order, delivery note, invoice ...). The date is kept as raw text.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RelatedTransaction implements Serializable {

    /**
     * Text, unlike ArticleHistory's numeric id. There is no equality rule, so instances compare by
     * identity.
     */
    private String id;
    /**
     * Nothing here parses or checks the date, so its format is whatever the JSON held.
     */
    private String date;
    private String type;
    private String number;

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getNumber() {
        return number;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
