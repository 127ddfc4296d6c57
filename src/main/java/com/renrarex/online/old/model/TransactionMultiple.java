package com.renrarex.online.old.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Unknown JSON properties are skipped. A missing amount reads as 0.0, so an absent
 * outstandingAmount cannot be told apart from a zero one.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TransactionMultiple implements Serializable {

    /**
     * Each Gson name repeats its field name, which keeps the JSON key fixed if the field is
     * renamed.
     */
    @SerializedName("date")
    private String date;

    @SerializedName("financeApiId")
    private String financeApiId;

    @SerializedName("id")
    private String id;

    boolean isSelected;

    @SerializedName("name")
    private String name;

    @SerializedName("number")
    private String number;

    @SerializedName("outstandingAmount")
    private double outstandingAmount;

    @SerializedName("totalGross")
    private double totalGross;

    @SerializedName("type")
    private String type;

    /**
     * @return the date
     */
    public String getDate() {
        return date;
    }

    /**
     * @return the financeApiId
     */
    public String getFinanceApiId() {
        return financeApiId;
    }

    /**
     * @return the id
     */
    public String getId() {
        return id;
    }

    /**
     * @return the name
     */
    public String getName() {
        return name;
    }

    /**
     * @return the number
     */
    public String getNumber() {
        return number;
    }

    /**
     * @return the outstandingAmount
     */
    public double getOutstandingAmount() {
        return outstandingAmount;
    }

    /**
     * @return the totalGross
     */
    public double getTotalGross() {
        return totalGross;
    }

    /**
     * @return the type
     */
    public String getType() {
        return type;
    }

    /**
     * @return the isSelected
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * @param date the date to set
     */
    public void setDate(String date) {
        this.date = date;
    }

    /**
     * @param financeApiId the financeApiId to set
     */
    public void setFinanceApiId(String financeApiId) {
        this.financeApiId = financeApiId;
    }

    /**
     * @param id the id to set
     */
    public void setId(String id) {
        this.id = id;
    }

    /**
     * @param name the name to set
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * @param number the number to set
     */
    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * @param outstandingAmount the outstandingAmount to set
     */
    public void setOutstandingAmount(double outstandingAmount) {
        this.outstandingAmount = outstandingAmount;
    }

    /**
     * @param isSelected the isSelected to set
     */
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    /**
     * @param totalGross the totalGross to set
     */
    public void setTotalGross(double totalGross) {
        this.totalGross = totalGross;
    }

    /**
     * @param type the type to set
     */
    public void setType(String type) {
        this.type = type;
    }
}
