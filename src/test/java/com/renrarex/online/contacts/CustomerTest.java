/*
 * Exercises customers from start to end: the new-customer form with its contact person and address
 * sub-screens, the list with search, sort, edit and delete, the detail page with its figures, and
 * a delete that gets refused. Each screen is its own activity, so the ContactsTest helpers start
 * whatever activity the previous one asked for and hand its result back with giveBack. Data is
 * seeded into, and checked in, the stub backend's tenant collections, and the tests wait on that
 * state because saves happen in the background.
 */
package com.renrarex.online.contacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.old.model.CountryISO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;
import support.Ui;

public class CustomerTest extends ContactsTest {

    @Test
    public void newCustomerTakesTheNextNumberAndIsStored() throws Exception {
        BackendServer.Account account = startLoggedIn();
        account.activeTenant.collection("customer").add(new JSONObject().put("number", "1041").put("companyName", "Alt GmbH"));
        Activity form = open(activity, "customer/new", null);
        // The form numbers the new customer one above the highest number stored: 1041 gives 1042.
        Ui.waitFor("next number", () -> "1042".equals(((EditText) on(form, R.id.edt_customer_no)).getText().toString()));
        // Saving with no company name shows the required-field message and stores nothing.
        click(form, R.id.btn_save_customer);
        waitForText(form, form.getString(R.string.firm_name_field_required));
        type(form, R.id.firm_name, "Blau und Partner");
        type(form, R.id.email, "info@blau.example");
        assertEquals(List.of(), Ui.unlabelled(form.getWindow().getDecorView()));
        // The contact person form is a separate activity; giveBack later returns its result to the
        // customer form.
        click(form, R.id.layout_add_contacts);
        Activity person = next(form);
        assertEquals(List.of(), Ui.unlabelled(person.getWindow().getDecorView()));
        type(person, R.id.edt_first_name, "Eva");
        type(person, R.id.edt_surname, "Blau");
        click(person, R.id.btn_save_cperson);
        giveBack(form, person);
        waitForText(form, "Eva Blau");
        click(form, R.id.btn_save_customer);
        // The count of two is the seeded Alt GmbH plus the customer just saved.
        await(form, "stored", () -> account.activeTenant.collection("customer").all().size() == 2);
        JSONObject customer = stored(account, "customer", "companyName", "Blau und Partner");
        assertEquals("1042", customer.optString("number"));
        assertEquals("info@blau.example", customer.optString("email"));
        assertEquals("Blau", customer.getJSONArray("contactPersons").getJSONObject(0).getString("lastName"));
        // without an address entered the customer's address is in the default country
        assertEquals("DE", customer.getJSONObject("customerDefaultAddress").getJSONObject("billingAddress").getString("countryIso"));
    }

