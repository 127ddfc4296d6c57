/*
 * Models one form input field read from JSON: its type, label, help texts, default value, allowed
 * values, FAQ and privacy entries, and optional, security, storage and editability flags. Gson
 * fills the private fields reflectively from the keys named in @SerializedName, so reading needs
 * no setters. The class annotation makes Jackson skip unknown keys. Callers read the result
 * through getters. The default value is the one property a setter can replace.
 */
package com.renrarex.online.old.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Field implements Serializable {
    /**
     * Typed as Object because the JSON value may be a string, number, boolean, array or object.
     * Under Gson's default handling a number arrives as Double, an object as a map and an array as
     * a list.
     */
    @SerializedName("defaultValue")
    private Object defaultValue;
    @SerializedName("faqs")
    private List<Object> faqs;
    @SerializedName("fieldType")
    private String fieldType;
    @SerializedName("helpTextLong")
    private String helpTextLong;
    @SerializedName("helpTextShort")
    private String helpTextShort;
    @SerializedName("id")
    private String id;
    @SerializedName("label")
    private String label;
    /**
     * Primitive flags read as false when their key is absent, so a missing key and an explicit
     * false cannot be told apart.
     */
    @SerializedName("optional")
    private boolean optional;
    @SerializedName("privacyDeclarationInformation")
    private List<Object> privacyDeclarationInformation;
    @SerializedName("privacyDeclarationType")
    private String privacyDeclarationType;
    @SerializedName("scheme")
    private String scheme;
    @SerializedName("securityField")
    private boolean securityField;
    @SerializedName("securityKey")
    private String securityKey;
    @SerializedName("storeable")
    private boolean storeable;
    @SerializedName("valueEditable")
    private boolean valueEditable;

    /**
     * The elements are untyped for the same reason as the default value. The list stays null when
     * the key is absent.
     */
    @SerializedName("values")
    private List<Object> values;

    public Object getDefaultValue() {
        return defaultValue;
    }

    /**
     * This is the only setter in the class.
     */
    public void setDefaultValue(Object defaultValue) {
        this.defaultValue = defaultValue;
    }

    public List<Object> getFaqs() {
        return faqs;
    }

    public String getFieldType() {
        return fieldType;
    }

    public String getHelpTextLong() {
        return helpTextLong;
    }

    public String getHelpTextShort() {
        return helpTextShort;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public boolean isOptional() {
        return optional;
    }

    public List<Object> getPrivacyDeclarationInformation() {
        return privacyDeclarationInformation;
    }

    public String getPrivacyDeclarationType() {
        return privacyDeclarationType;
    }

    public String getScheme() {
        return scheme;
    }

    public boolean isSecurityField() {
        return securityField;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public boolean isStoreable() {
        return storeable;
    }

    public boolean isValueEditable() {
        return valueEditable;
    }

    public List<Object> getValues() {
        return values;
    }

    /**
     * String fields are printed inside single quotes and all other fields bare. A null label shows
     * as label='null', because string concatenation turns null into that text.
     */
    @Override
    public String toString() {
        return "Field{" +
                "defaultValue=" + defaultValue +
                ", faqs=" + faqs +
                ", fieldType='" + fieldType + '\'' +
                ", helpTextLong='" + helpTextLong + '\'' +
                ", helpTextShort='" + helpTextShort + '\'' +
                ", id='" + id + '\'' +
                ", label='" + label + '\'' +
                ", optional=" + optional +
                ", privacyDeclarationInformation=" + privacyDeclarationInformation +
                ", privacyDeclarationType='" + privacyDeclarationType + '\'' +
                ", scheme='" + scheme + '\'' +
                ", securityField=" + securityField +
                ", securityKey='" + securityKey + '\'' +
                ", storeable=" + storeable +
                ", valueEditable=" + valueEditable +
                ", values=" + values +
                '}';
    }
}
