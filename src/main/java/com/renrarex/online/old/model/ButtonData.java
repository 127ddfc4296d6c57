/*
 * Describes a button with a label, description, help text, FAQ entries and privacy declaration
 * data, mapped from JSON by Gson under the names given; it carries no Jackson annotation.
 */
package com.renrarex.online.old.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class ButtonData implements Serializable {

    @SerializedName("defaultButton")
    private boolean defaultButton;
    @SerializedName("description")
    private String description;
    /**
     * The FAQ and privacy lists are typed as Object, so their elements keep whatever form the JSON
     * parser produced.
     */
    @SerializedName("faqs")
    private List<Object> faqs;
    @SerializedName("helpText")
    private String helpText;
    @SerializedName("id")
    private String id;
    @SerializedName("label")
    private String label;
    @SerializedName("privacyDeclarationInformation")
    private List<Object> privacyDeclarationInformation;
    @SerializedName("privacyDeclarationType")
    private String privacyDeclarationType;

    /**
     * Only the default flag has a setter; every other field gets its value from JSON mapping that
     * writes fields directly.
     */
    public boolean isDefaultButton() {
        return defaultButton;
    }

    public void setDefaultButton(boolean defaultButton) {
        this.defaultButton = defaultButton;
    }

    public String getDescription() {
        return description;
    }

    public List<Object> getFaqs() {
        return faqs;
    }

    public String getHelpText() {
        return helpText;
    }

    public String getId() {
        return id;
    }

    public String getLabel() {
        return label;
    }

    public List<Object> getPrivacyDeclarationInformation() {
        return privacyDeclarationInformation;
    }

    public String getPrivacyDeclarationType() {
        return privacyDeclarationType;
    }

    /**
     * Builds the text with %s, so null fields print as null and the lists print through their own
     * toString; a button with id "b1" and no label shows id='b1', label='null'.
     */
    @Override
    public String toString() {
        return String.format(
                "ButtonData{" +
                        "id='%s', label='%s', description='%s', helpText='%s', faqs=%s, defaultButton=%s, privacyDeclarationType='%s', privacyDeclarationInformation='%s'}",
                this.id, this.label, this.description, this.helpText, this.faqs, this.defaultButton, this.privacyDeclarationType, this.privacyDeclarationInformation);
    }
}
