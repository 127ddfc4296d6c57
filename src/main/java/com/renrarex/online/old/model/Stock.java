/*
 * Holds available, reserved and total stock quantities as doubles. The setters take a boxed Double
 * so that a null from the data source becomes 0.0 instead of failing on unboxing, and the getters
 * always return a primitive.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Stock implements Serializable {

    private double availableAmount;
    private double reservedAmount;
    private double stockAmount;


    public Stock(){
    }

    public double getAvailableAmount() {
        return availableAmount;
    }

    public double getReservedAmount() {
        return reservedAmount;
    }

    public double getStockAmount() {
        return stockAmount;
    }

    /**
     * Example: setAvailableAmount(null) stores 0.0, and setAvailableAmount(2.5) stores 2.5.
     */
    public void setAvailableAmount(Double amount) {
        this.availableAmount = amount == null ? 0D : amount;
    }

    public void setReservedAmount(Double amount) {
        this.reservedAmount = amount == null ? 0D : amount;
    }

    public void setStockAmount(Double amount) {
        this.stockAmount = amount == null ? 0D : amount;
    }
}
