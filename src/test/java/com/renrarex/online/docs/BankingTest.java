/*
 * Exercises the banking screens against the stub backend's banking routes. It assigns turnovers to
 * invoices and expenses, walks through the welcome and agreement steps, adds an account through
 * bank search, PIN and TAN, narrows the bank directory and completes a redirect login in a web
 * view. Under Robolectric a started activity is only recorded as an intent, so each test takes the
 * next started intent and builds that activity itself. The fill, edits, clickIn and findIn helpers
 * work on such a built activity rather than on the inherited main activity.
 */
package com.renrarex.online.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.CompatActivity;
import com.renrarex.online.old.banking.OldAddBankingActivity;
import com.renrarex.online.old.banking.OldMultipleBookingActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.time.Duration;

import stubs.backend.BackendServer;
import stubs.backend.BankingRoutes;
import support.Ui;

public class BankingTest extends DocsTest {

    /** A connected bank contact with one account, as the bank setup leaves it. */
    private static long account(BackendServer.Tenant tenant, String name, long expires) throws Exception {
        // The bank contact carries the expiry time; the account links back to it through
        // contactId, stored as a string. The method returns the new account's id.
        JSONObject contact = tenant.collection("contacts").add(new JSONObject().put("bankName", "Testbank").put("expires", expires));
        return tenant.collection("bankaccount").add(new JSONObject().put("accountName", name).put("accountIban", "DE02120300000000202051")
                .put("accountBalance", 100.0).put("accountType", "giro").put("accountCurrency", "EUR").put("bankName", "Testbank")
                .put("contactId", String.valueOf(contact.getLong("id"))).put("accountActive", true)).getLong("id");
    }

    /** Opens the accounts and closes the welcome sheet that they show with fewer than three accounts. */
    private void openBanking() {
        // The welcome sheet must be cancelled before the list can be used.
        navigate("banking");
        dialogClick(R.id.ib_cancel);
    }

    @Test
    public void accountsAreCheckedAndABookingPaysAnInvoice() throws Exception {
        BackendServer.Tenant tenant = startPaid(false, "banking");
        // Seeds one account whose contact expired a second ago and one valid for a further
        // 86400000 ms (24 h). The screen is expected to show the contact-setup message.
        account(tenant, "Altes Konto", System.currentTimeMillis() - 1000);
        long giro = account(tenant, "Geschaeftskonto", System.currentTimeMillis() + 86400000L);
        // An incoming turnover of 119.0, the same amount as the invoice's totalGross, so assigning
        // it pays the invoice in full.
        BankingRoutes.addTurnover(tenant, giro, new JSONObject().put("bookingContactName", "Kunde Meier")
                .put("purposeDescription", "Rechnung 4711").put("bookingAmount", 119.0)
                .put("bookingDate", "2024-05-02").put("valutaDate", "2024-05-02"));
        long invoice = tenant.collection("invoice").add(new JSONObject().put("number", "RE-4711").put("state", "open")
                .put("totalGross", 119.0).put("date", "2024-05-01").put("customerData", new JSONObject().put("name", "Meier GmbH"))).getLong("id");
        openBanking();
        waitForText(activity.getString(R.string.banking_erro_msg_contact_setup_mandatory));
        clickText("Geschaeftskonto");
        waitForScreen("banking/turnover");
        clickText("Rechnung 4711");
        waitForScreen("banking/turnover/detail");
        waitForText("Kunde Meier");
        click(R.id.tv_add_assignment);
        // getNextStartedActivity takes the intent off the queue, and the booking screen is then
        // built from it by hand.
        Intent assign = shadowOf(activity).getNextStartedActivity();
        assertEquals(OldMultipleBookingActivity.class.getName(), assign.getComponent().getClassName());
        Activity booking = Robolectric.buildActivity(OldMultipleBookingActivity.class, assign).setup().get();
        clickIn(booking, "Meier GmbH");
        Ui.tap(booking.findViewById(R.id.btn_continue));
        // The booking screen finishes once the assignment is stored; only then are the records
        // read.
        Ui.waitFor("assigned", booking::isFinishing);
        assertEquals("paid", tenant.collection("invoice").get(invoice).getString("state"));
        assertEquals("fullyAssigned", tenant.collection("booking").all().get(0).getString("assignmentState"));
    }

