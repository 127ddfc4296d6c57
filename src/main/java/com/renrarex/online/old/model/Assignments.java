/*
 * Holds one typed amount of a booking as a plain bean. Jackson skips any other JSON keys, and
 * nothing here checks the type text against a fixed set of values.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * One assignment of a booking (expense, fee, discount, surcharge ...) with its amount.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Assignments implements Serializable {

    private String assignmentType;
    /**
     * A primitive, so an absent amount reads as 0.0 and cannot be told apart from a real zero.
     */
    private double amount;

    public String getAssignmentType() {
        return assignmentType;
    }

    public double getAmount() {
        return amount;
    }

    public void setAssignmentType(String assignmentType) {
        this.assignmentType = assignmentType;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }
}
