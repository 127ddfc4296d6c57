/*
 * Extra data for a position: id, number, price per hour, type, calculation base and purchase
 * price, all stored without any calculation.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PositionMeta implements Serializable {
    private long id;
    private String number;
    /**
     * pricePerHour is a primitive and reads 0.0 when it is missing, while purchasePrice is a boxed
     * Double that stays null, so only the purchase price can mark "not given".
     */
    private double pricePerHour;
    private String type;
    /**
     * Calculation base and type are free Strings; nothing here restricts them.
     */
    private String calculationBase;
    private Double purchasePrice;

    public String getCalculationBase() {
        return calculationBase;
    }

    public long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public double getPricePerHour() {
        return pricePerHour;
    }

    public Double getPurchasePrice() {
        return purchasePrice;
    }

    public String getType() {
        return type;
    }

    public void setCalculationBase(String calculationBase) {
        this.calculationBase = calculationBase;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setPricePerHour(double pricePerHour) {
        this.pricePerHour = pricePerHour;
    }

    public void setPurchasePrice(Double purchasePrice) {
        this.purchasePrice = purchasePrice;
    }

    public void setType(String type) {
        this.type = type;
    }


}
