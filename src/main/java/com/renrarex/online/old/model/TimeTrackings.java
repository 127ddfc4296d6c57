/*
 * Summarises tracked time for one customer: total minutes, total price and a pending count, with
 * the customer held as a Contacts reference. The numeric fields default to 0 when not supplied.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TimeTrackings implements Serializable {

    private long durationInMinutes;
    private double priceTotal;
    private int pending;
    private Contacts customer;


    public TimeTrackings(){
    }

    /**
     * Sets only pending and customer, so durationInMinutes stays 0 and priceTotal stays 0.0 until
     * their setters run.
     */
    public TimeTrackings(int pending, Contacts customer) {
        this.pending = pending;
        this.customer = customer;
    }

    public Contacts getCustomer() {
        return customer;
    }

    public long getDurationInMinutes() {
        return durationInMinutes;
    }

    public int getPending() {
        return pending;
    }

    public double getPriceTotal() {
        return priceTotal;
    }

    public void setCustomer(Contacts customer) {
        this.customer = customer;
    }

    public void setDurationInMinutes(long durationInMinutes) {
        this.durationInMinutes = durationInMinutes;
    }

    public void setPending(int pending) {
        this.pending = pending;
    }

    public void setPriceTotal(double priceTotal) {
        this.priceTotal = priceTotal;
    }

}
