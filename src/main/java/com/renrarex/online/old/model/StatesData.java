/*
 * Carries a count and two money totals, one of them for overdue amounts, as bound from JSON.
 * Unknown incoming keys are ignored and missing ones leave the field at 0. It does not implement
 * Serializable.
 */
package com.renrarex.online.old.model;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StatesData {

    private int count;
    private double overDueTotal;
    private double total;


    public StatesData(){
    }

    public int getCount() {
        return count;
    }

    public double getOverDueTotal() {
        return overDueTotal;
    }

    public double getTotal() {
        return total;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setOverDueTotal(double overDueTotal) {
        this.overDueTotal = overDueTotal;
    }

    public void setTotal(double total) {
        this.total = total;
    }
}
