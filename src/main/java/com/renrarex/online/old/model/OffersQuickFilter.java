/*
 * Pairs a filter string with a total count; total is a boxed Integer, so it stays null when absent
 * from the JSON.
 */
package com.renrarex.online.old.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class OffersQuickFilter {

    private String filter;

    private Integer total;

    public String getFilter() {
        return filter;
    }

    public Integer getTotal() {
        return total;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

}
