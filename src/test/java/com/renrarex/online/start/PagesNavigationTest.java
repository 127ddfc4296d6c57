/*
 * Checks three things: the legal pages opened from the login screen, the error routes, and moving
 * between screens by the bottom bar, the more menu, a tablet's side list and back. Each test
 * starts through StartBase, logged out or in, and tells screens apart by their route names through
 * waitForScreen and current(). Web pages are checked by the URL the content fragment's web view
 * last loaded. The banner test steps the main looper frame by frame to follow its animation.
 */
package com.renrarex.online.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;

import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import app.navigation3.NavigationHelper;
import stubs.backend.BackendServer;
import support.Ui;

/** The legal pages from the session screens, the error routes and the app's navigation with back. */
public class PagesNavigationTest extends StartBase {

    @Test
    public void legalPagesOpenFromTheLoginScreenAndBackReturns() {
        start();
        waitForScreen("login");
        // logged out, the bottom bar is off the screen and the page links at the bottom are tapped
        assertFalse(view(R.id.nl_navigation).getGlobalVisibleRect(new Rect()));
        click(R.id.tv_legal_notice);
        waitForScreen("legalNotice");
        assertEquals(activity.getString(R.string.url_legal_notice), loaded());
        // Back must return to login rather than close the activity, so the legal page sits above
        // login on the back stack.
        activity.onBackPressed();
        waitForScreen("login");
        click(R.id.tv_privacy_policy);
        waitForScreen("privacyPolicy");
        assertEquals(activity.getString(R.string.url_data_protection), loaded());
        activity.onBackPressed();
        waitForScreen("login");
    }

    @Test
    public void theDevelopmentBannersIconBelowTheToolbarShowsAndHidesTheUrl() {
        startLoggedIn();
        View toolbar = view(R.id.tb_main);
        View text = view(R.id.tv_warning);
        // collapsed, the text lies behind the toolbar and only the icon row shows below it
        frames("collapsed", () -> top(text) + text.getHeight() <= top(toolbar) + toolbar.getHeight());
        // The icon row starts at or below the toolbar's bottom edge, so the icon stays tappable
        // while the text is hidden.
        assertTrue(top(view(R.id.iv_warning)) >= top(toolbar) + toolbar.getHeight());
        click(R.id.iv_warning);
        // Expanded means the text's top has moved to or below the toolbar's bottom; it then shows
        // the stub backend's URL.
        frames("expanded", () -> top(text) >= top(toolbar) + toolbar.getHeight());
        assertTrue(shown(), shown().contains(backend.url()));
        click(R.id.iv_warning);
        frames("collapsed again", () -> top(text) + text.getHeight() <= top(toolbar) + toolbar.getHeight());
    }

