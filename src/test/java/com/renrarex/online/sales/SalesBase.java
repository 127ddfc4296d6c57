package com.renrarex.online.sales;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.old.AddNewArticleActivity;
import com.renrarex.online.old.AddReceiverActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

import java.time.Duration;

import app.account.Session;
import stubs.backend.BackendServer;
import support.AppTest;
import support.Ui;

/** Logs in as a user whose tenant holds a paid subscription, set by the test's own call on the replacement. */
abstract class SalesBase extends AppTest {

    protected BackendServer.Tenant tenant;
    /** An invoice in the given state, of one position (2 x 50.00 net, 19 % VAT) as the replacement stores a saved one. */
    protected JSONObject seedInvoice(String customer, String state) throws Exception {
        JSONObject contact = tenant.collection("customer").add(new JSONObject().put("name", customer).put("email", "kunde" + System.nanoTime() + "@example.org").put("kind", "company"));
        JSONObject position = new JSONObject().put("title", "Beratung").put("amount", 2).put("unit", "Std.").put("priceNet", 50).put("vatPercent", 19)
                .put("totalNetAfterDiscount", 100).put("totalGrossAfterDiscount", 119).put("metaData", new JSONObject().put("type", "custom"));
        JSONObject invoice = new JSONObject().put("type", "invoice").put("state", state).put("realState", state)
                .put("number", "draft".equals(state) ? "" : "RE-" + System.nanoTime() % 10000)
                .put("date", "2026-12-01").put("deliveryDate", "2026-12-01").put("dueToDate", "2027-01-01").put("customerId", String.valueOf(contact.getLong("id")))
                .put("customerData", new JSONObject().put("name", customer).put("email", contact.getString("email")))
                .put("positions", new org.json.JSONArray().put(position)).put("priceKind", "net")
                .put("totalNet", 100.0).put("totalGross", 119.0).put("outstandingAmount", 119.0)
                .put("vat", new JSONObject().put("19", 19.0)).put("history", new org.json.JSONArray())
                .put("relatedTransactions", new org.json.JSONArray()).put("payments", new org.json.JSONArray())
                .put("infoSectionFields", new org.json.JSONArray()).put("infoSectionCustomFields", new org.json.JSONArray());
        return tenant.collection("invoice").add(invoice);
    }

    /** A document of the kind in the given state, of one position (2 x 50.00 net, 19 % VAT), as the replacement stores a saved one. */
    protected JSONObject seed(String kind, String state, String customer) throws Exception {
        JSONObject position = new JSONObject().put("title", "Beratung").put("amount", 2).put("priceNet", 50).put("vatPercent", 19)
                .put("unit", "Std.").put("totalNetAfterDiscount", 100).put("totalGrossAfterDiscount", 119).put("metaData", new JSONObject().put("type", "custom"));
        JSONObject doc = new JSONObject().put("type", kind).put("state", state).put("number", kind.substring(0, 2).toUpperCase() + "-1")
                .put("date", "2026-12-01").put("deliveryDate", "2026-12-01").put("customerId", "1").put("customerData", new JSONObject().put("name", customer).put("kind", "company"))
                .put("positions", new org.json.JSONArray().put(position)).put("priceKind", "net").put("totalNet", 100.0).put("totalGross", 119.0)
                .put("vat", new JSONObject().put("19", 19.0)).put("history", new org.json.JSONArray()).put("relatedTransactions", new org.json.JSONArray())
                .put("infoSectionFields", new org.json.JSONArray()).put("infoSectionCustomFields", new org.json.JSONArray());
        if ("order".equals(kind)) {
            doc.put("invoices", new org.json.JSONArray()).put("deliveryNotes", new org.json.JSONArray());
        }
        return tenant.collection(kind).add(doc);
    }

    /** Clicks the view showing the text: in the open dialog if there is one, else on the screen. */
    protected void clickText(String text) {
        android.view.View[] found = new android.view.View[1];
        try {
            Ui.waitFor("'" + text + "' shown", () -> {
                android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
                android.view.View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView()
                        : activity.getWindow().getDecorView();
                return (found[0] = Ui.findTextIn(root, text)) != null;
            });
        } catch (AssertionError e) {
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            throw new AssertionError("no '" + text + "' in " + (dialog != null && dialog.isShowing() ? Ui.texts(dialog.getWindow().getDecorView()) : shown()));
        }
        clickView(found[0]);
    }

    private static void clickView(android.view.View found) {
        while (!found.hasOnClickListeners() && found.getParent() instanceof android.view.View) {
            found = (android.view.View) found.getParent();
        }
        Ui.tap(found);
    }

    /** Picks an entry of the screen's options menu. */
    protected void menu(int id) {
        Ui.tapMenu(activity.getWindow().getDecorView(), id);
    }

    /** Opens the invoice of the list row showing the customer, and waits until its detail is loaded. */
    protected void openDetail(String customer) {
        clickRow(customer);
        waitForScreen("invoice");
        Ui.waitFor("detail of " + customer, () -> Ui.texts(view(R.id.cl_contact)).contains(customer));
    }

    /** The customer's e-mail address of a seeded invoice. */
    protected static String email(JSONObject invoice) {
        return invoice.optJSONObject("customerData").optString("email");
    }

    /** Opens the action sheet of the list row that shows the text. */
    protected void rowMenu(String text) {
        androidx.recyclerview.widget.RecyclerView list = view(R.id.rv_items);
        Ui.waitFor("row " + text, () -> row(list, text) != null);
        Ui.tap(row(list, text).findViewById(R.id.iv_menu));
    }

