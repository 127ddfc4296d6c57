package com.renrarex.online.contacts;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.fragment.app.FragmentActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

import java.util.List;

import app.navigation3.NavigationHelper;
import app.store.products.SubscriptionRepository;
import support.AppTest;
import support.Ui;

/** The screens of this part are activities the navigation starts: these helpers follow them. */
abstract class ContactsTest extends AppTest {

    /** Gives the tenant a paid plan with these modules, by the test's own call, and lets the app reload it. */
    protected void subscribe(stubs.backend.BackendServer.Account account, String... modules) throws JSONException {
        JSONArray details = new JSONArray();
        for (String module : modules) {
            details.put(new JSONObject().put("name", module).put("type", "bool").put("title", module)
                    .put("limit", 0).put("used", 0).put("limitReached", false).put("display", true));
        }
        backend.setSubscription(account.activeTenant, new JSONObject().put("type", "premium").put("title", "Premium")
                .put("begin", "").put("end", "").put("isCancelled", false).put("isExpired", false).put("isDemo", false)
                .put("limitations", new JSONObject()).put("details", details));
        assertNotNull(SubscriptionRepository.getInstance().loadSubscription().getData());
    }

    /** Opens an activity route as the app's navigation does and starts what it asks for. */
    protected <A extends Activity> A open(Activity from, String route, Bundle args) {
        NavigationHelper.getInstance().navigate((FragmentActivity) from, route, args);
        return next(from);
    }

    /** The activities a test started, ended after it: screens keep their open instance in statics. */
    private final java.util.ArrayList<org.robolectric.android.controller.ActivityController<?>> startedScreens = new java.util.ArrayList<>();

    @org.junit.After
    public void endStartedScreens() {
        for (int i = startedScreens.size() - 1; i >= 0; i--) {
            startedScreens.get(i).pause().stop().destroy();
        }
    }

