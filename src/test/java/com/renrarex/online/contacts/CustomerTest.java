package com.renrarex.online.contacts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;
import org.junit.Test;

import stubs.backend.BackendServer;
import support.Ui;

public class CustomerTest extends ContactsTest {

    @Test
    public void newCustomerTakesTheNextNumberAndIsStored() throws Exception {
        BackendServer.Account account = startLoggedIn();
        account.activeTenant.collection("customer").add(new JSONObject().put("number", "K1041").put("companyName", "Alt GmbH"));
        Activity form = open(activity, "customer/new", null);
        Ui.waitFor("next number", () -> "K1042".equals(((EditText) on(form, R.id.edt_customer_no)).getText().toString()));
        type(form, R.id.firm_name, "Blau und Partner");
        type(form, R.id.email, "info@blau.example");
        click(form, R.id.btn_save_customer);
        Ui.waitFor("stored", () -> account.activeTenant.collection("customer").all().size() == 2);
        JSONObject customer = stored(account, "customer", "companyName", "Blau und Partner");
        assertEquals("K1042", customer.optString("number"));
        assertEquals("info@blau.example", customer.optString("email"));
    }
}
