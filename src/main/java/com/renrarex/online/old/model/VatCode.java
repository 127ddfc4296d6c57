package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * A VAT code offered in the miscellaneous settings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VatCode implements Serializable {

    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
