/*
 * Describes one step of a multi-page flow: its step identifier, buttons, fields, FAQ entries, help
 * and page texts, and a contact id. Gson names match the Java field names, and the Jackson
 * annotation ignores unknown keys. With no setters, values arrive only through field-level
 * binding, and each getter returns the stored reference, or null when absent.
 */
package com.renrarex.online.old.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StepData implements Serializable {

    @SerializedName("buttons")
    private List<ButtonData> buttons;
    @SerializedName("contactId")
    private String contactId;
    @SerializedName("faqs")
    private List<Object> faqs;
    @SerializedName("fields")
    private List<Field> fields;
    @SerializedName("helpText")
    private String helpText;
    @SerializedName("pageDescription")
    private String pageDescription;
    @SerializedName("step")
    private String step;


    public StepData(){
    }

    public List<ButtonData> getButtons() {
        return buttons;
    }

    public String getContactId() {
        return contactId;
    }

    public List<Object> getFaqs() {
        return faqs;
    }

    public List<Field> getFields() {
        return fields;
    }

    public String getHelpText() {
        return helpText;
    }

    public String getPageDescription() {
        return pageDescription;
    }

    public String getStep() {
        return step;
    }


    @Override
    public String toString() {
        // Builds a debug string in which only helpText and pageDescription are quoted. Lists print
        // through their own toString, and a null field shows as "null".
        return "StepData{" +
                "step=" + step +
                ", buttons=" + buttons +
                ", contactId=" + contactId +
                ", faqs=" + faqs +
                ", fields=" + fields +
                ", helpText='" + helpText + '\'' +
                ", pageDescription='" + pageDescription + '\'' +
                '}';
    }
}
