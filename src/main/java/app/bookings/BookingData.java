/*
 * Holds the fields of one booking and fills them from a backend JSON object through JsonWrapper,
 * mostly under keys of the same name, with bookingId read from "id". Two values are derived during
 * parsing rather than read: bookingIdHash from the id string and assignedAmount from the nested
 * assignment details. The no-argument constructor leaves every field at its Java default so a
 * subclass can set them itself, and AssignableTypes supplies the target keys that
 * Booking2.isAssignable checks against.
 */
package app.bookings;

import app.booking.BookingAssignmentData;
import app.booking.BookingAssignmentDetailData;
import app.booking.CategorizationData;

import common.ArrayHelper;

import app.util.JsonWrapper;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONObject;

public class BookingData implements Serializable {

    protected String bookingId;
    /**
     * Numeric form of bookingId made by hashBookingId; Booking2 returns it as its numeric list id.
     */
    protected long bookingIdHash;
    protected String bankAccountId;
    protected String bankAccountName;
    protected int orderId;
    protected long bookingDate;
    protected long valutaDate;
    protected boolean booked;
    protected String bookingContactName;
    protected String purposeDescription;
    protected double bookingAmount;
    protected double accountBalance;
    protected String bookingIban;
    protected String bookingBankIdentifier;
    /**
     * Compared by Booking2 and TurnoverAdapter against "notAssigned", "fullyAssigned" and
     * "partiallyAssigned".
     */
    protected String assignmentState;
    protected String costRevenueTaggingState;
    protected String usageTaggingState;
    protected String fileAttachmentState;
    protected String assignmentRelationshipId;
    protected String cancellationRelationshipId;
    protected boolean cashlessPaymentProvider;
    /**
     * Booking2.isAssignable requires "deposit" or "withdrawal" here when the target is a position
     * type.
     */
    protected String cashBookingType;
    protected CategorizationData categorization;
    protected ArrayList<BookingAssignmentData> assignments;
    /**
     * Not read from JSON; the parsing constructor sums it from all assignment detail amounts.
     */
    protected double assignedAmount;

    /**
     * Leaves every field null, 0 or false; Booking2's copy constructor calls it implicitly and
     * then sets each field.
     */
    public BookingData() {}

    public BookingData(JSONObject jso) {

        JsonWrapper jw = new JsonWrapper(jso);
        bookingId = jw.getString("id");
        // Must run after bookingId is set, since the hash is taken from it.
        bookingIdHash = hashBookingId(bookingId);
        bankAccountId = jw.getString("bankAccountId");
        bankAccountName = jw.getString("bankAccountName");
        orderId = jw.getInt("orderId");
        bookingDate = jw.getLong("bookingDate");
        valutaDate = jw.getLong("valutaDate");
        booked = jw.getBoolean("booked");
        bookingContactName = jw.getString("bookingContactName");
        purposeDescription = jw.getString("purposeDescription");
        bookingAmount = jw.getDouble("bookingAmount");
        accountBalance = jw.getDouble("accountBalance");
        bookingIban = jw.getString("bookingIban");
        bookingBankIdentifier = jw.getString("bookingBankIdentifier");
        assignmentState = jw.getString("assignmentState");
        costRevenueTaggingState = jw.getString("costRevenueTaggingState");
        usageTaggingState = jw.getString("usageTaggingState");
        fileAttachmentState = jw.getString("fileAttachmentState");
        assignmentRelationshipId = jw.getString("assignmentRelationshipId");
        cancellationRelationshipId = jw.getString("cancellationRelationshipId");
        cashlessPaymentProvider = jw.getBoolean("cashlessPaymentProvider");
        cashBookingType = jw.getString("cashBookingType");
        categorization = new CategorizationData(jw.getJsonObject("categorization"));
        // Parsed before the summing loop below, which walks this list.
        assignments = BookingAssignmentData.fromJsonArray(jw.getJsonArray("assignments"));

        // sum up the amounts of all assignment details
        assignedAmount = 0;
        // Example: one assignment with details of 10.0 and 5.5 and another with 4.5 give 20.0; an
        // empty list leaves 0.
        for (BookingAssignmentData bad : assignments) {
            for (BookingAssignmentDetailData badd : bad.getAssignments()) {
                assignedAmount += badd.getAmount();
            }
        }
    }

    public long getValutaDate() {
        return valutaDate;
    }

    public void setAssignmentState(String assignmentState) {
        this.assignmentState = assignmentState;
    }

    /**
     * The boxed argument is unboxed into the primitive field, so passing null throws a
     * NullPointerException.
     */
    public void setBookingAmount(Double bookingAmount) {
        this.bookingAmount = bookingAmount;
    }

    /**
     * Every dash is removed before hashing, so "a-b" and "ab" give the same value; String.hashCode
     * returns an int, widened here to long, so the result always lies in the int range.
     */
    protected long hashBookingId(String sbi) {
        return sbi.replace("-", "").hashCode();
    }

    public double getAccountBalance() {
        return accountBalance;
    }

    public double getAssignedAmount() {
        return assignedAmount;
    }

    public String getAssignmentRelationshipId() {
        return assignmentRelationshipId;
    }

    public String getAssignmentState() {
        return assignmentState;
    }

    public String getBankAccountId() {
        return bankAccountId;
    }

    public String getBankAccountName() {
        return bankAccountName;
    }

    public boolean isBooked() {
        return booked;
    }

    /**
     * Boxes the primitive field on each call; TurnoverAdapter compares it with > and < after
     * unboxing.
     */
    public Double getBookingAmount() {
        return bookingAmount;
    }

    public ArrayList<BookingAssignmentData> getAssignments() {
        return assignments;
    }

    public String getBookingBankIdentifier() {
        return bookingBankIdentifier;
    }

    public String getBookingContactName() {
        return bookingContactName;
    }

    public long getBookingDate() {
        return bookingDate;
    }

    public String getBookingIban() {
        return bookingIban;
    }

    public String getCancellationRelationshipId() {
        return cancellationRelationshipId;
    }

    public boolean isCashlessPaymentProvider() {
        return cashlessPaymentProvider;
    }

    public CategorizationData getCategorization() {
        return categorization;
    }

    public String getCostRevenueTaggingState() {
        return costRevenueTaggingState;
    }

    public String getFileAttachmentState() {
        return fileAttachmentState;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getPurposeDescription() {
        return purposeDescription;
    }

    public String getUsageTaggingState() {
        return usageTaggingState;
    }
    public String getBookingId() {
        return bookingId;
    }

    // --- inner classes ---

    public static class AssignableTypes {
        /**
         * Returns the nine type keys a booking can be assigned to, in this order;
         * Booking2.isAssignable requires typeTo to be one of them.
         */
        public static ArrayList<String> getAssignableTypes() {
            return ArrayHelper.toList(new String[] {
                "cashJournal",
                "cashJournalPos",
                "giro",
                "creditCard",
                "depot",
                "payPal",
                "clearingAccount",
                "clearingAccountPos",
                "offlineBankAccount"
            });
        }
    }
}
