/*
 * Drives the time-tracking screens end to end against the stub backend: it records a time, edits
 * and deletes it, and turns a customer's open times into a saved invoice. The records are seeded
 * through the account's active tenant collections, the screens are opened through the inherited
 * navigation helpers, and each result is checked in the stored JSON. The invoice tests pass
 * through the customer's time list to the invoice editor in a fixed order: the list must show the
 * customer before the editor is opened. The last test checks that a time already referenced by a
 * locked invoice drops out of the open list.
 */
package com.renrarex.online.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.BuhlData.MeinBuero2.R;

import com.renrarex.online.old.InvoiceAddEditActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.List;

import stubs.backend.BackendServer;
import support.Ui;

public class TrackedTimeTest extends ContactsTest {

    /**
     * Builds a tracked time at 60 per hour, so priceTotal equals the minutes (60 min gives 60, 90
     * min gives 90). The customer id is copied as a string. A null task makes org.json's put drop
     * the taskDescription key.
     */
    private static JSONObject time(JSONObject customer, String task, int minutes) throws Exception {
        return new JSONObject().put("customer", new JSONObject().put("id", String.valueOf(customer.getLong("id"))).put("name", customer.getString("name")))
                .put("taskDescription", task).put("durationInMinutes", minutes).put("pricePerHour", 60.0).put("priceTotal", minutes)
                .put("startDate", "2026-12-01T09:00:00+01:00").put("endDate", "2026-12-01T10:00:00+01:00").put("timeType", "duration");
    }

    /** Gives the tenant time tracking and sales, and a company customer with a billing address in Berlin. */
    private JSONObject invoicedCompany(BackendServer.Account account) throws Exception {
        // Both modules are needed because the invoice tests leave the time screen for the sales
        // editor.
        subscribe(account, "timeTracking", "sales");
        return account.activeTenant.collection("customer").add(new JSONObject().put("number", 1).put("name", "Rot AG").put("kind", "company")
                .put("companyName", "Rot AG").put("customerDefaultAddress", new JSONObject().put("billingAddress", new JSONObject()
                        .put("street", "Hauptstr. 1").put("zipCode", "10115").put("city", "Berlin").put("countryIso", "DE"))));
    }

