/*
 * Records a cancellation document with its number, type, date and net and gross totals, bound
 * through setters by Jackson, which skips unknown properties.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Cancellation implements Serializable {


    /**
     * The id is a primitive long, so it reads 0 rather than null until a value is set.
     */
    private long id;
    private String number;
    private String type;
    private String date;
    /**
     * Net and gross totals are stored separately as given; no tax amount is derived from them
     * here.
     */
    private double totalNet;
    private double totalGross;

    public String getDate() {
        return date;
    }

    public long getId() {
        return id;
    }

    public String getNumber() {
        return number;
    }

    public double getTotalGross() {
        return totalGross;
    }

    public double getTotalNet() {
        return totalNet;
    }

    public String getType() {
        return type;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public void setTotalGross(double totalGross) {
        this.totalGross = totalGross;
    }

    public void setTotalNet(double totalNet) {
        this.totalNet = totalNet;
    }

    public void setType(String type) {
        this.type = type;
    }

}
