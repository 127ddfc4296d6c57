/*
 * Carries a filter string and its count as bound from JSON; total is boxed, so it stays null when
 * the key is absent.
 */
package com.renrarex.online.old.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class InvoicesQuickFilter {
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
