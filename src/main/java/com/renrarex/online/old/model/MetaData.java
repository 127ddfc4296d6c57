/*
 * Holds the meta block returned next to a data list: a result count, the filter applied and an
 * invoice number. count is a primitive int and reads 0 when absent, while filter and invoiceNumber
 * stay null.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MetaData implements Serializable {


	private int count;
	private QuickFilter filter;
	private String invoiceNumber;
	public int getCount() {
		return count;
	}

	public QuickFilter getFilter() {
		return filter;
	}

	public String getInvoiceNumber() {
		return invoiceNumber;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setFilter(QuickFilter filter) {
		this.filter = filter;
	}

	public void setInvoiceNumber(String invoiceNumber) {
		this.invoiceNumber = invoiceNumber;
	}
}
