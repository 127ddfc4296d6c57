/*
 * Bundles a monthly turnover summary read from JSON: the best article and best customer with their
 * turnovers, this month's turnover against the same month a year earlier, and two lists of chart
 * points for the current and the last month. It only stores values; no comparison or ranking is
 * computed here, so the best-of entries arrive already chosen in the data.
 */
package com.renrarex.online.old.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChartDataTurnOverMonth {

    private String bestArticle;
    /**
     * Turnover values are Integer, so absent keys stay null and must be checked before unboxing
     * into int arithmetic, which otherwise throws NullPointerException.
     */
    private Integer bestArticleTurnover;
    private String bestCustomer;
    private Integer bestCustomerTurnover;
    /**
     * The two lists use different element types, ChartDataCurrentMonth and ChartDataLastMonth, and
     * the getters return the stored lists themselves, so edits made through them change this
     * object.
     */
    private List<ChartDataCurrentMonth> chartDataCurrentMonth;
    private List<ChartDataLastMonth> chartDataLastMonth;
    private Integer turnoverCurrentMonth;
    private Integer turnoverCurrentMonthLastYear;

    public String getBestArticle() {
        return bestArticle;
    }

    public Integer getBestArticleTurnover() {
        return bestArticleTurnover;
    }

    public String getBestCustomer() {
        return bestCustomer;
    }

    public Integer getBestCustomerTurnover() {
        return bestCustomerTurnover;
    }

    public List<ChartDataCurrentMonth> getChartDataCurrentMonth() {
        return chartDataCurrentMonth;
    }

    public List<ChartDataLastMonth> getChartDataLastMonth() {
        return chartDataLastMonth;
    }

    public Integer getTurnoverCurrentMonth() {
        return turnoverCurrentMonth;
    }

    public Integer getTurnoverCurrentMonthLastYear() {
        return turnoverCurrentMonthLastYear;
    }

    public void setBestArticle(String bestArticle) {
        this.bestArticle = bestArticle;
    }

    public void setBestArticleTurnover(Integer bestArticleTurnover) {
        this.bestArticleTurnover = bestArticleTurnover;
    }

    public void setBestCustomer(String bestCustomer) {
        this.bestCustomer = bestCustomer;
    }

    public void setBestCustomerTurnover(Integer bestCustomerTurnover) {
        this.bestCustomerTurnover = bestCustomerTurnover;
    }

    public void setChartDataCurrentMonth(List<ChartDataCurrentMonth> chartDataCurrentMonth) {
        this.chartDataCurrentMonth = chartDataCurrentMonth;
    }

    public void setChartDataLastMonth(List<ChartDataLastMonth> chartDataLastMonth) {
        this.chartDataLastMonth = chartDataLastMonth;
    }

    public void setTurnoverCurrentMonth(Integer turnoverCurrentMonth) {
        this.turnoverCurrentMonth = turnoverCurrentMonth;
    }

    public void setTurnoverCurrentMonthLastYear(Integer turnoverCurrentMonthLastYear) {
        this.turnoverCurrentMonthLastYear = turnoverCurrentMonthLastYear;
    }
}
