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
        account.activeTenant.collection("customer").add(new JSONObject().put("number", "1041").put("companyName", "Alt GmbH"));
        Activity form = open(activity, "customer/new", null);
        Ui.waitFor("next number", () -> "1042".equals(((EditText) on(form, R.id.edt_customer_no)).getText().toString()));
        click(form, R.id.btn_save_customer);
        waitForText(form, form.getString(R.string.firm_name_field_required));
        type(form, R.id.firm_name, "Blau und Partner");
        type(form, R.id.email, "info@blau.example");
        click(form, R.id.layout_add_contacts);
        Activity person = next(form);
        type(person, R.id.edt_first_name, "Eva");
        type(person, R.id.edt_surname, "Blau");
        click(person, R.id.btn_save_cperson);
        giveBack(form, person);
        waitForText(form, "Eva Blau");
        click(form, R.id.btn_save_customer);
        await(form, "stored", () -> account.activeTenant.collection("customer").all().size() == 2);
        JSONObject customer = stored(account, "customer", "companyName", "Blau und Partner");
        assertEquals("1042", customer.optString("number"));
        assertEquals("info@blau.example", customer.optString("email"));
        assertEquals("Blau", customer.getJSONArray("contactPersons").getJSONObject(0).getString("lastName"));
    }

    @Test
    public void searchFindsACustomerWhoseRowOpensTheDetail() throws Exception {
        BackendServer.Account account = startLoggedIn();
        account.activeTenant.collection("customer").add(new JSONObject().put("number", 1).put("name", "Rot AG").put("companyName", "Rot AG").put("kind", "company"));
        account.activeTenant.collection("customer").add(new JSONObject().put("number", 2).put("name", "Gruen KG").put("companyName", "Gruen KG").put("kind", "company"));
        navigate("customers");
        await(activity, "list", () -> shown(activity).contains("Gruen KG"));
        search(activity, "Rot");
        await(activity, "filtered", () -> shown(activity).contains("Rot AG") && !shown(activity).contains("Gruen KG"));
        clickRow(activity, "Rot AG");
        Activity detail = next(activity);
        waitForText(detail, "Rot AG");
    }
}