    @Test
    public void anOutgoingBookingPaysAnExpenseInPart() throws Exception {
        BackendServer.Tenant tenant = startPaid(false, "banking");
        // Only a valid account is seeded here, so no contact-setup message is awaited.
        long giro = account(tenant, "Geschaeftskonto", System.currentTimeMillis() + 86400000L);
        BankingRoutes.addTurnover(tenant, giro, new JSONObject().put("bookingContactName", "Holz Meier")
                .put("purposeDescription", "Beleg BD-8812").put("bookingAmount", -50.0)
                .put("bookingDate", "2024-05-02").put("valutaDate", "2024-05-02"));
        // The expense has 59.90 outstanding, against the turnover's 50.00 outgoing.
        long expense = tenant.collection("expense").add(new JSONObject().put("payee", "Holz Meier").put("receiptNumber", "BD-8812")
                .put("priceTotal", 59.9).put("outstandingAmount", 59.9).put("date", "2024-05-01")).getLong("id");
        openBanking();
        clickText("Geschaeftskonto");
        waitForScreen("banking/turnover");
        clickText("Beleg BD-8812");
        waitForScreen("banking/turnover/detail");
        click(R.id.tv_add_assignment);
        Activity booking = Robolectric.buildActivity(OldMultipleBookingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // the expense's -59,90 is more than the open -50,00: the dialog offers a part payment
        clickIn(booking, "Holz Meier");
        Ui.tap(booking.findViewById(R.id.btn_continue));
        Ui.waitFor("payment dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Two taps in the payment dialog: the deposit option first, then the record button.
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.layout_deposit));
        Ui.tap(ShadowDialog.getLatestDialog().findViewById(R.id.layout_add_recored_rev));
        Ui.waitFor("assigned", booking::isFinishing);
        // 59.90 − 50.00 leaves 9.90 outstanding.
        assertEquals(9.9, tenant.collection("expense").get(expense).getDouble("outstandingAmount"), 0.001);
        assertEquals("fullyAssigned", tenant.collection("booking").all().get(0).getString("assignmentState"));
    }

