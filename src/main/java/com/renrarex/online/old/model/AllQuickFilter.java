package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * The "all" counter of the processes quick filters, shaped like its invoice and offer siblings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AllQuickFilter implements Serializable {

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
