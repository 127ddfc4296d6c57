package com.renrarex.online.old.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class YearlyData {
    /**
     * Stays null, not empty, when the response has no months, so check it before iterating.
     */
    private List<MonthsData> months;
    private double total;

    /**
     * @return the months
     */
    public List<MonthsData> getMonths() {
        return months;
    }

    /**
     * @return the total
     */
    public double getTotal() {
        return total;
    }

    /**
     * @param months the months to set
     */
    public void setMonths(List<MonthsData> months) {
        this.months = months;
    }

    /**
     * @param total the total to set
     */
    public void setTotal(double total) {
        this.total = total;
    }
}