    @Test
    public void theWelcomeLeadsToTheAgreementAndThenToTheBankSetup() throws Exception {
        BackendServer.Tenant tenant = startPaid(false, "banking");
        navigate("banking");
        // turning the phone keeps the welcome sheet with its first slide
        Ui.waitFor("welcome", () -> ShadowDialog.getLatestDialog() != null);
        // recreate() stands in for a rotation and yields a new instance, so the field is
        // reassigned before it is read again.
        controller.recreate();
        activity = controller.get();
        String slide = activity.getString(R.string.banking_welcome_sliders_1_header);
        // The shown dialog must again be the welcome sheet on its first slide.
        Ui.waitFor("welcome again", () -> ShadowDialog.getLatestDialog().isShowing()
                && Ui.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(slide));
        dialogClick(R.id.tv_set_up_now);
        waitForScreen("banking/agreement");
        // The agreement screen shows the tenant's name.
        waitForText(tenant.name);
        click(R.id.cb_agree);
        click(R.id.tv_next);
        // Accepting stores a bankingAgreement entry in the tenant settings before the list
        // returns.
        Ui.waitFor("agreement stored", () -> tenant.settings.has("bankingAgreement"));
        waitForScreen("banking");
        menu(R.id.action_add);
        Ui.waitFor("bank setup", () -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(OldAddBankingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // Opening the bank setup creates no account yet.
        assertTrue(tenant.collection("bankaccount").all().isEmpty());
    }

    @Test
    public void anAccountIsAddedThroughBankSearchPinAndTan() throws Exception {
        BackendServer.Tenant tenant = startPaid(false, "banking");
        // A stored agreement lets the add entry lead straight into the bank setup.
        tenant.settings.put("bankingAgreement", new JSONObject());
        // The stub bank accepts the login kunde1 with PIN 12345 and offers one giro account.
        BankingRoutes.addBank(backend, new JSONObject().put("bankCode", "12030000").put("name", "Testbank Berlin").put("bic", "BYLADEM1001")
                .put("location", "Berlin").put("login", "kunde1").put("pin", "12345").put("accounts", new JSONArray()
                        .put(new JSONObject().put("accountName", "Girokonto").put("accountIban", "DE02120300000000202051")
                                .put("accountBalance", 12.5).put("accountType", "giro"))));
        openBanking();
        menu(R.id.action_add);
        Ui.waitFor("bank setup", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Activity add = Robolectric.buildActivity(OldAddBankingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        ((androidx.appcompat.widget.SearchView) add.findViewById(R.id.search_view_bank_code)).setQuery("Testbank", false);
        clickIn(add, "Testbank Berlin");
        assertEquals(java.util.List.of(), Ui.unlabelled(add.getWindow().getDecorView()));
        Ui.tap(add.findViewById(R.id.btn_continue));
        // The login step has two fields: login, then PIN.
        fill(add, "kunde1", "12345");
        // The stub issues a TAN once login and PIN are accepted; the test later reads that TAN
        // back from it.
        Ui.waitFor("TAN", () -> BankingRoutes.lastTan(backend) != null);
        // the TAN field opens empty, and Weiter on it sends nothing to the bank
        Ui.waitFor("TAN step", () -> edits(add.getWindow().getDecorView(), new java.util.ArrayList<>()).size() == 1);
        assertEquals("", edits(add.getWindow().getDecorView(), new java.util.ArrayList<>()).get(0).getText().toString());
        // Continuing with an empty TAN must show the PIN-mandatory message.
        fill(add, "");
        Ui.waitFor("TAN missing", () -> findIn(add.getWindow().getDecorView(), add.getString(R.string.pin_mandatory)) != null);
        // After a second of idle time there must still be no wrong-TAN error.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(null, findIn(add.getWindow().getDecorView(), "TAN falsch"));
        fill(add, BankingRoutes.lastTan(backend));
        // findIn matches a view's whole text, so the account row's text must be exactly the name,
        // a line break and the IBAN.
        clickIn(add, "Girokonto\nDE02120300000000202051");
        assertEquals(java.util.List.of(), Ui.unlabelled(add.getWindow().getDecorView()));
        Ui.tap(add.findViewById(R.id.btn_continue));
        Ui.waitFor("flow closed", add::isFinishing);
        // Finishing the flow stores the chosen account under its bank's account name.
        assertEquals("Girokonto", tenant.collection("bankaccount").all().get(0).getString("accountName"));
        navigate("banking");
        waitForText("Girokonto");
    }

    @Test
    public void aPickBankTileNarrowsTheBankDirectory() throws Exception {
        startPaid(false, "banking");
        // Two banks with different names and places, so the tile's filter can be seen to drop one.
        BankingRoutes.addBank(backend, new JSONObject().put("bankCode", "76050101").put("name", "Sparkasse Nuernberg")
                .put("bic", "SSKNDE77XXX").put("location", "Nuernberg"));
        BankingRoutes.addBank(backend, new JSONObject().put("bankCode", "10040000").put("name", "Commerzbank Berlin")
                .put("bic", "COBADEBBXXX").put("location", "Berlin"));
        navigate("banking/pickBank");
        // the whole directory first, then the banks of the tile's name
        waitForText(activity.getString(R.string.bic_value, ""));
        click(R.id.bank_tile_2);
        // The filtered list must show the second bank and no longer the first.
        Ui.waitFor("Commerzbank only on " + shown(), () -> shown().contains("Commerzbank Berlin") && !shown().contains("Sparkasse Nuernberg"));
        waitForText(activity.getString(R.string.bic_value, "COBADEBBXXX"));
        // After the tile is used the top layer is hidden.
        assertEquals(View.GONE, view(R.id.rel_top_layer).getVisibility());
    }

    @Test
    public void thePayPalTileRedirectsAndTheWebViewClosesOnTheAppAddress() throws Exception {
        BackendServer.Tenant tenant = startPaid(false, "banking");
        tenant.settings.put("bankingAgreement", new JSONObject());
        // A bank marked redirect is set up through a web login instead of PIN and TAN.
        BankingRoutes.addBank(backend, new JSONObject().put("bankCode", "01005000").put("name", "PayPal").put("redirect", true)
                .put("accounts", new JSONArray().put(new JSONObject().put("accountName", "PayPal-Konto").put("accountIban", "LU89751000135104200E"))));
        openBanking();
        menu(R.id.action_add);
        Ui.waitFor("bank setup", () -> shadowOf(activity).peekNextStartedActivity() != null);
        Activity add = Robolectric.buildActivity(OldAddBankingActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        // The tiles are tapped only after the setup's progress bar has gone.
        Ui.waitFor("setup started", () -> add.findViewById(R.id.id_progress_bar).getVisibility() != View.VISIBLE);
        Ui.tap(add.findViewById(R.id.bank_tile_6));
        Ui.waitFor("redirect dialog", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        // Confirming the redirect dialog starts the web-view activity, which is then built from
        // its intent.
        Ui.tap(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE));
        Ui.waitFor("web view", () -> shadowOf(add).peekNextStartedActivity() != null);
        ActivityController<CompatActivity> web = Robolectric.buildActivity(CompatActivity.class, shadowOf(add).getNextStartedActivity()).setup();
        // Waits until the web view exists and has been asked to load a URL.
        Ui.waitFor("page on " + Ui.texts(web.get().getWindow().getDecorView()), () -> {
            WebView view = Ui.find(web.get().getWindow().getDecorView(), WebView.class, false);
            return view != null && shadowOf(view).getLastLoadedUrl() != null;
        });
        WebView webView = Ui.find(web.get().getWindow().getDecorView(), WebView.class, false);
        // the browser opens the bank's page, which signs in and sends it on to the app's address
        HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        String html = new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Takes the text after "url=" up to the next double quote: a page containing url=X" yields
        // X.
        String target = html.substring(html.indexOf("url=") + 4, html.indexOf('"', html.indexOf("url=")));
        // The web view's client must claim the app's address by returning true.
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, target));
        // Each poll runs the main looper 100 ms until the web activity finishes.
        Ui.waitFor("web view closed", () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return web.get().isFinishing();
        });
        // Finishing the redirect login stores a bank contact with the bank's name.
        assertEquals("PayPal", tenant.collection("contacts").all().get(0).getString("bankName"));
    }

    /** Types into the text fields of the add flow's step that has this many, in order, at the cursor as a finger does, and continues. */
    private static void fill(Activity a, String... values) {
        // Waits until the step shows exactly as many visible text fields as values were given.
        Ui.waitFor("fields", () -> edits(a.getWindow().getDecorView(), new java.util.ArrayList<>()).size() == values.length);
        java.util.List<EditText> edits = edits(a.getWindow().getDecorView(), new java.util.ArrayList<>());
        assertEquals(java.util.List.of(), Ui.unlabelled(a.getWindow().getDecorView()));
        for (int i = 0; i < values.length; i++) {
            // getSelectionEnd is -1 when a field has no selection, so the insert position is
            // clamped to 0.
            Ui.typable(edits.get(i)).getText().insert(Math.max(0, edits.get(i).getSelectionEnd()), values[i]);
        }
        Ui.tap(a.findViewById(R.id.btn_continue));
        Ui.waitFor("continue", () -> true);
    }

    /**
     * Collects visible, shown EditTexts depth-first in layout order, appends them to out and
     * returns it. isShown also requires every ancestor to be visible.
     */
    private static java.util.List<EditText> edits(View v, java.util.List<EditText> out) {
        if (v.getVisibility() == View.VISIBLE && v instanceof EditText && v.isShown()) {
            out.add((EditText) v);
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            edits(((ViewGroup) v).getChildAt(i), out);
        }
        return out;
    }

    private static void clickIn(Activity a, String text) {
        // A one-element array carries the found view out of the lambda, which can only read
        // effectively final locals.
        View[] found = new View[1];
        Ui.waitFor("text " + text + " in " + Ui.texts(a.getWindow().getDecorView()), () -> {
            // Each poll runs the main looper 200 ms so lists laid out later can appear.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            return (found[0] = findIn(a.getWindow().getDecorView(), text)) != null;
        });
        View v = found[0];
        // Climbs from the text view to its nearest clickable ancestor, which is what gets tapped.
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        Ui.tap(v);
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text; it returns
     * null if there is none.
     */
    private static View findIn(View v, String text) {
        if (v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = findIn(((ViewGroup) v).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
