/*
 * Holds two YearlyData values that Jackson reads from the keys currentYear and lastYear through
 * the setters. Unknown keys are skipped, and an absent key leaves its field null.
 */
package com.renrarex.online.old.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SalesVolumePerYear {

    private YearlyData currentYear;
    private YearlyData lastYear;

    public YearlyData getCurrentYear() {
        return currentYear;
    }

    public YearlyData getLastYear() {
        return lastYear;
    }

    public void setCurrentYear(YearlyData currentYear) {
        this.currentYear = currentYear;
    }

    public void setLastYear(YearlyData lastYear) {
        this.lastYear = lastYear;
    }
}
