package com.renrarex.online.docs;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import app.store.products.SubscriptionRepository;
import stubs.backend.BackendServer;
import support.AppTest;
import support.Ui;

/** The jobs of documents, banking, exports and subscriptions: helpers shared by their tests. */
abstract class DocsTest extends AppTest {

    static final String PLAN = "s_mobile_month_2021_09";

    @Before
    public void forgetTheLastSubscription() {
        SubscriptionRepository.clearInstance();
    }

    /** Logs in with a tenant to which the replacement's staff gave a subscription with these modules. */
    BackendServer.Tenant startPaid(boolean trial, String... modules) throws JSONException {
        String email = newEmail();
        BackendServer.Tenant tenant = backend.createAccount(email, "Geheim#2024").activeTenant;
        JSONArray details = new JSONArray();
        for (String module : modules) {
            details.put(new JSONObject().put("name", module).put("type", "quantity").put("title", module)
                    .put("limit", 0).put("used", 0).put("limitReached", false).put("display", true));
        }
        backend.setSubscription(tenant, new JSONObject().put("type", trial ? "trial" : PLAN).put("title", "S")
                .put("begin", "2024-01-01T00:00:00.000Z").put("end", "2099-01-01T00:00:00.000Z").put("isCancelled", false)
                .put("isDemo", false).put("limitations", new JSONObject()).put("details", details));
        logIn(email, "Geheim#2024");
        waitForScreen("dashboard");
        declineFingerprintUnlock();
        return tenant;
    }

    void menu(int id) {
        Ui.tapMenu(activity.getWindow().getDecorView(), id);
        Ui.waitFor("menu", () -> true);
    }

    /** Whether the screen's menu, once there, shows the entry: a read-only list shows no add entry. */
    boolean menuShows(int id) {
        Ui.waitFor("menu", () -> shadowOf(activity).getOptionsMenu() != null && shadowOf(activity).getOptionsMenu().findItem(id) != null);
        return shadowOf(activity).getOptionsMenu().findItem(id).isVisible();
    }

    /** Types the term into the list's search view; the list searches once the typing has paused. */
    void search(String term) {
        MenuItem item = shadowOf(activity).getOptionsMenu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(term, false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Ui.waitFor("search", () -> true);
    }

    /** Clicks the first clickable view that holds the text. */
    void clickText(String text) {
        // a dialog's list is laid out in a later frame: let the main looper's clock run on
        Ui.waitFor("text " + text + " on " + shown(), () -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            return Ui.findText(activity.getWindow().getDecorView(), text) != null;
        });
        View v = Ui.findText(activity.getWindow().getDecorView(), text);
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        Ui.tap(v);
    }

    void dialogClick(int id) {
        Ui.waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
        View v = ShadowDialog.getLatestDialog().findViewById(id);
        assertTrue(Ui.tap(v));
        Ui.waitFor("dialog", () -> true);
    }

}
