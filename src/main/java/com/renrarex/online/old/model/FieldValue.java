/*
 * Carries one named field's value together with its security flag, under the Gson keys given in
 * the annotations. Every property can be changed after construction.
 */
package com.renrarex.online.old.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FieldValue implements Serializable {
    @SerializedName("fieldName")
    private String fieldName;
    @SerializedName("securityField")
    private boolean securityField;
    @SerializedName("value")
    private Object value;

    /**
     * The constructor accepts only a String value. setValue accepts any Object, so a value that is
     * not text has to be set after construction.
     */
    public FieldValue(String fieldName, boolean securityField, String value) {
        this.fieldName = fieldName;
        this.securityField = securityField;
        this.value = value;
    }

    public String getFieldName() {
        return fieldName;
    }

    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    public boolean isSecurityField() {
        return securityField;
    }

    public void setSecurityField(boolean securityField) {
        this.securityField = securityField;
    }

    public Object getValue() {
        return value;
    }

    public void setValue(Object value) {
        this.value = value;
    }
}
