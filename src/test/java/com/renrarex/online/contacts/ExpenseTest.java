package com.renrarex.online.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;
import org.junit.Test;

import java.time.Duration;

import stubs.backend.BackendServer;

public class ExpenseTest extends ContactsTest {

    @Test
    public void newPaidExpenseWithPayeeAndVatLineIsStored() throws Exception {
        BackendServer.Account account = startLoggedIn();
        subscribe(account, "expenses", "suppliers");
        account.activeTenant.collection("supplier").add(new JSONObject().put("number", 1).put("name", "Holz Meier").put("companyName", "Holz Meier"));
        account.activeTenant.collection("bankaccount").add(new JSONObject().put("accountType", "cashJournal").put("name", "Kasse")
                .put("initialBalanceDate", "2026-01-01T00:00:00+01:00"));
        Activity form = open(activity, "expense/new", null);
        assertFalse("empty form: nothing to save", on(form, R.id.btn_save_expense).isEnabled());
        click(form, R.id.layout_add_receiver);
        Activity picker = next(form);
        pickFirst(picker);
        giveBack(form, picker);
        waitForText(form, "Holz Meier");
        type(form, R.id.edt_doc_invoice_no, "RE-77");
        click(form, R.id.rel_new_pos);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        type(form, R.id.edt_amount, "119");
        await(form, "VAT line", () -> shown(form).contains("19,00"));
        click(form, R.id.btn_paid_switch);
        click(form, R.id.btn_save_expense);
        await(form, "saved", form::isFinishing);
        JSONObject expense = stored(account, "expense", "receiptNumber", "RE-77");
        assertEquals(19.0, expense.getDouble("vatAmount"), 0.001);
        assertEquals("Holz Meier", expense.getString("payee"));
        assertEquals("paid", expense.getString("state"));
        assertEquals(0.0, expense.getDouble("outstandingAmount"), 0.001);
    }
}
