package com.renrarex.online.cash;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.cashRegister.CashRegisterActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

import app.navigation3.NavigationHelper;
import app.store.products.SubscriptionRepository;
import preferences.PreferencesProvider;
import stubs.backend.BackendServer;
import stubs.backend.CashRoutes;
import support.AppTest;
import support.Ui;

/** Opens the cash register from the app's start, for a tenant with the cash register subscription. */
abstract class CashRegisterBase extends AppTest {

    protected ActivityController<CashRegisterActivity> registerController;
    protected CashRegisterActivity register;
    protected BackendServer.Tenant tenant;

    @Before
    public void forgetTheLastTenantsSubscription() {
        // the repository outlives a test in Robolectric's class loader, as the session does
        SubscriptionRepository.clearInstance();
    }

    @After
    public void finishRegister() {
        if (registerController != null) {
            registerController.pause().stop().destroy();
        }
    }

    /** Logs in, books the cash register for the tenant and reloads the subscription as the app does. */
    protected void loginWithCashRegister(boolean subscribed) throws Exception {
        tenant = startLoggedIn().activeTenant;
        if (subscribed) {
            backend.setSubscription(tenant, new JSONObject().put("type", "premium").put("title", "Premium")
                    .put("details", new JSONArray().put(new JSONObject().put("name", "cashRegister")
                            .put("type", "quantity").put("title", "Kasse").put("limit", 1).put("used", 0).put("display", true))
                            .put(new JSONObject().put("name", "cashTSS").put("type", "quantity").put("title", "TSE").put("display", true))));
            SubscriptionRepository.getInstance().loadSubscription();
        }
    }

    /** The tenant's cash account and TSE as a finished setup left them, and two register articles. */
    protected void cashRegisterSetUp() throws Exception {
        tenant.settings.put("cash", new JSONObject().put("financeApiCashAccount", true)
                .put("posName", "Kasse").put("initialBalance", 100));
        CashRoutes.registerTse(tenant, "Muster GmbH");
        tenant.collection("article").add(new JSONObject().put("title", "Kaffee").put("number", "1").put("priceGross", 2.5)
                .put("price", 2.1).put("vatPercent", 19).put("isPosArticle", true).put("tags", new JSONArray().put("4001")));
        tenant.collection("article").add(new JSONObject().put("title", "Brezel").put("number", "2").put("priceGross", 1.07)
                .put("price", 1).put("vatPercent", 7).put("isPosArticle", true));
    }

    /** Adds the article by its tile and goes back to the receipt. */
    protected void addArticle(String title) {
        rclick(R.id.iv_touch);
        clickText(title);
        back();
    }

    /** Pays the receipt in cash with the suggested amount at that index (0 is the exact total). */
    protected void payCash(int preset) {
        rclick(R.id.tv_cash_in);
        clickText(register.getString(R.string.cash_register_payment_cash));
        rview(R.id.tv_cash_preset_3);
        rclick(new int[]{R.id.tv_cash_preset_0, R.id.tv_cash_preset_1,
                R.id.tv_cash_preset_2, R.id.tv_cash_preset_3}[preset]);
        rclick(R.id.tv_apply);
    }

    /** Runs the activity the register started for a result (the card reader's), hands its answer back and names it. */
    protected String answerStartedActivity() throws Exception {
        Ui.waitFor("started", () -> shadowOf(register).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(register).getNextStartedActivityForResult();
        Activity other = Robolectric.buildActivity(Class.forName(started.intent.getComponent().getClassName())
                .asSubclass(Activity.class), started.intent).setup().get();
        shadowOf(register).receiveResult(started.intent, shadowOf(other).getResultCode(), shadowOf(other).getResultIntent());
        Ui.waitFor("answer", () -> true);
        return other.getClass().getSimpleName();
    }

    /** Opens an entry of the register's options. */
    protected void option(int title) {
        menu(R.id.action_options);
        clickText(register.getString(title));
    }

    /** Opens an entry of the register's own settings. */
    protected void settings(int title) {
        option(R.string.cash_register_options_settings);
        clickText(register.getString(title));
    }

    /** Switches the card reader on in the register's settings; its login is then offered. */
    protected void switchCardReaderOn() {
        rview(R.id.iv_touch);
        settings(R.string.cash_register_settings_sumup);
        // the login is offered only while the card reader is switched on
        Ui.waitFor("settings loaded", () -> !rview(R.id.tv_sumup_login).isEnabled());
        // a switch touched while the settings still load is reset by them: touch it until it holds
        Ui.waitFor("login offered", () -> {
            if (!((android.widget.CompoundButton) rview(R.id.sw_use_sumup)).isChecked()) {
                Ui.tap(rview(R.id.sw_use_sumup));
            }
            return rview(R.id.tv_sumup_login).isEnabled();
        });
    }

    /** Opens the route cashRegister from MainActivity and starts the activity it asks for. */
    protected void openRegister() {
        NavigationHelper.getInstance().navigateTo(activity, "cashRegister");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CashRegisterActivity.class.getName(), intent.getComponent().getClassName());
        // the route starts the register for a result: that request is the main screen's, none the register made
        shadowOf(activity).getNextStartedActivityForResult();
        registerController = Robolectric.buildActivity(CashRegisterActivity.class, intent).setup();
        register = registerController.get();
    }

