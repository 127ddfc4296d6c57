/*
 * Checks the supplier form and list against the backend stub: a new supplier whose BIC is filled
 * in from its IBAN, and editing and deleting from the list. The BIC is looked up after the IBAN
 * field loses focus, and the test expects a value only for an IBAN with valid check digits; a
 * seeded supplier supplies the BIC that is found. Stored suppliers are read back as JSON, either
 * by name or through the object returned at seeding time.
 */
package com.renrarex.online.contacts;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.widget.EditText;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import stubs.backend.BackendServer;
import support.Ui;

public class SupplierTest extends ContactsTest {

    @Test
    public void newSupplierGetsTheBicOfItsIbanAndIsListed() throws Exception {
        BackendServer.Account account = startLoggedIn();
        subscribe(account, "suppliers");
        // a supplier of the same bank that the IBAN check knows the BIC from
        account.activeTenant.collection("supplier").add(new JSONObject().put("name", "Alt").put("number", 7)
                .put("bankAccounts", new JSONArray().put(new JSONObject().put("iban", "DE12370400440000000001").put("bic", "COBADEFFXXX"))));
        Activity form = open(activity, "supplier/new", null);
        // An empty list from Ui.unlabelled is expected for the new form.
        assertEquals(java.util.List.of(), Ui.unlabelled(form.getWindow().getDecorView()));
        type(form, R.id.firm_name, "Holz Meier");
        // a wrong check digit: no lookup, no BIC
        type(form, R.id.edt_iban, "DE88370400440532013000");
        // Focus is taken away and then given back, since losing focus is what starts the IBAN
        // check.
        on(form, R.id.edt_iban).clearFocus();
        on(form, R.id.edt_iban).requestFocus();
        // A half-second real sleep and a wait whose condition is always true give any lookup time
        // to answer before the BIC is checked to be still empty.
        Thread.sleep(500);
        Ui.waitFor("no answer", () -> true);
        assertEquals("", ((EditText) on(form, R.id.edt_bic)).getText().toString());
        // This IBAN differs from the rejected one only in its check digits, 89 instead of 88.
        type(form, R.id.edt_iban, "DE89370400440532013000");
        on(form, R.id.edt_iban).clearFocus();
        await(form, "BIC", () -> "COBADEFFXXX".equals(((EditText) on(form, R.id.edt_bic)).getText().toString()));
        click(form, R.id.btn_save_supplier);
        // The seeded "Alt" supplier is also in the collection, so the wait looks for the new name
        // rather than counting entries.
        await(form, "stored", () -> account.activeTenant.collection("supplier").all().stream().anyMatch(s -> "Holz Meier".equals(s.optString("name"))));
        JSONObject bank = stored(account, "supplier", "name", "Holz Meier").getJSONArray("bankAccounts").getJSONObject(0);
        assertEquals("COBADEFFXXX", bank.getString("bic"));
        // The stored address carries countryIso DE even though no country was typed into the form.
        assertEquals("DE", stored(account, "supplier", "name", "Holz Meier").getJSONArray("addresses").getJSONObject(0).getString("countryIso"));
        navigate("suppliers");
        waitForText("Holz Meier");
    }

    @Test
    public void theListEditsAndDeletesSuppliers() throws Exception {
        BackendServer.Account account = startLoggedIn();
        subscribe(account, "suppliers");
        JSONObject holz = account.activeTenant.collection("supplier").add(new JSONObject().put("number", 1).put("name", "Holz Meier").put("contactPersons", new JSONArray())
                .put("addresses", new JSONArray().put(new JSONObject().put("companyName", "Holz Meier").put("isDefault", true).put("countryIso", "DE"))));
        long stahl = account.activeTenant.collection("supplier").add(new JSONObject().put("number", 2).put("name", "Stahl AG")
                .put("addresses", new JSONArray().put(new JSONObject().put("companyName", "Stahl AG").put("isDefault", true).put("countryIso", "DE")))).getLong("id");
        navigate("suppliers");
        rowAction(activity, "Holz Meier", activity.getString(R.string.action_edit));
        Activity form = next(activity);
        await(form, "loaded", () -> "Holz Meier".equals(((EditText) on(form, R.id.firm_name)).getText().toString()));
        type(form, R.id.email, "info@holz.example");
        click(form, R.id.btn_save_supplier);
        await(form, "saved", () -> "info@holz.example".equals(holz.optString("email")));
        // The edit changed only the email, and the save must keep the default address and its
        // company name.
        assertEquals("Holz Meier", holz.getJSONArray("addresses").getJSONObject(0).getString("companyName"));
        // Delete needs its confirmation answered with yes before the supplier leaves the
        // collection.
        rowAction(activity, "Stahl AG", activity.getString(R.string.action_delete), activity.getString(R.string.yes));
        await(activity, "deleted", () -> account.activeTenant.collection("supplier").find(stahl) == null);
    }
}
