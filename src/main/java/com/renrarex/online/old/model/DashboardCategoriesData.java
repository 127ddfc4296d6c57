/*
 * Carries a dashboard total together with a per-category list of RecordData; total stays 0.0 and
 * the list null when their keys are missing.
 */
package com.renrarex.online.old.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class DashboardCategoriesData {
    private double total;
    private List<RecordData> categories;

    public List<RecordData> getCategories() {
        return categories;
    }

    public double getTotal() {
        return total;
    }

    public void setCategories(List<RecordData> categories) {
        this.categories = categories;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
