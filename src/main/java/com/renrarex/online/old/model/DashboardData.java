/*
 * Groups dashboard figures read by Jackson: sales volume per month and per year, plus a best
 * article and a best customer. Each field stays null when its key is missing from the JSON, and
 * unknown keys are skipped.
 */
package com.renrarex.online.old.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DashboardData {
    private SalesVolumePerMonth salesVolumePerMonth;
    private SalesVolumePerYear salesVolumePerYear;
    /**
     * Best article and best customer use the same BestRecordData type.
     */
    private BestRecordData bestArticle;
    private BestRecordData bestCustomer;

    public BestRecordData getBestArticle() {
        return bestArticle;
    }
    public BestRecordData getBestCustomer() {
        return bestCustomer;
    }
    public SalesVolumePerMonth getSalesVolumePerMonth() {
        return salesVolumePerMonth;
    }
    public SalesVolumePerYear getSalesVolumePerYear() {
        return salesVolumePerYear;
    }
    public void setBestArticle(BestRecordData bestArticle) {
        this.bestArticle = bestArticle;
    }
    public void setBestCustomer(BestRecordData bestCustomer) {
        this.bestCustomer = bestCustomer;
    }
    public void setSalesVolumePerMonth(SalesVolumePerMonth salesVolumePerMonth) {
        this.salesVolumePerMonth = salesVolumePerMonth;
    }
    public void setSalesVolumePerYear(SalesVolumePerYear salesVolumePerYear) {
        this.salesVolumePerYear = salesVolumePerYear;
    }
}
