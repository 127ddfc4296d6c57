/*
 * Holds one customer history entry with a date, number, type, state and totals, all as strings,
 * and optional cancellation date, id and number. Equality and hashing use only the numeric id.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CustomerHistory implements Serializable{
	private String date;
	private String number;
	private long id;
	private String type;
	/**
	 * Totals are held as strings, so any arithmetic or numeric ordering needs parsing first.
	 */
	private String total;
	private String state;
	private String totalGross;
	private String totalNet;
	private String cancellationDate;
	/**
	 * Boxed so it can be null when there is no cancellation, unlike id, which defaults to 0.
	 */
	private Long cancellationId;
	private String cancellationNumber;
	
	public CustomerHistory() {
		
	}
	
	public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        CustomerHistory that = (CustomerHistory) o;
        // Only the id counts, so every entry built by the no-arg constructor and never given an id
        // equals every other such entry, since all share id 0.
        return id == that.id;
    }
	
	public int hashCode() {
        // Xors the high and low 32 bits of id; id 3 gives 3, and id -1 gives 0 because its two
        // halves cancel out.
        return (int) (id ^ (id >>> 32));
    }
	
	public CustomerHistory(long id) {
		super();
		this.id = id;
	}

	public String getCancellationDate() {
		return cancellationDate;
	}

	public Long getCancellationId() {
		return cancellationId;
	}

	public String getCancellationNumber() {
		return cancellationNumber;
	}

	public String getDate() {
		return date;
	}

	public long getId() {
		return id;
	}

	public String getNumber() {
		return number;
	}

	public String getState() {
		return state;
	}

	public String getTotal() {
		return total;
	}

	public String getTotalGross() {
		return totalGross;
	}

	public String getTotalNet() {
		return totalNet;
	}

	public String getType() {
		return type;
	}

	public void setCancellationDate(String cancellationDate) {
		this.cancellationDate = cancellationDate;
	}

	public void setCancellationId(Long cancellationId) {
		this.cancellationId = cancellationId;
	}

	public void setCancellationNumber(String cancellationNumber) {
		this.cancellationNumber = cancellationNumber;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setId(long id) {
		this.id = id;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public void setState(String state) {
		this.state = state;
	}
	
	public void setTotal(String total) {
        this.total = total;
    }
	
	public void setTotalGross(String totalGross) {
		this.totalGross = totalGross;
	}
	
	public void setTotalNet(String totalNet) {
		this.totalNet = totalNet;
	}
	
	public void setType(String type) {
		this.type = type;
	}

}
