/*
 * Holds summary figures plus a list of MonthsData chart points, which Jackson fills through the
 * setters while skipping unknown keys. The numeric fields are primitives, so an absent key reads
 * 0, while chartData stays null.
 */
package com.renrarex.online.old.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SalesVolume {

    /**
     * Unlike the other amounts, this one is a float, with about seven significant digits, so
     * 1234567.89 is stored as 1234567.875.
     */
    private float averageAmount;
    private double averagePaymentReceived;
    private double averagePrice;
    private double balance;
    private List<MonthsData> chartData;
    /**
     * A plain int count; an absent key reads 0, the same as an explicit zero.
     */
    private int invoiceCount;
    private double turnoverTotal;

    public SalesVolume() {
    }

    public float getAverageAmount() {
        return averageAmount;
    }

    public double getAveragePaymentReceived() {
        return averagePaymentReceived;
    }

    public double getAveragePrice() {
        return averagePrice;
    }

    public double getBalance() {
        return balance;
    }

    public List<MonthsData> getChartData() {
        return chartData;
    }

    public int getInvoiceCount() {
        return invoiceCount;
    }

    public double getTurnoverTotal() {
        return turnoverTotal;
    }

    public void setAverageAmount(float averageAmount) {
        this.averageAmount = averageAmount;
    }

    public void setAveragePaymentReceived(double averagePaymentReceived) {
        this.averagePaymentReceived = averagePaymentReceived;
    }

    public void setAveragePrice(double averagePrice) {
        this.averagePrice = averagePrice;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public void setChartData(List<MonthsData> chartData) {
        this.chartData = chartData;
    }

    public void setInvoiceCount(int invoiceCount) {
        this.invoiceCount = invoiceCount;
    }

    public void setTurnoverTotal(double turnoverTotal) {
        this.turnoverTotal = turnoverTotal;
    }

}
