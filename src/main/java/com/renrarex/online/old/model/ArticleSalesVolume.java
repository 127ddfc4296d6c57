/*
 * Carries an article's sales figures for the last twelve months together with a list of per-month
 * chart entries, filled through its setters when Jackson binds JSON, skipping any property it has
 * no field for.
 */
package com.renrarex.online.old.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ArticleSalesVolume {

    private long countOrderLast12Month;
    /**
     * The averages are stored as delivered; nothing here derives them from the order count or the
     * sales total, so they can disagree with those.
     */
    private double averageSalePriceWithoutTax;
    private double salesLast12Month;
    private double countAveragePerOrder;
    /**
     * The setter keeps the list reference it is given, so later changes to that list show through
     * the getter.
     */
    private List<MonthsData> chartData;

    public double getAverageSalePriceWithoutTax() {
        return averageSalePriceWithoutTax;
    }

    public List<MonthsData> getChartData() {
        return chartData;
    }

    public double getCountAveragePerOrder() {
        return countAveragePerOrder;
    }

    public long getCountOrderLast12Month() {
        return countOrderLast12Month;
    }

    public double getSalesLast12Month() {
        return salesLast12Month;
    }

    public void setAverageSalePriceWithoutTax(double averageSalePriceWithoutTax) {
        this.averageSalePriceWithoutTax = averageSalePriceWithoutTax;
    }

    public void setChartData(List<MonthsData> chartData) {
        this.chartData = chartData;
    }

    public void setCountAveragePerOrder(double countAveragePerOrder) {
        this.countAveragePerOrder = countAveragePerOrder;
    }

    public void setCountOrderLast12Month(long countOrderLast12Month) {
        this.countOrderLast12Month = countOrderLast12Month;
    }

    public void setSalesLast12Month(double salesLast12Month) {
        this.salesLast12Month = salesLast12Month;
    }
}
