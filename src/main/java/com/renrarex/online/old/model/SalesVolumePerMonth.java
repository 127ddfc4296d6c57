/*
 * Holds two MonthlyData values that Jackson reads from the keys currentMonth and monthLastYear
 * through the setters. Unknown keys are skipped, and an absent key leaves its field null.
 */
package com.renrarex.online.old.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SalesVolumePerMonth {

    private MonthlyData currentMonth;
    private MonthlyData monthLastYear;

    public MonthlyData getCurrentMonth() {
        return currentMonth;
    }

    public MonthlyData getMonthLastYear() {
        return monthLastYear;
    }

    public void setCurrentMonth(MonthlyData currentMonth) {
        this.currentMonth = currentMonth;
    }

    public void setMonthLastYear(MonthlyData monthLastYear) {
        this.monthLastYear = monthLastYear;
    }
}
