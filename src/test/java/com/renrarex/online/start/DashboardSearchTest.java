/*
 * Seeds a tenant with one customer and two invoices dated today, logs in, and checks the dashboard
 * figures, the search screen and the activities list against those records. startWithAnInvoice
 * fills the tenant and customerId fields, and the tests later use customerId to match the customer
 * that was opened. Screens started as separate activities, the new-invoice quick action and a
 * customer hit, are checked through the next started activity that Robolectric recorded.
 */
package com.renrarex.online.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.old.CustomerDetailsActivity;
import com.renrarex.online.old.InvoiceAddEditActivity;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Calendar;
import java.util.Locale;

import app.navigation3.NavigationHelper;
import stubs.backend.BackendServer;
import support.Ui;

/** Dashboard statistics, search and the activities list, all over records the tenant holds. */
public class DashboardSearchTest extends StartBase {

    private BackendServer.Tenant tenant;
    private long customerId;

    /**
     * The records go into the backend before plan and logIn, so the first dashboard load sees
     * them. The fingerprint offer after login is declined so that it does not cover the dashboard.
     */
    private void startWithAnInvoice() throws Exception {
        String email = newEmail();
        tenant = backend.createAccount(email, "Geheim#2024").activeTenant;
        customerId = tenant.collection("customer").add(new JSONObject().put("companyName", "Kunde AG").put("number", "K-1")).getLong("id");
        // %tF formats the calendar as year-month-day, so both invoices fall within the last twelve
        // months.
        String today = String.format(Locale.ROOT, "%tF", Calendar.getInstance());
        tenant.collection("invoice").add(new JSONObject().put("customerId", customerId).put("number", "R-7").put("date", today)
                .put("state", "open").put("totalNet", 100).put("totalGross", 119));
        tenant.collection("invoice").add(new JSONObject().put("customerId", customerId).put("number", "R-8").put("date", today)
                .put("state", "paid").put("totalNet", 50).put("totalGross", 59.5));
        plan(tenant);
        logIn(email, "Geheim#2024");
        waitForScreen("dashboard");
        declineFingerprintUnlock();
    }

    @Test
    public void theDashboardShowsWhatTheStoredInvoicesAddUpTo() throws Exception {
        startWithAnInvoice();
        // A count of 1 with two invoices stored matches only R-7, the one in state open, and
        // reaching it shows the statistics have loaded.
        Ui.waitFor("statistics", () -> "1".equals(String.valueOf(((TextView) view(R.id.tv_invoices_count)).getText())));
        waitForText("Kunde AG");
        // The revenue adds the net totals, 100 plus 50 giving 150,00 €, and the no-break space the
        // formatter puts before the sign is replaced by a plain space so the strings compare.
        assertEquals("150,00 €", String.valueOf(((TextView) view(R.id.tv_last_12_month_rev)).getText()).replace('\u00a0', ' '));
        click(R.id.view_new_invoice);
        Ui.waitFor("quick action", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(InvoiceAddEditActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchFindsTheCustomerAndOpensIt() throws Exception {
        startWithAnInvoice();
        click(R.id.view_item_1);
        waitForScreen("search");
        // before a search the screen says nothing of "no entries"
        assertFalse(shown().contains(activity.getString(R.string.empty_title_no_entry)));
        click(R.id.et_search);
        type(R.id.et_search, "nichtsdergleichen");
        // the search runs once the typing has paused
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        waitForText(activity.getString(R.string.empty_title_no_entry));
        type(R.id.et_search, "Ku");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        // the hit's title is on the phone's screen without a swipe
        Rect shownPart = new Rect();
        View[] hit = new View[1];
        Ui.waitFor("the hit", () -> (hit[0] = Ui.findTextIn(activity.getWindow().getDecorView(), "Kunde AG")) != null);
        // The hit's visible rectangle must be as tall as the view itself, meaning no part of it is
        // cut off, and shown() serves as the failure message.
        assertTrue(shown(), hit[0].getGlobalVisibleRect(shownPart) && shownPart.height() == hit[0].getHeight());
        clickText("Kunde AG");
        Ui.waitFor("customer opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CustomerDetailsActivity.class.getName(), intent.getComponent().getClassName());
        // The extras bundle is compared as text, so the id must appear as id= followed by
        // customerId.
        assertTrue(intent.getExtras().toString(), intent.getExtras().toString().contains("id=" + customerId));
    }

    @Test
    public void theActivitiesListTheCustomersInvoicesAndOpenOne() throws Exception {
        startWithAnInvoice();
        Bundle args = new Bundle();
        args.putString("url", "customer");
        args.putString("id", String.valueOf(customerId));
        // The activities screen is reached directly through NavigationHelper, with a url and an id
        // argument, the id passed as a string.
        NavigationHelper.getInstance().navigate(activity, "activities", args);
        waitForScreen("activities");
        waitForText("Rechnung Nr. R-7");
        waitForText("Rechnung Nr. R-8");
        clickText("Rechnung Nr. R-7");
        waitForScreen("invoice");
        waitForText("R-7");
    }
}