    @Test
    public void newTimeOfACustomerIsStored() throws Exception {
        // Unlike the invoice tests, this one subscribes to time tracking only and stores a
        // customer without an address.
        BackendServer.Account account = startLoggedIn();
        subscribe(account, "timeTracking");
        JSONObject customer = account.activeTenant.collection("customer").add(new JSONObject().put("number", 1).put("name", "Rot AG").put("kind", "company"));
        Activity form = open(activity, "trackedTime/new", null);
        // Saving before a customer is picked must only show the "choose customer" hint and store
        // nothing.
        click(form, R.id.btn_save_time);
        waitForText(form, form.getString(R.string.please_choose_customer));
        click(form, R.id.edt_customer);
        // The customer picker is a separate activity; its first row is taken and returned as the
        // form's result.
        Activity picker = next(form);
        pickFirst(picker);
        giveBack(form, picker);
        waitForText(form, "Rot AG");
        click(form, R.id.btn_hours_min);
        // Switching to hours-and-minutes entry must leave no view that Ui.unlabelled reports.
        assertEquals(List.of(), Ui.unlabelled(form.getWindow().getDecorView()));
        type(form, R.id.edt_hours, "2");
        click(form, R.id.edt_min);
        // Minutes are chosen from a list in the latest dialog; tapping item 30 makes the form show
        // 30, so 2 h + 30 min gives the 150 minutes asserted below.
        Ui.tapItem(Ui.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.ListView.class, false), 30);
        waitForText(form, "30");
        type(form, R.id.edt_job_description, "Wartung");
        click(form, R.id.btn_save_time);
        // Saving is asynchronous, so this polls until exactly one trackedTime record reaches the
        // backend.
        await(form, "stored", () -> account.activeTenant.collection("trackedTime").all().size() == 1);
        JSONObject time = stored(account, "trackedTime", "taskDescription", "Wartung");
        assertEquals(150, time.getInt("durationInMinutes"));
        assertEquals(customer.getLong("id"), time.getJSONObject("customer").getLong("id"));
    }

    @Test
    public void openTimesOfACustomerGoIntoASavedInvoice() throws Exception {
        BackendServer.Account account = startLoggedIn();
        JSONObject customer = invoicedCompany(account);
        // Both open times belong to the same customer: 60 + 90 minutes, the 2.5 hours the editor
        // prices.
        JSONObject wartung = account.activeTenant.collection("trackedTime").add(time(customer, "Wartung", 60));
        JSONObject montage = account.activeTenant.collection("trackedTime").add(time(customer, "Montage", 90));
        Bundle args = new Bundle();
        // The time list is scoped to the customer whose id is passed as a string "id" argument.
        args.putString("id", String.valueOf(customer.getLong("id")));
        Activity detail = open(activity, "trackedTime", args);
        waitForText(detail, "Wartung");
        waitForText(detail, "Montage");
        // the editor takes the customer the detail has loaded by then
        waitForText(detail, "Rot AG");
        click(detail, R.id.layout_create_invoice);
        // Robolectric's peek leaves the intent queued, so it is still there for next(detail)
        // below.
        Intent started = shadowOf(detail).peekNextStartedActivity();
        assertEquals(InvoiceAddEditActivity.class.getName(), started.getComponent().getClassName());
        // Both open times travel to the editor as one serializable list.
        assertEquals(2, ((List<?>) started.getSerializableExtra("timeTrackDetails")).size());
        Activity editor = next(detail);
        // 2.5 hours at 60 € net, 19 % VAT; the editor applies its loaded conditions a moment later
        await(editor, "positions", () -> {
            // Each poll advances the main looper 200 ms, letting the editor's delayed condition
            // update run.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            // 150 net × 1.19 = 178.50. A no-break space between amount and euro sign becomes a
            // plain space so the plain-text match works.
            return shown(editor).replace('\u00a0', ' ').contains("178,50 €");
        });
        click(editor, R.id.btn_create_invoice);
        await(editor, "saved", () -> account.activeTenant.collection("invoice").all().size() == 1);
        org.json.JSONArray positions = account.activeTenant.collection("invoice").all().get(0).getJSONArray("positions");
        assertEquals(2, positions.length());
        assertEquals("time", positions.getJSONObject(0).getJSONObject("metaData").getString("type"));
        // Comparing the id sums accepts the two positions in either order.
        assertEquals(wartung.getLong("id") + montage.getLong("id"), positions.getJSONObject(0).getJSONObject("metaData").getLong("id")
                + positions.getJSONObject(1).getJSONObject("metaData").getLong("id"));
        // Saving the invoice must also finish the time list it was started from.
        await(editor, "time screen closed", detail::isFinishing);
    }

    @Test
    public void aTimeWithoutTaskForACompanyWithoutAffixPutsNoNullOnTheInvoice() throws Exception {
        BackendServer.Account account = startLoggedIn();
        JSONObject customer = invoicedCompany(account);
        // A null task leaves the stored time without a taskDescription key.
        account.activeTenant.collection("trackedTime").add(time(customer, null, 60));
        Bundle args = new Bundle();
        args.putString("id", String.valueOf(customer.getLong("id")));
        Activity detail = open(activity, "trackedTime", args);
        // the row of the time, as the list has loaded it
        waitForText(detail, "01:00");
        waitForText(detail, "Rot AG");
        click(detail, R.id.layout_create_invoice);
        Activity editor = next(detail);
        // One hour at 60 net with 19 % VAT: 60 × 1.19 = 71.40.
        await(editor, "position", () -> {
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
            return shown(editor).replace('\u00a0', ' ').contains("71,40 €");
        });
        click(editor, R.id.btn_create_invoice);
        await(editor, "saved", () -> account.activeTenant.collection("invoice").all().size() == 1);
        JSONObject invoice = account.activeTenant.collection("invoice").all().get(0);
        assertEquals("Rot AG", invoice.getJSONObject("customerData").getString("name"));
        // The position text is built from the missing task, so it must not contain the word
        // "null".
        assertFalse(invoice.getJSONArray("positions").getJSONObject(0).getString("description").contains("null"));
    }

    @Test
    public void aTimeIsEditedAndDeletedOnTheCustomersOpenTimes() throws Exception {
        BackendServer.Account account = startLoggedIn();
        subscribe(account, "timeTracking");
        JSONObject customer = account.activeTenant.collection("customer").add(new JSONObject().put("number", 1).put("name", "Rot AG").put("kind", "company"));
        JSONObject wartung = account.activeTenant.collection("trackedTime").add(time(customer, "Wartung", 60));
        // Only the id of this time is kept, to look the record up again after deleting it.
        long montage = account.activeTenant.collection("trackedTime").add(time(customer, "Montage", 90)).getLong("id");
        Bundle args = new Bundle();
        args.putString("id", String.valueOf(customer.getLong("id")));
        Activity detail = open(activity, "trackedTime", args);
        waitForText(detail, "Montage");
        // Tapping the row's status panel opens that time in the edit form.
        Ui.tap(listRow(detail, "Wartung").findViewById(R.id.statusDataPanel));
        Activity form = next(detail);
        type(form, R.id.edt_job_description, "Wartung Heizung");
        click(form, R.id.btn_save_time);
        // Waits until the record for the first time carries the edited task text.
        await(form, "saved", () -> "Wartung Heizung".equals(wartung.optString("taskDescription")));
        waitForText(detail, "Wartung Heizung");
        // The trash control is reached only after the row has been swiped open.
        swipeOpen(listRow(detail, "Montage"));
        Ui.tap(listRow(detail, "Montage").findViewById(R.id.trash_layout));
        // Deleting asks for confirmation; the positive button of the latest AlertDialog confirms
        // it.
        Ui.tap(((androidx.appcompat.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        // The backend's find returns null once the record has been removed.
        await(detail, "deleted", () -> account.activeTenant.collection("trackedTime").find(montage) == null);
        await(detail, "row gone", () -> !shown(detail).contains("Montage"));
    }

    /**
     * Finds the list row whose texts include the given text. It searches only the ListView's
     * current child views, so a row scrolled out of view is not found. It throws an AssertionError
     * listing the screen's text when nothing matches.
     */
    private static android.view.View listRow(Activity screen, String text) {
        android.widget.ListView list = on(screen, R.id.list_view);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (support.Ui.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text + ": " + shown(screen));
    }

    @Test
    public void timesAnInvoiceTookAreNoLongerOpen() throws Exception {
        BackendServer.Account account = startLoggedIn();
        subscribe(account, "timeTracking");
        JSONObject customer = account.activeTenant.collection("customer").add(new JSONObject().put("number", 1).put("name", "Rot AG").put("kind", "company"));
        JSONObject billed = account.activeTenant.collection("trackedTime").add(time(customer, "Wartung", 60));
        account.activeTenant.collection("trackedTime").add(time(customer, "Montage", 90));
        // A locked invoice whose only position has type "time" and the billed time's id marks that
        // time as invoiced.
        account.activeTenant.collection("invoice").add(new JSONObject().put("state", "locked").put("positions", new org.json.JSONArray()
                .put(new JSONObject().put("metaData", new JSONObject().put("type", "time").put("id", billed.getLong("id"))))));
        Bundle args = new Bundle();
        args.putString("id", String.valueOf(customer.getLong("id")));
        Activity detail = open(activity, "trackedTime", args);
        waitForText(detail, "Montage");
        assertFalse(shown(detail).contains("Wartung"));
    }
}
