/*
 * Represents one bank account transaction whose JSON names are given for Gson, while Jackson
 * binding skips unknown properties. Two transactions are the same when their id and bank account
 * id match without regard to case, and hashCode folds case with a helper so that it agrees with
 * that test.
 */
package com.renrarex.online.old.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Objects;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BankAccountTransaction implements Serializable {

    /**
     * Fields without a setter here, such as the balance, the booked flag, the IBAN and the valuta
     * date, get their values only from JSON mapping that writes fields directly.
     */
    @SerializedName("accountBalance")
    private double accountBalance;
    @SerializedName("assignmentState")
    private String assignmentState;
    @SerializedName("bankAccountId")
    private String bankAccountId;
    @SerializedName("booked")
    private boolean booked;
    @SerializedName("bookingAmount")
    private double bookingAmount;
    @SerializedName("bookingBankIdentifier")
    private String bookingBankIdentifier;
    @SerializedName("bookingContactName")
    private String bookingContactName;
    @SerializedName("bookingDate")
    private String bookingDate;
    @SerializedName("bookingIban")
    private String bookingIban;
    @SerializedName("id")
    private String id;
    @SerializedName("orderId")
    private Long orderId;
    @SerializedName("purposeDescription")
    private String purposeDescription;
    @SerializedName("valutaDate")
    private String valutaDate;
    @SerializedName("bankAccountName")
    private String bankAccountName;

    public BankAccountTransaction() {
    }

    /**
     * Trims surrounding whitespace from the account name; a null name leaves the field null.
     */
    public BankAccountTransaction(String accountName) {
        if (accountName != null) {
            this.bankAccountName = accountName.trim();
        }
    }

    /**
     * Both the id and the bank account id of this object must be non-null, because
     * equalsIgnoreCase is called on them; a null on the other side simply yields false. Subclasses
     * pass the instanceof test.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        } else if (!(obj instanceof BankAccountTransaction)) {
            return false;
        } else {
            BankAccountTransaction other = (BankAccountTransaction) obj;
            return this.getId().equalsIgnoreCase(other.getId()) && this.getBankAccountId().equalsIgnoreCase(other.getBankAccountId());
        }
    }

    public double getAccountBalance() {
        return this.accountBalance;
    }

    public String getAssignmentState() {
        return this.assignmentState;
    }

    public String getBankAccountId() {
        return this.bankAccountId;
    }

    public String getBankAccountName() {
        return this.bankAccountName;
    }

    public double getBookingAmount() {
        return this.bookingAmount;
    }

    public String getBookingBankIdentifier() {
        return this.bookingBankIdentifier;
    }

    public String getBookingContactName() {
        return this.bookingContactName;
    }

    public String getBookingDate() {
        return this.bookingDate;
    }

    public String getBookingIban() {
        return this.bookingIban;
    }

    public String getId() {
        return this.id;
    }

    public Long getOrderId() {
        return this.orderId;
    }

    public String getPurposeDescription() {
        return this.purposeDescription;
    }

    public String getValutaDate() {
        return this.valutaDate;
    }

    /**
     * Uses the folded forms so that ids differing only in case, such as "TX1a" and "tx1A", give
     * the same hash, as equals requires.
     */
    @Override
    public int hashCode() {
        return Objects.hash(foldCase(this.getId()), foldCase(this.getBankAccountId()));
    }

    /**
     * Maps each character to the lower case of its upper case, the same pair of steps
     * equalsIgnoreCase uses, so strings it calls equal fold to identical text of the same length;
     * null stays null, which Objects.hash accepts.
     */
    private static String foldCase(String value) {
        if (value == null) {
            return null;
        }
        StringBuilder folded = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            folded.append(Character.toLowerCase(Character.toUpperCase(value.charAt(i))));
        }
        return folded.toString();
    }

    public boolean isBooked() {
        return this.booked;
    }

    public void setAssignmentState(String assignmentState) {
        this.assignmentState = assignmentState;
    }

    public void setBankAccountId(String bankAccountId) {
        this.bankAccountId = bankAccountId;
    }

    public void setBankAccountName(String bankAccountName) {
        this.bankAccountName = bankAccountName;
    }

    public void setBookingAmount(double bookingAmount) {
        this.bookingAmount = bookingAmount;
    }

    public void setBookingDate(String bookingDate) {
        this.bookingDate = bookingDate;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Takes a primitive that is boxed into the Long field, so this setter cannot set the order id
     * back to null.
     */
    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setPurposeDescription(String purposeDescription) {
        this.purposeDescription = purposeDescription;
    }

}