    protected View rview(int id) {
        try {
            Ui.waitFor("view", () -> register.findViewById(id) != null && register.findViewById(id).isShown() && !loading());
        } catch (AssertionError e) {
            throw new AssertionError("no view " + register.getResources().getResourceEntryName(id) + ": " + rshown());
        }
        return register.findViewById(id);
    }

    /** Whether a screen of the register shows its wait overlay: each screen has its own. */
    private boolean loading() {
        return waiting(register.getWindow().getDecorView());
    }

    private static boolean waiting(View v) {
        if (v.getId() == R.id.fl_wait && v.isShown()) {
            return true;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            if (waiting(((android.view.ViewGroup) v).getChildAt(i))) {
                return true;
            }
        }
        return false;
    }

    /** The register's settings as the app stored them. */
    protected String savedSettings() {
        return PreferencesProvider.getSharedPreferences(register).getString("pref_cash_register", "");
    }

    /** The register's shown inputs, boxes, choices and buttons that carry no word. */
    protected List<String> unlabelled() {
        return Ui.unlabelled(register.getWindow().getDecorView());
    }

    protected void rclick(int id) {
        Ui.tap(rview(id));
    }

    protected void rtype(int id, String text) {
        Ui.typable((TextView) rview(id)).setText(text);
        Ui.waitFor("typing", () -> true);
    }

    /** Clicks the view that shows the text, scrolled to as a finger does, or the first clickable parent of it. */
    protected void clickText(String text) {
        View root = register.getWindow().getDecorView();
        try {
            Ui.waitFor("text " + text, () -> find(root, text) != null || Ui.findText(root, text) != null);
        } catch (AssertionError e) {
            throw new AssertionError("'" + text + "' not shown: " + rshown());
        }
        View shown = find(root, text);
        View v = shown != null ? shown : Ui.findText(root, text);
        while (!v.hasOnClickListeners() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        Ui.tap(v);
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && !(v instanceof android.widget.EditText) && text.equals(((TextView) v).getText().toString().replace('\u00a0', ' '))) {
            return v;
        }
        for (int i = 0; v instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) v).getChildCount(); i++) {
            View f = find(((android.view.ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** Picks an entry of the register's toolbar menu, as a tap on it does. */
    protected void menu(int id) {
        androidx.appcompat.widget.Toolbar toolbar = register.findViewById(R.id.toolbar);
        Ui.waitFor("menu", () -> toolbar.getMenu().findItem(id) != null && toolbar.getMenu().findItem(id).isVisible());
        Ui.tapMenu(toolbar, id);
    }

    protected void back() {
        register.onBackPressed();
        Ui.waitFor("back", () -> true);
    }

    /** Types into a search field and presses its Done key. */
    protected void search(int id, String text) {
        rtype(id, text);
        ((TextView) rview(id)).onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_DONE);
        Ui.waitFor("search", () -> true);
    }

    protected String rshown() {
        return String.join(" | ", Ui.texts(register.getWindow().getDecorView())).replace('\u00a0', ' ');
    }

    protected void rwaitForText(String text) {
        try {
            Ui.waitFor("text " + text, () -> rshown().contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("'" + text + "' not shown: " + rshown());
        }
    }
}