    @Test
    public void aPrivateCustomerWithAnAustrianAddressIsStoredAsAPerson() throws Exception {
        BackendServer.Account account = startLoggedIn();
        Activity form = open(activity, "customer/new", null);
        // the page drops taps within three seconds of the last one
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(4));
        // This add button sits inside the address pager, so it is looked up there and tapped
        // directly, after the clock has been moved past the tap lock.
        Ui.tap(((View) on(form, R.id.pager_address)).findViewById(R.id.layout_add_contacts));
        Activity address = next(form);
        assertEquals(List.of(), Ui.unlabelled(address.getWindow().getDecorView()));
        click(address, R.id.btn_private);
        type(address, R.id.edt_pvt_first_name, "Jürgen");
        type(address, R.id.edt_pvt_surname, "Größer");
        type(address, R.id.street, "Hauptplatz 1");
        type(address, R.id.zipcode, "9100");
        type(address, R.id.place, "Völkermarkt");
        click(address, R.id.edt_country);
        // Tapping the country field opens a dialog, and its ListView holds CountryISO items.
        ListView countries = Ui.find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class, false);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < countries.getCount(); i++) {
            names.add(((CountryISO) countries.getItemAtPosition(i)).getLabel());
        }
        // as German readers sort: umlauts stand with their vowel
        int austria = names.indexOf("Österreich");
        // A plain code-point order would put Ö after every plain letter, behind Polen, so this
        // order shows that a German collation is used.
        assertTrue(names.toString(), names.indexOf("Norwegen") < austria && austria < names.indexOf("Polen"));
        Ui.tapItem(countries, austria);
        click(address, R.id.btn_save_cperson);
        giveBack(form, address);
        waitForText(form, "Hauptplatz 1");
        click(form, R.id.btn_save_customer);
        await(form, "stored", () -> account.activeTenant.collection("customer").all().size() == 1);
        JSONObject customer = account.activeTenant.collection("customer").all().get(0);
        assertEquals("person", customer.getString("kind"));
        JSONObject billing = customer.getJSONObject("customerDefaultAddress").getJSONObject("billingAddress");
        // All three fields are checked in one string, so a failure shows them together.
        assertEquals("Größer AT person", billing.getString("lastName") + " " + billing.getString("countryIso") + " " + billing.getString("kind"));
    }

    @Test
    public void searchFindsACustomerWhoseRowOpensTheDetail() throws Exception {
        BackendServer.Account account = startLoggedIn();
        account.activeTenant.collection("customer").add(new JSONObject().put("number", 1).put("name", "Rot AG").put("companyName", "Rot AG").put("kind", "company"));
        account.activeTenant.collection("customer").add(new JSONObject().put("number", 2).put("name", "Gruen KG").put("companyName", "Gruen KG").put("kind", "company"));
        navigate("customers");
        await(activity, "list", () -> shown(activity).contains("Gruen KG"));
        // submitSearch sends the query straight away with the search key, without waiting for
        // typing to pause.
        submitSearch(activity, "Gruen");
        await(activity, "sent", () -> shown(activity).contains("Gruen KG") && !shown(activity).contains("Rot AG"));
        // search lets 400 ms pass on the main looper, which is long enough for the typed query to
        // run.
        search(activity, "Rot");
        await(activity, "filtered", () -> shown(activity).contains("Rot AG") && !shown(activity).contains("Gruen KG"));
        // A tap on a row starts the detail activity, which next() then builds.
        clickRow(activity, "Rot AG");
        Activity detail = next(activity);
        waitForText(detail, "Rot AG");
    }

    @Test
    public void theListEditsSortsAndDeletesCustomers() throws Exception {
        BackendServer.Account account = startLoggedIn();
        JSONObject rot = account.activeTenant.collection("customer").add(new JSONObject().put("number", 1).put("name", "Rot AG").put("companyName", "Rot AG").put("kind", "company"));
        JSONObject gruen = account.activeTenant.collection("customer").add(new JSONObject().put("number", 2).put("name", "Gruen KG").put("companyName", "Gruen KG").put("kind", "company"));
        navigate("customers");
        // The row menu's edit entry opens the customer form, already filled with this customer's
        // data.
        rowAction(activity, "Rot AG", activity.getString(R.string.action_edit));
        Activity form = next(activity);
        await(form, "loaded", () -> "Rot AG".equals(((EditText) on(form, R.id.firm_name)).getText().toString()));
        type(form, R.id.firm_name, "Zander AG");
        click(form, R.id.btn_save_customer);
        // The wait lasts until the seeded object rot reads the new company name.
        await(form, "saved", () -> "Zander AG".equals(rot.optString("companyName")));
        Ui.tapMenu(activity.getWindow().getDecorView(), R.id.action_sort);
        // Sorting by name in descending order puts Zander AG in the first row.
        pick(activity, "Name " + activity.getString(R.string.list_sort_descending));
        androidx.recyclerview.widget.RecyclerView list = view(R.id.rv_items);
        await(activity, "sorted", () -> list.getChildCount() == 2 && Ui.texts(list.getChildAt(0)).contains("Zander AG"));
        // Deleting needs the menu entry and then the confirming yes in a second dialog.
        rowAction(activity, "Gruen KG", activity.getString(R.string.action_delete), activity.getString(R.string.yes));
        long id = gruen.getLong("id");
        // The id is read from the seeded object, and the wait lasts until the collection no longer
        // finds it.
        await(activity, "deleted", () -> account.activeTenant.collection("customer").find(id) == null);
    }

    @Test
    public void theDetailChartsAndListsTheCustomersInvoices() throws Exception {
        BackendServer.Account account = startLoggedIn();
        JSONObject customer = account.activeTenant.collection("customer").add(new JSONObject().put("number", 1).put("name", "Rot AG").put("companyName", "Rot AG").put("kind", "company"));
        // The customerId is stored as a string, and the locked invoice dated today is what feeds
        // the detail's figures.
        account.activeTenant.collection("invoice").add(new JSONObject().put("customerId", String.valueOf(customer.getLong("id"))).put("number", "RE-1001")
                .put("state", "locked").put("date", today()).put("totalNet", 250.0).put("totalGross", 297.5));
        android.os.Bundle args = new android.os.Bundle();
        args.putString("id", String.valueOf(customer.getLong("id")));
        Activity detail = open(activity, "customer", args);
        waitForText(detail, "RE-1001");
        // net sales, invoices and open balance
        waitForText(detail, "250.00 | 1 | 297.50");
        // The highest bar of the chart equals the one invoice's net amount.
        assertEquals(250f, chartMax(detail, R.id.statistics_chart), 0.01f);
    }

    @Test
    public void aCustomerWithTrackedTimesIsNotDeleted() throws Exception {
        BackendServer.Account account = startLoggedIn();
        JSONObject customer = account.activeTenant.collection("customer").add(new JSONObject().put("number", 1).put("name", "Rot AG").put("companyName", "Rot AG").put("kind", "company"));
        // The tracked time points at the customer by id, and this is what blocks the delete.
        account.activeTenant.collection("trackedTime").add(new JSONObject().put("customer", new JSONObject().put("id", String.valueOf(customer.getLong("id"))))
                .put("taskDescription", "Wartung").put("durationInMinutes", 60));
        navigate("customers");
        rowAction(activity, "Rot AG", activity.getString(R.string.action_delete), activity.getString(R.string.yes));
        // The list shows the not-allowed message instead of deleting, and the customer is still
        // stored.
        waitForText(activity.getString(R.string.api_customer_list_not_allowed));
        assertEquals(1, account.activeTenant.collection("customer").all().size());
    }
}
