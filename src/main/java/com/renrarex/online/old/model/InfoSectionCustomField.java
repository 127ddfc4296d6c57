/*
 * Holds one custom label and value for a document's info section, together with a flag that says
 * whether it is shown.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A user-defined label/value pair in a document's info section.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InfoSectionCustomField implements Serializable {

    private String label;
    private String value;
    /**
     * Primitive, so a field whose JSON lacks the flag reads as false.
     */
    private boolean active;

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }

    public boolean isActive() {
        return active;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setActive(boolean active) {
        this.active = active;
    }
}
