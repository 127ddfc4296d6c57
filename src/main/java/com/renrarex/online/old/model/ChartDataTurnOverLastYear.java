/*
 * Holds one chart point of sales for a month and a year, read from JSON by Jackson, which ignores
 * any extra keys.
 */
package com.renrarex.online.old.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartDataTurnOverLastYear {

    /**
     * month and year are Integer and stay null when the JSON omits them, while sales is a
     * primitive double and falls back to 0.0.
     */
    private Integer month;
    private String position;
    private double sales;
    private Integer year;

    public Integer getMonth() {
        return month;
    }

    public String getPosition() {
        return position;
    }

    public double getSales() {
        return sales;
    }

    public Integer getYear() {
        return year;
    }

    public void setMonth(Integer month) {
        this.month = month;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setSales(double sales) {
        this.sales = sales;
    }

    public void setYear(Integer year) {
        this.year = year;
    }
}
