/*
 * Models one cash deposit or withdrawal. The direction is fixed at construction, amount and
 * purpose are edited, and the receipt is filled in from the backend response only after saving.
 * toJson turns the booking into the request body, while copy and matches let a view model keep a
 * snapshot and detect edits.
 */
package app.cashbook;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import app.viewmodel.Copyable;
import settings.CashRegisterSettings;

/* /////////////////////////////////////////////////////////////////////////////
 * Modul       : Kassenbuch
 * Komponente  : Eine Ein- oder Auszahlung
 * ///////////////////////////////////////////////////////////////////////// */

public class Booking2 implements Copyable<Booking2> {

    protected boolean income;
    protected double amount;
    protected String purpose;
    protected BookingReceipt receipt;

    public Booking2(final boolean income) { this.income = income; amount = 0.0; purpose = ""; receipt = null; }

    /** Wichtig, wird auch für den Austausch mit dem Backend genutzt, also maschinenlesbar! */
    public JSONObject toJson() throws JSONException {
        JSONObject data = new JSONObject();
        // An empty purpose is replaced by a fixed default text chosen by direction.
        data.put("purposeDescription", !purpose.isEmpty() ? purpose : (income ? "Geld eingezahlt" : "Geld entnommen"));
        // Withdrawals are sent as negative amounts: income false with amount 25.0 gives -25.0.
        data.put("bookingAmount", income ? amount : -amount);
        return data;
    }

    /* -------------------------------------------------------------------------
     * Implementierung Copyable<Booking2> Interface
     * ---------------------------------------------------------------------- */

    public Booking2(final Booking2 r) { income = r.income; amount = r.amount; purpose = r.purpose; receipt = r.receipt; }

    /**
     * Returns true when purpose or amount differ; direction and receipt are not compared.
     */
    @Override
    public boolean matches(final Booking2 r) { return (!purpose.equals(r.purpose)) || (amount != r.amount); }

    @Override
    public Booking2 copy() { return new Booking2(this); }

    /* -------------------------------------------------------------------------
     * Daten
     * ---------------------------------------------------------------------- */

    public double getAmount() { return amount; }
    public String getPurpose() { return purpose; }

    /**
     * Delegates to the receipt, which stays null until setReceiptFromJson has run, so this needs a
     * booking that was saved successfully.
     */
    public Bundle createReceiptBundle(final CashRegisterSettings settings, final String referenceId, final String title, final int type) {
        return receipt.createReceiptBundle(settings, referenceId, title, type);
    }
    public void setReceiptFromJson(JSONObject receiptData) {
        this.receipt = new BookingReceipt(receiptData);
    }

    public void setAmount(double amount) {
        this.amount = amount;
    }

    public void setPurpose(String purpose) { this.purpose = purpose; }
}
