/*
 * Holds one month's per-day entries and a total; total is stored as given and nothing here derives
 * it from days.
 */
package com.renrarex.online.old.model;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MonthlyData {

	private List<DaysData> days;
	private double total;

	public List<DaysData> getDays() {
		return days;
	}

	public double getTotal() {
		return total;
	}

	public void setDays(List<DaysData> days) {
		this.days = days;
	}

	public void setTotal(double total) {
		this.total = total;
	}
}