    /** Runs the frames of the banner's animation until the condition holds. */
    private static void frames(String what, java.util.function.BooleanSupplier condition) {
        Ui.waitFor(what, () -> {
            // Each pass advances the main looper by 16 ms, about one frame at 60 Hz, before
            // testing, so the wait repeats until the animation reaches the wanted position.
            shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16));
            return condition.getAsBoolean();
        });
    }

    private static int top(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Index 1 is the y of the window location, so toolbar and banner are compared in the same
        // window frame.
        return at[1];
    }

    /** The page the screen's web view was asked to load. */
    private String loaded() {
        // The content fragment's root view is cast straight to WebView, so this works only while a
        // web page screen fills the content frame.
        return shadowOf((WebView) activity.getSupportFragmentManager().findFragmentById(R.id.fl_content).getView()).getLastLoadedUrl();
    }

    @Test
    public void termsAvvAndTheErrorPagesForbiddenConflictAndNotFound() {
        startLoggedIn();
        navigate("termsAndConditions");
        assertEquals(activity.getString(R.string.url_terms_and_conditions), loaded());
        navigate("avv");
        // Only the ending is compared, against the URL-encoded AVV address, so that address
        // reaches the web view embedded in a longer URL.
        assertTrue(loaded(), loaded().endsWith(Uri.encode(activity.getString(R.string.url_avv))));
        // the tenant's plan has no users module: the route is refused with the 403 page
        NavigationHelper.getInstance().navigateTo(activity, "settings/users");
        Ui.waitFor("403", () -> current().startsWith("error/403"));
        waitForText(activity.getString(R.string.error_403_message));
        // The 409 page is reached directly by navigate, while the 403 and 404 routes go through
        // NavigationHelper and are awaited by prefix only.
        navigate("error/409");
        waitForText(activity.getString(R.string.error_409_message));
        NavigationHelper.getInstance().navigateTo(activity, "no/such/route");
        Ui.waitFor("404", () -> current().startsWith("error/404"));
        waitForText(activity.getString(R.string.error_404_message));
    }

    @Test
    public void theNavigationOpensItsScreensAndBackReturnsToTheDashboard() {
        startLoggedIn();
        click(R.id.view_item_1);
        waitForScreen("search");
        activity.onBackPressed();
        waitForScreen("dashboard");
        // on a phone the other screens are in the bottom bar's more menu
        click(R.id.iv_item_2);
        clickText(activity.getString(R.string.nav_todos));
        waitForScreen("todos");
        activity.onBackPressed();
        waitForScreen("dashboard");
        // the more menu's header stays on the screen: the settings gear and the initials (tenant switch)
        click(R.id.iv_item_2);
        // The gear is checked by its content description, which must be the settings string.
        assertEquals(activity.getString(R.string.settings), view(R.id.iv_settings).getContentDescription());
        click(R.id.iv_settings);
        waitForScreen("settings");
        activity.onBackPressed();
        waitForScreen("dashboard");
        click(R.id.iv_item_2);
        click(R.id.iv_initials);
        waitForScreen("tenant/switch");
        // the development banner leaves the toolbar's back arrow free
        Ui.tapBack(activity.getWindow().getDecorView());
        waitForScreen("dashboard");
        // the "Neu" list opens its first entry
        click(R.id.view_item_3);
        clickText(activity.getString(R.string.nav_todo_new));
        waitForScreen("todo/new");
    }

    @Test
    public void aListShowsTheBarAndItsLastRowIsTappedAboveIt() throws Exception {
        BackendServer.Account account = startLoggedIn();
        for (int i = 1; i <= 12; i++) {
            // Twelve rows make the list scroll, so its last row is reached by scrolling and must
            // still take a tap with the bottom bar shown.
            account.activeTenant.collection("customer").add(new JSONObject().put("companyName", "Kunde " + i).put("number", "K-" + i));
        }
        click(R.id.iv_item_2);
        clickText(activity.getString(R.string.customers));
        waitForScreen("customers");
        // Here the bar is on the screen, unlike on the login screen where its visible rect is
        // empty.
        assertTrue(view(R.id.nl_navigation).getGlobalVisibleRect(new Rect()));
        RecyclerView list = view(R.id.rv_items);
        Ui.waitFor("customers", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 12);
        int last = list.getAdapter().getItemCount() - 1;
        list.scrollToPosition(last);
        Ui.waitFor("last row", () -> list.findViewHolderForAdapterPosition(last) != null);
        Ui.tap(list.findViewHolderForAdapterPosition(last).itemView);
        // A customer opens in another activity, so success is a started activity intent rather
        // than a new route.
        Ui.waitFor("customer opened", () -> shadowOf(activity).peekNextStartedActivity() != null);
    }

    @Test
    @Config(qualifiers = "sw600dp-w1000dp-h1400dp")
    public void onATabletTheSideListOpensItsScreens() {
        startLoggedIn();
        assertEquals(null, activity.findViewById(R.id.view_item_1));
        clickText(activity.getString(R.string.nav_todos));
        waitForScreen("todos");
    }

    @Test
    public void aFavouritePickedInTheMoreMenuOpensItsScreen() {
        startLoggedIn();
        click(R.id.iv_item_2);
        click(R.id.iv_item_0);
        View todos = Ui.findTextIn(view(R.id.cl_more), activity.getString(R.string.nav_todos));
        while (!todos.isClickable()) {
            todos = (View) todos.getParent();
        }
        Ui.tap(todos);
        Ui.waitFor("favourite", () -> true);
        click(R.id.iv_item_2);
        waitForScreen("dashboard");
        // The favourites are stored as a JSON array string in the default shared preferences, and
        // the picked route must come first.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(activity).getString("pref_navigation_favorite", "").startsWith("[\"todos\""));
        click(R.id.iv_item_2);
        click(R.id.iv_item_0);
        waitForScreen("todos");
    }
}
