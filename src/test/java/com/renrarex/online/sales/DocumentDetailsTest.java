package com.renrarex.online.sales;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.BuhlData.MeinBuero2.R;
import com.renrarex.online.old.DeliveryDetailsActivity;
import com.renrarex.online.old.OfferDetailsActivity;
import com.renrarex.online.old.OrderDetailsActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import app.navigation3.NavigationHelper;
import support.Ui;

/** The detail screens of orders, offers and delivery notes, opened through their routes, and their state actions. */
public class DocumentDetailsTest extends SalesBase {

    @Test
    public void anOrderIsTurnedIntoADeliveryNoteFromItsDetail() throws Exception {
        startPaid();
        JSONObject order = seed("order", "open", "Epsilon OHG");
        OrderDetailsActivity detail = open("order", order, OrderDetailsActivity.class);
        Ui.waitFor("order shown", () -> Ui.texts(detail.getWindow().getDecorView()).contains("Epsilon OHG"));
        detail.findViewById(R.id.layout_convert_to_invoice).performClick();
        pick(detail.getString(R.string.create_delivery_note));
        Ui.waitFor("delivery note", () -> !tenant.collection("deliveryNote").all().isEmpty());
        assertEquals("Epsilon OHG", tenant.collection("deliveryNote").all().get(0).getJSONObject("customerData").getString("name"));
    }

    @Test
    public void anOfferIsAcceptedFromItsDetail() throws Exception {
        startPaid();
        JSONObject offer = seed("offer", "open", "Zeta GmbH");
        OfferDetailsActivity detail = open("offer", offer, OfferDetailsActivity.class);
        Ui.waitFor("offer shown", () -> Ui.texts(detail.getWindow().getDecorView()).contains("Zeta GmbH"));
        detail.findViewById(R.id.txt_options_lbl).performClick();
        pick(detail.getString(R.string.adopted));
        Ui.waitFor("accepted", () -> "accepted".equals(offer.optString("state")));
    }

    @Test
    public void aDeliveryNoteIsTurnedIntoAnInvoiceFromItsDetail() throws Exception {
        startPaid();
        JSONObject note = seed("deliveryNote", "open", "Eta AG");
        DeliveryDetailsActivity detail = open("deliveryNote", note, DeliveryDetailsActivity.class);
        Ui.waitFor("note shown", () -> Ui.texts(detail.getWindow().getDecorView()).contains("Eta AG"));
        detail.findViewById(R.id.layout_convert_to_invoice).performClick();
        Ui.waitFor("invoice", () -> !tenant.collection("invoice").all().isEmpty());
        assertEquals("invoiced", note.getString("state"));
        assertEquals("Eta AG", tenant.collection("invoice").all().get(0).getJSONObject("customerData").getString("name"));
    }

    private JSONObject seed(String kind, String state, String customer) throws Exception {
        JSONObject position = new JSONObject().put("title", "Beratung").put("amount", 2).put("priceNet", 50).put("vatPercent", 19)
                .put("totalNetAd", 100).put("totalGrossAd", 119).put("metaData", new JSONObject().put("type", "custom"));
        return tenant.collection(kind).add(new JSONObject().put("type", kind).put("state", state).put("number", kind.substring(0, 2).toUpperCase() + "-1")
                .put("date", "2026-12-01").put("customerId", "1").put("customerData", new JSONObject().put("name", customer).put("kind", "company"))
                .put("positions", new JSONArray().put(position)).put("priceKind", "net").put("totalNet", 100.0).put("totalGross", 119.0)
                .put("vat", new JSONObject().put("19", 19.0)).put("history", new JSONArray()).put("relatedTransactions", new JSONArray())
                .put("infoSectionFields", new JSONArray()).put("infoSectionCustomFields", new JSONArray()));
    }

    /** Opens the document's route as the app's navigation does and builds the detail activity it starts. */
    private <T extends Activity> T open(String route, JSONObject doc, Class<T> type) throws Exception {
        Bundle args = new Bundle();
        args.putString("id", String.valueOf(doc.getLong("id")));
        NavigationHelper.getInstance().navigate(activity, route, args);
        Intent started = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(type.getName(), started.getComponent().getClassName());
        T opened = Robolectric.buildActivity(type, started).setup().get();
        Ui.waitFor("open", () -> true);
        return opened;
    }

    /** Picks the entry of the open sheet's list that shows the text. */
    private static void pick(String text) {
        ListView list = find(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (text.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(null, i, i);
                Ui.waitFor("pick", () -> true);
                return;
            }
        }
        throw new AssertionError("no " + text + " in the sheet");
    }

    private static ListView find(android.view.View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = find(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
