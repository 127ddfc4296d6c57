package com.renrarex.online.old.model;

import android.app.Activity;

import ui.UiUtils;

/**
 * ausgewählte Datumsfilter (Datum von - bis)
 */
public class TransactionFilterRow {
    private String label;
    private String value;
    private boolean isSelected;
    private boolean isDateFilter;    // Datumsfilter
    private boolean isYearFilter;
    private int diffMonYear;
    private String dateFrom;
    private String dateTo;

    /**
     * @param label    label
     * @param value    value
     * @param selected selected
     * @param diffMon  diffMon
     */
    public TransactionFilterRow(String label,
                                boolean selected,
                                String value,
                                boolean isDateFilter,
                                boolean isYearFilter,
                                int diffMon,
                                Activity act) {
        this.label = label;
        this.isSelected = selected;
        this.value = value;
        this.isDateFilter = isDateFilter;
        this.isYearFilter = isYearFilter;
        this.diffMonYear = diffMon;
        // For date filters the label passed in is replaced by one built from diffMon. Year and
        // month rows use different UiUtils helpers, and only the month label needs the activity.
        // Rows that are not date filters keep their label and have null dateFrom and dateTo.
        if (isDateFilter) {
            if (isYearFilter) {
                this.label = UiUtils.yearLabel(diffMon);
                this.dateFrom = UiUtils.yearDateFrom(diffMon);
                this.dateTo = UiUtils.yearDateTo(diffMon);
            } else {
                this.label = UiUtils.monthLabel(diffMon, act);
                this.dateFrom = UiUtils.monthDateFrom(diffMon);
                this.dateTo = UiUtils.monthDateTo(diffMon);
            }
        } else {
            this.dateFrom = null;
            this.dateTo = null;
        }
    }

    /**
     * @return the dateFrom
     */
    public String getDateFrom() {
        return dateFrom;
    }

    /**
     * @return the dateTo
     */
    public String getDateTo() {
        return dateTo;
    }

    /**
     * @return the diffMonYear
     */
    public int getDiffMonYear() {
        return diffMonYear;
    }

    /**
     * @return the label
     */
    public String getLabel() {
        return label;
    }

    /**
     * @return the value
     */
    public String getValue() {
        return value;
    }

    /**
     * @return the isDateFilter
     */
    public boolean isDateFilter() {
        return isDateFilter;
    }

    /**
     * @return the selected
     */
    public boolean isSelected() {
        return isSelected;
    }

    /**
     * @return the isYearFilter
     */
    public boolean isYearFilter() {
        return isYearFilter;
    }

    /**
     * @param isDateFilter the isDateFilter to set
     */
    public void setDateFilter(boolean isDateFilter) {
        // Does not rebuild label, dateFrom or dateTo. Those are fixed when the row is constructed.
        this.isDateFilter = isDateFilter;
    }

    /**
     * @param diffMonYear the diffMonYear to set
     */
    public void setDiffMonYear(int diffMonYear) {
        // Changing the offset here leaves the label and date range from construction unchanged.
        this.diffMonYear = diffMonYear;
    }

    /**
     * @param label the label to set
     */
    public void setLabel(String label) {
        this.label = label;
    }

    /**
     * @param selected the selected to set
     */
    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    /**
     * @param value the value to set
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * @param isYearFilter the isYearFilter to set
     */
    public void setYearFilter(boolean isYearFilter) {
        // Does not switch the date range between year and month. That choice is made only in the
        // constructor.
        this.isYearFilter = isYearFilter;
    }
}
