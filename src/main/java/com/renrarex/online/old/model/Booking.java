/*
 * Describes a booking on a bank account, with an amount, date strings, an assignment type and a
 * list of Assignments entries, bound by Jackson through its setters while unknown properties are
 * skipped.
 */
package com.renrarex.online.old.model;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Booking implements Serializable {


    private String id;
    /**
     * Both id and bookingId are kept; nothing here links or checks one against the other.
     */
    private String bookingId;
    private String assignmentType;
    /**
     * The date and bookingDate strings are stored as given, without parsing or comparing them.
     */
    private String date;
    private String bankAccountId;
    private String bookingDate;
    private double amount;
    private String bankAccountName;
    private List<Assignments> assignments;

    public double getAmount() {
        return amount;
    }

    public String getAssignmentType() {
        return assignmentType;
    }

    public List<Assignments> getAssignments() {
        return assignments;
    }

    public String getBankAccountId() {
        return bankAccountId;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public String getBookingId() {
        return bookingId;
    }

    public String getDate() {
        return date;
    }

    public String getId() {
        return id;
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setAssignmentType(String assignmentType) {
        this.assignmentType = assignmentType;
    }

    /**
     * Stores the given list reference as is, so a null list stays null and later edits to the list
     * show through getAssignments.
     */
    public void setAssignments(List<Assignments> assignmentsList) {
        this.assignments = assignmentsList;
    }

    public void setBankAccountId(String bankAccountId) {
        this.bankAccountId = bankAccountId;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public void setBookingId(String bookingId) {
        this.bookingId = bookingId;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setId(String id) {
        this.id = id;
    }
}
