/*
 * Holds one month's figures keyed by month and year numbers, with sales and sum as separate
 * doubles. No range check is applied, so month and year are stored as received.
 */
package com.renrarex.online.old.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MonthsData {
	private int month;
	private double sales;
	private double sum;
	private int year;

	public int getMonth() {
		return month;
	}

	public double getSales() {
		return sales;
	}

	public double getSum() {
		return sum;
	}

	public int getYear() {
		return year;
	}

	public void setMonth(int month) {
		this.month = month;
	}

	public void setSales(double sales) {
		this.sales = sales;
	}

	public void setSum(double sum) {
		this.sum = sum;
	}

	public void setYear(int year) {
		this.year = year;
	}
}
