/*
 * Bean for one dunning step that keeps its date and label as strings beside its level. Jackson
 * fills it through the setters and skips JSON properties that have no matching field.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DunningType implements Serializable {

    private String date, dunningLevel, label;

    public String getDate() {
        return date;
    }

    public String getDunningLevel() {
        return dunningLevel;
    }

    public String getLabel() {
        return label;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setDunningLevel(String dunningLevel) {
        this.dunningLevel = dunningLevel;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
