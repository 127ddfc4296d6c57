package com.renrarex.online.settings;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.List;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import app.store.products.SubscriptionRepository;
import stubs.backend.BackendServer;
import support.AppTest;
import support.Ui;

/** The settings tests: clicks on a row by its text. */
public abstract class SettingsTestBase extends AppTest {

    /** Gives the tenant a paid plan with one module, by the test's own call, and reloads it as the app does. */
    protected void subscribe(BackendServer.Tenant tenant, String module, String type) throws JSONException {
        backend.setSubscription(tenant, new JSONObject().put("type", "premium").put("title", "Premium").put("isExpired", false)
                .put("details", new JSONArray().put(new JSONObject().put("name", module).put("type", type).put("title", module)
                        .put("limit", 3).put("used", 1).put("limitReached", false).put("display", true))));
        SubscriptionRepository.getInstance().loadSubscription();
    }

    /** Lets a screen's load (its own thread) finish before typing over its fields. */
    protected void settle() {
        long end = System.currentTimeMillis() + 500;
        Ui.waitFor("load", () -> System.currentTimeMillis() > end);
    }

    /** Asserts that every input, box, choice and button of the form that holds the view carries a word. */
    protected void assertLabelled(int id) {
        View form = view(id);
        while (!(form instanceof ScrollView)) {
            form = (View) form.getParent();
        }
        assertEquals(List.of(), Ui.unlabelled(form));
    }

    /** Clicks the row (or button) that shows the text. */
    protected void clickText(String text) {
        Ui.waitFor("row " + text + " on " + current() + ": " + shown(), () -> Ui.findText(activity.getWindow().getDecorView(), text) != null);
        View v = Ui.findText(activity.getWindow().getDecorView(), text);
        while (!v.isClickable() && v.getParent() instanceof View) {
            v = (View) v.getParent();
        }
        Ui.tap(v);
    }

    /** Waits until the screen shows the text, scrolling its lists down to the row as a finger does. */
    @Override
    protected void waitForText(String text) {
        Ui.waitFor("text " + text + " on " + current(), () -> shown().contains(text) || Ui.findText(activity.getWindow().getDecorView(), text) != null);
    }

    protected void clickText(int res) {
        clickText(activity.getString(res));
    }

    /** Opens the actions of the list row that shows the text. */
    protected void clickRowMenu(String text) {
        Ui.waitFor("row " + text, () -> Ui.findText(activity.getWindow().getDecorView(), text) != null);
        View row = Ui.findText(activity.getWindow().getDecorView(), text);
        while (row.findViewById(R.id.iv_menu) == null) {
            row = (View) row.getParent();
        }
        Ui.tap(row.findViewById(R.id.iv_menu));
    }

}
