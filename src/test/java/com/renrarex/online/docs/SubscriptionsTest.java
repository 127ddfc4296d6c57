package com.renrarex.online.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import app.navigation3.NavigationHelper;
import app.store.products.SubscriptionRepository;
import stubs.backend.BackendServer;
import stubs.backend.DocumentRoutes;

public class SubscriptionsTest extends DocsTest {

    @Test
    public void plansComeFromTheBackendAndTheStoreLeavesThemUnpaid() throws Exception {
        DocumentRoutes.setPlans(backend, new JSONArray().put(new JSONObject().put("id", 8).put("type", "subscription")
                .put("name", PLAN).put("title", "Paket S").put("description", "Rechnungen und Belege").put("period", "month")
                .put("duration", 1).put("features", new JSONObject().put("test", 1)).put("limitations", new JSONObject())
                .put("prices", new JSONArray().put(new JSONObject().put("values", new JSONArray().put(new JSONObject().put("pricePerDuration", 9.99)))))));
        BackendServer.Tenant tenant = startPaid(true, "documents");
        navigate("subscriptions");
        // the plan came from the backend; without a store the app shows why it can't be bought
        waitForText(activity.getString(R.string.subscription_billing_unavailable));
        assertEquals(1, SubscriptionRepository.getInstance().getSubscriptionTypes().findFeature("test").size());
        assertTrue(tenant.collection("purchase").all().isEmpty());
        assertEquals("trial", tenant.subscription.getString("type"));
    }

    @Test
    public void withoutASubscriptionDocumentsScansAndBankingAnswer403() {
        startLoggedIn();
        for (String route : new String[]{"documents", "document/scan", "banking/turnover"}) {
            NavigationHelper.getInstance().navigateTo(activity, route);
            waitForScreen("error/403");
        }
    }

    @Test
    public void anExpiredSubscriptionLeavesTheDocumentsReadOnly() throws Exception {
        BackendServer.Tenant tenant = startPaid(false, "documents", "storageSpace");
        tenant.subscription.put("isExpired", true);
        SubscriptionRepository.getInstance().loadSubscription();
        navigate("documents");
        menu(R.id.action_add);
        waitForSnack(activity.getString(R.string.error_403_message));
        assertEquals("documents", current());
    }
}
