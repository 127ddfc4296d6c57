/*
 * Wraps one booking parsed by BookingData and adapts it to the list contracts: getId returns the
 * raw id, getNumericId the dash-stripped hash computed at parse time, and getItem a field-by-field
 * copy. isAssignable tests a target type key against the booking's state, order id and cash
 * booking type, and toTransaction maps part of its fields onto a BankAccountTransaction.
 */
package app.bookings;

import common.ArrayHelper;

import app.contract2.ItemFilter;
import app.contract2.Listable;

import app.util.DateTimeUtils;

import com.renrarex.online.old.model.BankAccountTransaction;

import org.json.JSONObject;

public class Booking2 extends BookingData implements Listable, ItemFilter<Booking2> {

    public Booking2(JSONObject jso) {
        super(jso);
    }

    /**
     * All four tests must hold: typeTo is one of the AssignableTypes keys, the state is not
     * "notAssigned", the cash journal and offline account targets need a nonzero orderId, and the
     * two position targets need a cash booking type of deposit or withdrawal. Example:
     * "cashJournalPos" with orderId 0 gives false at the third test, whatever the other fields
     * hold.
     */
    public boolean isAssignable(String typeTo) {
        // checks whether this booking can be assigned to the given target type
        return BookingData.AssignableTypes.getAssignableTypes().contains(typeTo)
                && !"notAssigned".equals(assignmentState)
                && (!ArrayHelper.contains(new String[] {"cashJournalPos", "cashJournal", "offlineBankAccount"}, typeTo) || orderId != 0)
                && (!ArrayHelper.contains(new String[] {"clearingAccountPos", "cashJournalPos"}, typeTo)
                    || ArrayHelper.contains(new String[] {"deposit", "withdrawal"}, cashBookingType));
    }

    public BankAccountTransaction toTransaction() {
        BankAccountTransaction bat = new BankAccountTransaction();
        bat.setId(bookingId);
        bat.setBankAccountId(bankAccountId);
        bat.setBookingAmount(bookingAmount);
        bat.setPurposeDescription(purposeDescription);
        // Only these eight fields are carried over, and the stored long date goes through
        // DateTimeUtils.toIso; valuta date, balance, contact and tagging states are left out.
        bat.setBookingDate(DateTimeUtils.toIso(bookingDate));
        bat.setBankAccountName(bankAccountName);
        bat.setOrderId(orderId);
        bat.setAssignmentState(assignmentState);
        return bat;
    }

    /**
     * Runs the no-argument BookingData constructor first, then copies every field by reference, so
     * the copy shares the same assignments list and categorization object as b.
     */
    public Booking2(Booking2 b) {
        bookingId = b.getBookingId();
        bookingIdHash = b.getNumericId();
        bankAccountId = b.getBankAccountId();
        bankAccountName = b.getBankAccountName();
        orderId = b.getOrderId();
        bookingDate = b.getBookingDate();
        valutaDate = b.getValutaDate();
        booked = b.isBooked();
        bookingContactName = b.getBookingContactName();
        purposeDescription = b.getPurposeDescription();
        bookingAmount = b.getBookingAmount();
        accountBalance = b.getAccountBalance();
        bookingIban = b.getBookingIban();
        bookingBankIdentifier = b.getBookingBankIdentifier();
        assignmentState = b.getAssignmentState();
        costRevenueTaggingState = b.getCostRevenueTaggingState();
        usageTaggingState = b.getUsageTaggingState();
        fileAttachmentState = b.getFileAttachmentState();
        assignmentRelationshipId = b.getAssignmentRelationshipId();
        cancellationRelationshipId = b.getCancellationRelationshipId();
        cashlessPaymentProvider = b.isCashlessPaymentProvider();
        cashBookingType = b.cashBookingType;
        categorization = b.getCategorization();
        assignments = b.getAssignments();
        assignedAmount = b.getAssignedAmount();
    }

    @Override
    public boolean accepts(Booking2 b) {
        return false;
    }

    @Override
    public Booking2 getItem() {
        return new Booking2(this);
    }

    @Override
    public long getNumericId() {
        return bookingIdHash;
    }

    @Override
    public String getId() {
        return bookingId;
    }
}
