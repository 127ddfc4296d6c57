/*
 * Covers plans and store purchases. Plans come from the stub backend through
 * DocumentRoutes.setPlans. On the tests that carry its Config, the Store shadow replaces the Play
 * Billing client, so the app sees only the products, owned purchases and acknowledgements the test
 * controls. Store keeps this in static lists that live across tests; the row test empties PRODUCTS
 * and ASKED before filling them. The tests without the shadow check the screen when billing is
 * unavailable, a tenant without a plan, the 403 on paid routes and an expired subscription's
 * read-only list.
 */
package com.renrarex.online.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.BuhlData.MeinBuero2.R;
import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PriceChangeConfirmationListener;
import com.android.billingclient.api.PriceChangeFlowParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.account.Session;
import app.navigation3.NavigationHelper;
import app.store.products.SubscriptionRepository;
import stubs.backend.BackendServer;
import stubs.backend.DocumentRoutes;
import support.Ui;

public class SubscriptionsTest extends DocsTest {

    @Test
    public void plansComeFromTheBackendAndTheStoreLeavesThemUnpaid() throws Exception {
        // A single monthly plan with one feature named test and a price of 9.99 per duration.
        DocumentRoutes.setPlans(backend, new JSONArray().put(new JSONObject().put("id", 8).put("type", "subscription")
                .put("name", PLAN).put("title", "Paket S").put("description", "Rechnungen und Belege").put("period", "month")
                .put("duration", 1).put("features", new JSONObject().put("test", 1)).put("limitations", new JSONObject())
                .put("prices", new JSONArray().put(new JSONObject().put("values", new JSONArray().put(new JSONObject().put("pricePerDuration", 9.99)))))));
        BackendServer.Tenant tenant = startPaid(true, "documents");
        navigate("subscriptions");
        // the plan came from the backend; without a store the app shows why it can't be bought
        waitForText(activity.getString(R.string.subscription_billing_unavailable));
        // findFeature("test") returning one plan shows that the backend's plan reached the
        // repository, even though nothing can be bought.
        assertEquals(1, SubscriptionRepository.getInstance().getSubscriptionTypes().findFeature("test").size());
        assertTrue(tenant.collection("purchase").all().isEmpty());
        // Nothing is bought: the backend holds no purchase record and the tenant's subscription
        // stays a trial.
        assertEquals("trial", tenant.subscription.getString("type"));
    }

    @Test
    @Config(shadows = Store.class)
    public void eachPlanHasItsOwnRowAndTheStoreIsAskedForTheChosenOne() throws Exception {
        JSONArray plans = new JSONArray();
        // Each row holds the backend plan name, its title, the store product id and the price in
        // micros; 6490000 micros are 6.49 EUR.
        String[][] offered = {{"xs_mobile_month_2021_09", "Paket XS", "mbo_3_p1m_s", "6490000"}, {"s_mobile_month_2021_09", "Paket S", "mbo_3_p1m_m", "17900000"},
                {"xs_mobile_year_2021_09", "Paket XS", "mbo_3_p1y_s", "70800000"}, {"s_mobile_year_2021_09", "Paket S", "mbo_3_p1y_m", "193200000"}};
        // These static lists live across tests, so they are emptied before this test fills them.
        Store.PRODUCTS.clear();
        Store.ASKED.clear();
        for (String[] plan : offered) {
            // Ids come from the array's length before each put, so they run from 1 to 4.
            plans.put(new JSONObject().put("id", plans.length() + 1).put("type", "subscription").put("name", plan[0]).put("title", plan[1])
                    .put("description", "").put("duration", 1).put("features", new JSONObject().put("test", 1)).put("limitations", new JSONObject()));
            // Each product is built from its JSON form, with the store's product id rather than
            // the backend's plan name.
            Store.PRODUCTS.add(new SkuDetails(new JSONObject().put("productId", plan[2]).put("type", "subs").put("title", plan[1])
                    .put("price_amount_micros", Long.parseLong(plan[3])).put("price_currency_code", "EUR").toString()));
        }
        DocumentRoutes.setPlans(backend, plans);
        BackendServer.Tenant tenant = startPaid(true, "documents");
        navigate("subscriptions");
        RecyclerView rows = view(R.id.rv_plans);
        // mbo_3_p1m_m and mbo_3_p1y_m are the monthly and yearly Paket S products; an id
        // containing p1m picks the monthly tab, any other the yearly tab.
        for (String period : new String[]{"mbo_3_p1m_m", "mbo_3_p1y_m"}) {
            clickText(activity.getString(period.contains("p1m") ? R.string.monthly_lbl : R.string.yearly_lbl));
            // Each tab lists the period's two plans, XS first and S second.
            Ui.waitFor("two plans", () -> rows.getAdapter().getItemCount() == 2);
            assertEquals(List.of("Paket XS", "Paket S"), List.of(title(row(rows, 0)), title(row(rows, 1))));
            // Tapping the second row must select it alone; apply must then launch the store's flow
            // for that period's S product.
            Ui.tap(row(rows, 1));
            Ui.waitFor("Paket S chosen", () -> row(rows, 1).isSelected() && !row(rows, 0).isSelected());
            assertEquals("Paket S", title(row(rows, 1)));
            click(R.id.tv_apply);
            Ui.waitFor("the store asked", () -> Store.ASKED.contains(period));
            // the user closes the store's payment sheet: nothing is bought
            Store.listener.onPurchasesUpdated(BillingResult.newBuilder().setResponseCode(1).build(), null);
            // Response code 1 is the billing library's user-cancelled code; with no purchases
            // reported, the app must take down its wait overlay.
            Ui.waitFor("sheet closed", () -> !view(R.id.wl_wait).isShown());
        }
        // Both periods were asked for, in tab order, and the backend still holds no purchase.
        assertEquals(List.of("mbo_3_p1m_m", "mbo_3_p1y_m"), Store.ASKED);
        assertTrue(tenant.collection("purchase").all().isEmpty());
    }

