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

public class TrackedTimeTest extends ContactsTest {

    private static JSONObject time(JSONObject customer, String task, int minutes) throws Exception {
        return new JSONObject().put("customer", new JSONObject().put("id", String.valueOf(customer.getLong("id"))).put("name", customer.getString("name")))
                .put("taskDescription", task).put("durationInMinutes", minutes).put("pricePerHour", 60.0).put("priceTotal", minutes)
                .put("startDate", "2026-12-01T09:00:00+01:00").put("endDate", "2026-12-01T10:00:00+01:00").put("timeType", "duration");
    }

    @Test
    public void newTimeOfACustomerIsStored() throws Exception {
        BackendServer.Account account = startLoggedIn();
        subscribe(account, "timeTracking");
        JSONObject customer = account.activeTenant.collection("customer").add(new JSONObject().put("number", 1).put("name", "Rot AG").put("kind", "company"));
        Activity form = open(activity, "trackedTime/new", null);
        click(form, R.id.btn_save_time);
        waitForText(form, form.getString(R.string.please_choose_customer));
        click(form, R.id.edt_customer);
        Activity picker = next(form);
        pickFirst(picker);
        giveBack(form, picker);
        waitForText(form, "Rot AG");
        click(form, R.id.btn_hours_min);
        type(form, R.id.edt_hours, "2");
        type(form, R.id.edt_min, "30");
        type(form, R.id.edt_job_description, "Wartung");
        click(form, R.id.btn_save_time);
        await(form, "stored", () -> account.activeTenant.collection("trackedTime").all().size() == 1);
        JSONObject time = stored(account, "trackedTime", "taskDescription", "Wartung");
        assertEquals(150, time.getInt("durationInMinutes"));
        assertEquals(customer.getLong("id"), time.getJSONObject("customer").getLong("id"));
    }

    @Test
    public void openTimesOfACustomerGoIntoANewInvoice() throws Exception {
        BackendServer.Account account = startLoggedIn();
        subscribe(account, "timeTracking");
        JSONObject customer = account.activeTenant.collection("customer").add(new JSONObject().put("number", 1).put("name", "Rot AG").put("kind", "company"));
        account.activeTenant.collection("trackedTime").add(time(customer, "Wartung", 60));
        account.activeTenant.collection("trackedTime").add(time(customer, "Montage", 90));
        Bundle args = new Bundle();
        args.putString("id", String.valueOf(customer.getLong("id")));
        Activity detail = open(activity, "trackedTime", args);
        waitForText(detail, "Wartung");
        waitForText(detail, "Montage");
        click(detail, R.id.layout_create_invoice);
        Intent invoice = shadowOf(detail).getNextStartedActivity();
        assertEquals(InvoiceAddEditActivity.class.getName(), invoice.getComponent().getClassName());
        assertEquals(2, ((List<?>) invoice.getSerializableExtra("timeTrackDetails")).size());
    }

    @Test
    public void timesAnInvoiceTookAreNoLongerOpen() throws Exception {
        BackendServer.Account account = startLoggedIn();
        subscribe(account, "timeTracking");
        JSONObject customer = account.activeTenant.collection("customer").add(new JSONObject().put("number", 1).put("name", "Rot AG").put("kind", "company"));
        JSONObject billed = account.activeTenant.collection("trackedTime").add(time(customer, "Wartung", 60));
        account.activeTenant.collection("trackedTime").add(time(customer, "Montage", 90));
        account.activeTenant.collection("invoice").add(new JSONObject().put("state", "locked").put("positions", new org.json.JSONArray()
                .put(new JSONObject().put("metaData", new JSONObject().put("type", "time").put("id", billed.getLong("id"))))));
        Bundle args = new Bundle();
        args.putString("id", String.valueOf(customer.getLong("id")));
        Activity detail = open(activity, "trackedTime", args);
        waitForText(detail, "Montage");
        assertFalse(shown(detail).contains("Wartung"));
    }
}