    /** Starts the activity the given one asked for last. */
    @SuppressWarnings("unchecked")
    protected <A extends Activity> A next(Activity from) {
        Ui.waitFor("started activity", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            Class<A> type = (Class<A>) Class.forName(intent.getComponent().getClassName());
            org.robolectric.android.controller.ActivityController<A> controller = Robolectric.buildActivity(type, intent).setup();
            startedScreens.add(controller);
            A started = controller.get();
            Ui.waitFor("start", () -> true);
            return started;
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Hands a finished activity's result back to the one that started it. */
    protected void giveBack(Activity parent, Activity child) {
        ShadowActivity shadow = shadowOf(child);
        shadowOf(parent).receiveResult(shadowOf(parent).getNextStartedActivityForResult().intent,
                shadow.getResultCode(), shadow.getResultIntent());
        Ui.waitFor("result", () -> true);
    }

    protected static <T extends View> T on(Activity screen, int id) {
        T view = screen.findViewById(id);
        assertNotNull(screen.getResources().getResourceEntryName(id) + " on " + screen, view);
        return view;
    }

    protected static void type(Activity screen, int id, String text) {
        EditText edit = Ui.typable(on(screen, id));
        edit.requestFocus();
        edit.setText(text);
        Ui.waitFor("typing", () -> true);
    }

    protected static void click(Activity screen, int id) {
        View view = on(screen, id);
        // a user taps after a moment: the screens drop taps within a second of the last one
        ShadowSystemClock.advanceBy(Duration.ofSeconds(4));
        Ui.tap(view);
    }

    protected static void waitForText(Activity screen, String text) {
        try {
            Ui.waitFor(text, () -> shown(screen).contains(text));
        } catch (AssertionError e) {
            throw new AssertionError("'" + text + "' not shown: " + shown(screen));
        }
    }

    /** Waits for the condition; on failure tells what the screen shows. */
    protected static void await(Activity screen, String what, java.util.function.BooleanSupplier condition) {
        try {
            Ui.waitFor(what, condition);
        } catch (AssertionError e) {
            throw new AssertionError(what + ", shown: " + shown(screen));
        }
    }

    protected static String shown(Activity screen) {
        return String.join(" | ", Ui.texts(screen.getWindow().getDecorView()));
    }

    /** Picks the first entry of a picker's list (its first rows are section headers). */
    protected static void pickFirst(Activity picker) {
        android.widget.ListView list = on(picker, com.BuhlData.MeinBuero2.R.id.list_view);
        await(picker, "entries", () -> list.getCount() > 0);
        for (int i = 0; i < list.getCount() && !picker.isFinishing(); i++) {
            // the picker drops taps within two seconds of the last one
            ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
            Ui.tapItem(list, i);
        }
    }

    /** Opens the menu of the list row that shows the text and picks these entries, one dialog after another. */
    protected static void rowAction(Activity screen, String text, String... labels) {
        androidx.recyclerview.widget.RecyclerView list = on(screen, com.BuhlData.MeinBuero2.R.id.rv_items);
        await(screen, "row " + text, () -> row(list, text) != null);
        Ui.tap(row(list, text).findViewById(com.BuhlData.MeinBuero2.R.id.iv_menu));
        for (String label : labels) {
            pick(screen, label);
        }
    }

    /** Clicks what shows the text in the open dialog, or else on the screen. */
    protected static void pick(Activity screen, String text) {
        View[] found = new View[1];
        await(screen, "'" + text + "'", () -> {
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            View root = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : screen.getWindow().getDecorView();
            return (found[0] = withText(root, text)) != null;
        });
        View view = found[0];
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        Ui.tap(view);
    }

    private static View withText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.equals(String.valueOf(((android.widget.TextView) view).getText()))) {
            return view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            View found = withText(((android.view.ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Clicks the row of the screen's list that shows the text. */
    protected static void clickRow(Activity screen, String text) {
        androidx.recyclerview.widget.RecyclerView list = on(screen, com.BuhlData.MeinBuero2.R.id.rv_items);
        await(screen, "row " + text, () -> row(list, text) != null);
        Ui.tap(row(list, text));
    }

    private static View row(androidx.recyclerview.widget.RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (Ui.texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    /** Types a search into the list screen's search box in its toolbar. */
    protected static void search(Activity screen, String text) {
        searchBox(screen).setQuery(text, false);
        // the list searches once typing pauses
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Ui.waitFor("search", () -> true);
    }

    /** Types a search and sends it at once with the keyboard's search key, before typing pauses. */
    protected static void submitSearch(Activity screen, String text) {
        searchBox(screen).setQuery(text, true);
    }

    private static androidx.appcompat.widget.SearchView searchBox(Activity screen) {
        androidx.appcompat.widget.Toolbar bar = Ui.find(screen.getWindow().getDecorView(), androidx.appcompat.widget.Toolbar.class, false);
        android.view.MenuItem item = bar.getMenu().findItem(com.BuhlData.MeinBuero2.R.id.action_search);
        assertNotNull("search entry", item);
        item.expandActionView();
        return (androidx.appcompat.widget.SearchView) item.getActionView();
    }

    /** The one stored item of a tenant's collection whose field has the value. */
    protected static JSONObject stored(stubs.backend.BackendServer.Account account, String collection, String field, String value) {
        List<JSONObject> all = account.activeTenant.collection(collection).all();
        for (JSONObject item : all) {
            if (value.equals(item.optString(field))) {
                return item;
            }
        }
        throw new AssertionError("no " + collection + " with " + field + "=" + value + " in " + all);
    }

    /** Today as the backend writes dates. */
    protected static String today() {
        return java.time.LocalDate.now() + "T10:00:00+01:00";
    }

    /** The highest bar of the screen's chart, once it has data. */
    protected static float chartMax(Activity screen, int id) {
        com.github.mikephil.charting.charts.BarChart chart = on(screen, id);
        await(screen, "chart", () -> chart.getData() != null);
        return chart.getData().getDataSets().get(0).getYMax();
    }

    /** Swipes the row to the left with a finger until its actions show. */
    protected static void swipeOpen(android.view.View row) {
        long start = android.os.SystemClock.uptimeMillis();
        float y = row.getHeight() / 2f;
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 10 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            row.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start + i * 20, action, row.getWidth() * (1 - i / 10f), y, 0));
        }
        Ui.waitFor("swiped", () -> true);
    }
}
