package com.renrarex.online.start;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.BuhlData.MeinBuero2.R;

import org.junit.Test;

import app.navigation3.NavigationHelper;
import support.Ui;

/** The legal pages from the session screens, the error routes and the app's navigation with back. */
public class PagesNavigationTest extends StartBase {

    @Test
    public void legalPagesOpenFromTheLoginScreenAndBackReturns() {
        start();
        waitForScreen("login");
        click(R.id.tv_legal_notice);
        waitForScreen("legalNotice");
        activity.onBackPressed();
        waitForScreen("login");
        click(R.id.tv_privacy_policy);
        waitForScreen("privacyPolicy");
        activity.onBackPressed();
        waitForScreen("login");
    }

    @Test
    public void termsAvvAndErrorRoutesAndAnUnknownRouteGivesTheNotFoundPage() {
        startLoggedIn();
        for (String route : new String[]{"termsAndConditions", "avv", "error/403", "error/409"}) {
            navigate(route);
        }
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
        clickText(activity.getString(R.string.nav_todos));
        waitForScreen("todos");
        activity.onBackPressed();
        waitForScreen("dashboard");
    }

    @Test
    public void aFavouritePickedInTheMoreMenuOpensItsScreen() {
        startLoggedIn();
        click(R.id.iv_item_2);
        click(R.id.iv_item_0);
        View todos = find(view(R.id.cl_more), activity.getString(R.string.nav_todos));
        while (!todos.isClickable()) {
            todos = (View) todos.getParent();
        }
        todos.performClick();
        Ui.waitFor("favourite", () -> true);
        click(R.id.iv_item_2);
        waitForScreen("dashboard");
        click(R.id.iv_item_2);
        click(R.id.iv_item_0);
        waitForScreen("todos");
    }
}
