package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One quick-filter counter of a list response. total is boxed, so a missing count stays null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class QuickFilterCount implements Serializable {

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