    /** Types the search term into the list's search view in the toolbar. */
    protected void search(String term) {
        androidx.appcompat.widget.Toolbar toolbar = Ui.find(activity.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class, true);
        android.view.MenuItem item = toolbar.getMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((androidx.appcompat.widget.SearchView) item.getActionView()).setQuery(term, false);
        // the list searches once the typing has paused
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        Ui.waitFor("search", () -> true);
    }

    /** Types into the text field of the open dialog. */
    protected void typeInDialog(String text) {
        Ui.typable(Ui.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.EditText.class, true)).setText(text);
    }

    /** Clicks the row of the list that shows the text. */
    protected void clickRow(String text) {
        androidx.recyclerview.widget.RecyclerView list = view(R.id.rv_items);
        Ui.waitFor("row " + text, () -> row(list, text) != null);
        Ui.tap(row(list, text));
    }

    protected static android.view.View row(androidx.recyclerview.widget.RecyclerView list, String text) {
        // let the list lay out what its adapter got (frames run on the looper's clock)
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Ui.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    private static JSONObject detail(String name) throws Exception {
        return new JSONObject().put("name", name).put("type", "count").put("title", name).put("limit", 100).put("used", 0).put("limitReached", false);
    }

    /** Drops the app's queued Volley requests, so that no answer of this test reaches the next one's session. */
    @org.junit.After
    public void cancelRequests() {
        app.core.VolleyManager.getInstance(org.robolectric.RuntimeEnvironment.getApplication()).getRequestQueue().cancelAll(request -> true);
    }

    protected void startPaid() throws Exception {
        String email = newEmail();
        BackendServer.Account account = backend.createAccount(email, "Geheim#2024");
        tenant = account.activeTenant;
        backend.setSubscription(tenant, new JSONObject().put("type", "premium").put("title", "Premium").put("isExpired", false)
                .put("details", new org.json.JSONArray().put(detail("sales")).put(detail("dunning")).put(detail("ordersAndDeliveryNotes"))));
        logIn(email, "Geheim#2024");
        Ui.waitFor("dashboard", () -> !"login".equals(current()) && Session.getInstance().isLoggedIn()
                && Session.getInstance().getSession() != null);
        declineFingerprintUnlock();
    }

    /** Picks the first customer of the editor's customer picker and waits until the editor shows it. */
    protected static void pickCustomer(Activity editor, String name) {
        tap(editor, R.id.layout_add_receiver);
        AddReceiverActivity customers = open(editor, AddReceiverActivity.class);
        ListView list = customers.findViewById(R.id.list_view);
        Ui.waitFor("customers", () -> list.getAdapter() != null && list.getAdapter().getCount() > 1);
        Ui.tapItem(list, 1);
        Shadows.shadowOf(editor).receiveResult(customers.getIntent(), Shadows.shadowOf(customers).getResultCode(), Shadows.shadowOf(customers).getResultIntent());
        Ui.waitFor("customer shown", () -> Ui.texts(editor.getWindow().getDecorView()).contains(name));
    }

    /** Adds a new article as a position through the article picker. */
    protected static void addPosition(Activity editor, String title, String amount, String price, String vat) {
        tap(editor, R.id.layout_add_article);
        AddReceiverActivity articles = open(editor, AddReceiverActivity.class);
        Ui.tapMenu(articles.getWindow().getDecorView(), R.id.action_done);
        AddNewArticleActivity article = open(articles, AddNewArticleActivity.class);
        enter(article, R.id.edt_art_title, title);
        enter(article, R.id.edt_amount, amount);
        enter(article, R.id.edt_price, price);
        enter(article, R.id.edt_vat, vat);
        assertEquals(java.util.List.of(), Ui.unlabelled(article.getWindow().getDecorView()));
        tap(article, R.id.btn_select_article);
    }

    /** Opens the document's route as the app's navigation does and builds the detail activity it starts. */
    protected <T extends Activity> T open(String route, JSONObject doc, Class<T> type) throws Exception {
        android.os.Bundle args = new android.os.Bundle();
        args.putString("id", String.valueOf(doc.getLong("id")));
        app.navigation3.NavigationHelper.getInstance().navigate(activity, route, args);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        T opened = Robolectric.buildActivity(type, started).setup().get();
        Ui.waitFor("open", () -> true);
        return opened;
    }

    /** Builds the activity that the caller has just started, as the system would. */
    protected static <T extends Activity> T open(Activity caller, Class<T> type) {
        Ui.waitFor("start of " + type.getSimpleName(), () -> Shadows.shadowOf(caller).peekNextStartedActivity() != null);
        Intent started = Shadows.shadowOf(caller).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        T opened = Robolectric.buildActivity(type, started).setup().get();
        Ui.waitFor("open", () -> true);
        return opened;
    }

    /** Types into a field as the user does: focus, text, focus gone. */
    protected static void enter(Activity screen, int id, String text) {
        enter(screen.findViewById(id), text);
    }

    /** Types into the field as the user does: focus, text, focus gone. */
    protected static void enter(android.view.View field, String text) {
        Ui.typable((android.widget.EditText) field).requestFocus();
        ((android.widget.EditText) field).setText(text);
        field.clearFocus();
        Ui.waitFor("typing", () -> true);
    }

    /** Clicks a view once the screens' double-tap guards have passed. */
    protected static void tap(Activity screen, int id) {
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        Ui.tap(screen.findViewById(id));
    }
}
