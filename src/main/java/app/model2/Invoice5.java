/*
 * Represents an invoice-like document and derives UI-facing values from its raw state string,
 * document type and dunning status. getDisplayState folds the stored state and the dunning overdue
 * flag into a display state. getStatusColor then maps that display state to a color resource, so
 * both methods need state to be non-null. The type checks delegate to TypeLabels, and
 * getResourcePath picks the backend path from the invoice check.
 */
package app.model2;

import android.annotation.SuppressLint;
import android.os.Build;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;
import java.util.Arrays;

import app.contract2.Identifiable;
import app.util.DateTimeUtils;

public class Invoice5 implements Identifiable {

    protected long createdAt;
    protected long dueAt;
    protected String invoiceId;

    protected String number;

    protected String documentType;
    protected String remarks;

    protected double totalNet;
    protected double totalGross;
    protected double balance;
    protected String state;
    protected DunningStatus dunningLevel;
    protected SmallAddress2 customer;
    protected String customerId;
    protected ArrayList<Tag> items;

    /**
     * The comparison is case-sensitive, and state must be non-null or this throws
     * NullPointerException.
     */
    public boolean hasState(String state) {
        return this.state.equals(state);
    }

    public double getBalance() {
        return balance;
    }

    public String getState() {
        return this.state;
    }

    @Override
    public String getId() {
        return invoiceId;
    }

    /**
     * Overridable label used as the prefix in toString; at this level it is a fixed base name.
     */
    protected String getTypeName() {
        return "BaseItem";
    }

    public DunningStatus getDunningInfo() {
        return this.dunningLevel;
    }

    public boolean isCancellation() {
        return TypeLabels.isCancellation(this.documentType);
    }

    public boolean isCreditNote() {
        return TypeLabels.isCreditNote(this.documentType);
    }

    public boolean isInvoice() {
        return TypeLabels.isInvoice(this.documentType);
    }

    /**
     * Starts from the draft color, so any display state not listed below, including unknown ones,
     * falls back to it. For example, state "locked" with an overdue dunning status becomes
     * "overdue" and yields status_error. Without the overdue flag, "locked" becomes "open" and
     * yields status_info.
     */
    public int getStatusColor() {
        int statusColor = R.color.status_draft;
        switch (getDisplayState()) {
            case "open":
            case "locked":
                statusColor = R.color.status_info;
                break;

            case "paid":
            case "credited":
                statusColor = R.color.status_success;
                break;

            case "overdue":
                statusColor = R.color.status_error;
                break;

            case "dunned":
                statusColor = R.color.status_warning;
                break;

            case "partiallyPaid":
                statusColor = R.color.status_info;
                break;

            case "cancelled":
                statusColor = R.color.status_cancelled;
                break;

            // draft is the default value
            case "draft":
                statusColor = R.color.status_draft;
                break;
        }

        return statusColor;
    }

    /**
     * A missing dunning status counts as not overdue. Only "locked" and "partiallyPaid" consult
     * the overdue flag, and "isOverdue" always maps to "overdue". Every other state passes through
     * unchanged, so "paid" stays "paid".
     */
    public String getDisplayState() {
        String displayState;
        final DunningStatus dunningStatus = this.dunningLevel;
        boolean isOverdue = dunningStatus != null && dunningStatus.isOverdue();

        // Switching on a null string throws NullPointerException, so state must be set before this
        // is called.
        switch (this.state) {
            case "isOverdue":
                displayState = "overdue";
                break;

            case "locked":
                displayState = isOverdue ? "overdue" : "open";
                break;

            case "partiallyPaid":
                displayState = isOverdue ? "overdue" : "partiallyPaid";
                break;

            default:
                displayState = this.state;
        }

        return displayState;
    }

    public double getTotalGross() {
        return totalGross;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public String getCustomerId() {
        return customerId;
    }

    public SmallAddress2 getCustomer() {
        return customer;
    }

    /**
     * Any document that is not an invoice, such as a credit note, gets the cancellation path.
     */
    public String getResourcePath() {
        String nodeName;
        if (isInvoice()) {
            nodeName = "/invoice";
        } else {
            nodeName = "/cancellation";
        }

        return nodeName;
    }

    public String getDocumentType() {
        return this.documentType;
    }

    public String getNumber() {
        return this.number;
    }

    public long getDueAt() {
        return this.dueAt;
    }

    /**
     * Returns true if state equals any of the given values. From API 24 on it streams through
     * isState, and earlier versions use a plain loop; both give the same answer. An empty argument
     * list returns false.
     */
    public boolean hasAnyState(String... vs) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Arrays.stream(vs).anyMatch(this::isState);
        } else {
            for (String state : vs) {
                if (this.state.equals(state)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Override
    @SuppressLint("DefaultLocale")
    public String toString() {
        return String.format(
                "Invoice.%s{id=%s, number=%s, type='%s', state='%s', date=%s, totalNet=%s, totalGross=%s, customerId=%s",
                getTypeName(), this.invoiceId, this.number, this.documentType, this.state, DateTimeUtils.formatDateTime(this.createdAt), this.totalNet, this.totalGross, this.customerId
        );
    }

    private boolean isState(String state) {
        return this.state.equals(state);
    }
}
