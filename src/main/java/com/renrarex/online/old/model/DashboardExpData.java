/*
 * Wraps yearly expenses in the SalesVolumePerYear type that DashboardData uses for yearly sales;
 * the field stays null when its key is missing.
 */
package com.renrarex.online.old.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DashboardExpData {
    private SalesVolumePerYear expensesPerYear;

    public SalesVolumePerYear getExpensesPerYear() {
        return expensesPerYear;
    }

    public void setExpensesPerYear(SalesVolumePerYear expensesPerYear) {
        this.expensesPerYear = expensesPerYear;
    }
}