    /** The list's row at the position, scrolled to as a finger scrolls. */
    private static View row(RecyclerView rows, int position) {
        // A RecyclerView keeps holders only for rows that are laid out, so the list is scrolled
        // first and the wait lets layout run before the holder is read.
        rows.scrollToPosition(position);
        Ui.waitFor("row " + position, () -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(View row) {
        // String.valueOf turns the CharSequence into a String, so the titles compare by value in
        // the list equality checks.
        return String.valueOf(((TextView) row.findViewById(R.id.tv_title)).getText());
    }

    @Test
    @Config(shadows = Store.class)
    public void purchasesOwnedInTheStoreAreResentAtLogin() throws Exception {
        // An unacknowledged subs purchase is in the store before the login.
        Store.OWNED.put("subs", List.of(purchase("mbo_3_p1m_m", "plan-token")));
        // The login must query the owned purchases, post each one to the backend's purchase
        // collection and acknowledge its token.
        List<JSONObject> sent = startLoggedIn().activeTenant.collection("purchase").all();
        assertEquals(1, sent.size());
        assertEquals("mbo_3_p1m_m", sent.get(0).getString("subscriptionId"));
        assertEquals("plan-token", sent.get(0).getString("purchaseToken"));
        assertEquals(List.of("plan-token"), Store.ACKNOWLEDGED);
    }

    private static Purchase purchase(String sku, String token) throws Exception {
        // The token also forms the order id, so each purchase built here gets its own.
        return new Purchase(new JSONObject().put("orderId", "GPA." + token).put("productId", sku).put("purchaseToken", token)
                .put("purchaseState", 0).put("acknowledged", false).toString(), "");
    }

    /**
     * The Play store of a test: the app's billing client sees what the test put in OWNED and the products in PRODUCTS;
     * acknowledged tokens and the products whose payment sheet the app asked for are noted.
     */
    @Implements(className = "com.android.billingclient.api.BillingClient$Builder", isInAndroidSdk = false)
    public static class Store {
        /**
         * Owned purchases keyed by product type, as queryPurchasesAsync looks them up; a type
         * without an entry gets an empty list.
         */
        static final Map<String, List<Purchase>> OWNED = new HashMap<>();
        /**
         * Tokens in the order in which acknowledgePurchase received them.
         */
        static final List<String> ACKNOWLEDGED = new ArrayList<>();
        static final List<SkuDetails> PRODUCTS = new ArrayList<>();
        /**
         * The product id of the first product in each launchBillingFlow call, in call order.
         */
        static final List<String> ASKED = new ArrayList<>();
        /**
         * The app's purchases listener, kept so that a test can report a purchase update to the
         * app.
         */
        static PurchasesUpdatedListener listener;
        /**
         * Robolectric injects the real Builder here, so setListener can return it and the app's
         * call chain goes on.
         */
        @RealObject
        private BillingClient.Builder builder;

        /**
         * Stands in for Builder.setListener: it keeps the listener in the static field and returns
         * the builder without calling the real setter.
         */
        @Implementation
        public BillingClient.Builder setListener(PurchasesUpdatedListener purchasesListener) {
            listener = purchasesListener;
            return builder;
        }

        /**
         * Stands in for Builder.build with a BillingClient that answers the app's calls at once,
         * on the caller's thread, with response code 0; the calls these tests don't use throw
         * UnsupportedOperationException.
         */
        @Implementation
        public BillingClient build() {
            BillingResult ok = BillingResult.newBuilder().setResponseCode(0).build();
            return new BillingClient() {
                // Setup finishes inside startConnection, before the call returns.
                @Override public void startConnection(BillingClientStateListener listener) { listener.onBillingSetupFinished(ok); }
                @Override public boolean isReady() { return true; }
                @Override public int getConnectionState() { return ConnectionState.CONNECTED; }
                // Keeps the PRODUCTS entries whose id is in the query's SKU list, in PRODUCTS'
                // order; ids with no product are left out.
                @Override public void querySkuDetailsAsync(SkuDetailsParams p, SkuDetailsResponseListener l) {
                    List<SkuDetails> listed = new ArrayList<>();
                    for (SkuDetails product : PRODUCTS) {
                        if (p.getSkusList().contains(product.getSku())) {
                            listed.add(product);
                        }
                    }
                    l.onSkuDetailsResponse(ok, listed);
                }
                @Override public void queryPurchasesAsync(String type, PurchasesResponseListener l) { l.onQueryPurchasesResponse(ok, OWNED.getOrDefault(type, List.of())); }
                @Override public void acknowledgePurchase(AcknowledgePurchaseParams p, AcknowledgePurchaseResponseListener l) {
                    // The token is recorded before the answer, so it is already in ACKNOWLEDGED
                    // when the app is told the acknowledgement succeeded.
                    ACKNOWLEDGED.add(p.getPurchaseToken());
                    l.onAcknowledgePurchaseResponse(ok);
                }
                @Override public void consumeAsync(ConsumeParams p, ConsumeResponseListener l) { throw new UnsupportedOperationException(); }
                @Override public BillingResult isFeatureSupported(String feature) { throw new UnsupportedOperationException(); }
                // Records the flow's first product and reports success without showing any sheet;
                // a purchase result comes only if a test calls listener.onPurchasesUpdated.
                @Override public BillingResult launchBillingFlow(Activity a, BillingFlowParams p) {
                    // the library's getter of the flow's products is named zzj
                    ASKED.add(p.zzj().get(0).getSku());
                    return ok;
                }
                @Override public Purchase.PurchasesResult queryPurchases(String type) { throw new UnsupportedOperationException(); }
                @Override public void endConnection() { }
                @Override public void launchPriceChangeConfirmationFlow(Activity a, PriceChangeFlowParams p, PriceChangeConfirmationListener l) {
                    throw new UnsupportedOperationException();
                }
                @Override public void queryPurchaseHistoryAsync(String type, PurchaseHistoryResponseListener l) { throw new UnsupportedOperationException(); }
            };
        }
    }

    @Test
    public void aTenantWithoutAPlanIsSentToThePlansWithReadOnlyListsAndClosingThemLogsOut() {
        // With an empty plan list, a tenant without a plan has nothing to choose.
        DocumentRoutes.setPlans(backend, new JSONArray());
        // The tenant from startLoggedIn has no plan and lands on the plans screen.
        startLoggedIn();
        waitForScreen("subscriptions");
        waitForText(activity.getString(R.string.subscription_no_subscriptions_available));
        navigate("customers");
        // Without a plan, the customers list shows no add action.
        assertFalse(menuShows(R.id.action_add));
        // Back from customers returns to the plans, and back from the plans ends the session at
        // login.
        activity.onBackPressed();
        waitForScreen("subscriptions");
        activity.onBackPressed();
        waitForScreen("login");
        assertFalse(Session.getInstance().isLoggedIn());
    }

    @Test
    public void withoutASubscriptionDocumentsScansAndBankingAnswer403() {
        startLoggedIn();
        // Each route is opened directly through NavigationHelper, and every one must end on the
        // 403 screen.
        for (String route : new String[]{"documents", "document/scan", "banking/turnover"}) {
            NavigationHelper.getInstance().navigateTo(activity, route);
            waitForScreen("error/403");
        }
    }

    @Test
    public void anExpiredSubscriptionLeavesTheDocumentsReadOnly() throws Exception {
        BackendServer.Tenant tenant = startPaid(false, "documents", "storageSpace");
        // loadSubscription is called so the repository picks up the changed subscription before
        // the list opens.
        tenant.subscription.put("isExpired", true);
        SubscriptionRepository.getInstance().loadSubscription();
        navigate("documents");
        // Without the add action the list is read-only.
        assertFalse(menuShows(R.id.action_add));
    }
}
