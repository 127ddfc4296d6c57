/*
 * Exercises the product screens against the backend stub: a barcode scan that starts a new
 * article, editing and deleting from the list, the sales figures on the detail screen, and
 * removing a stored photo through the form. Where a test scans, it first declares a camera feature
 * on the shadowed package manager and grants the camera permission before any scanner opens. The
 * scan helper feeds one barcode to the scanner activity through its surface callbacks and
 * CameraSource, then returns the result to the form, which must then show the code. Stored
 * articles are checked through the same JSONObject references returned at seeding time.
 */
package com.renrarex.online.contacts;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;

import com.BuhlData.MeinBuero2.R;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.barcode.Barcode;

import org.json.JSONObject;
import org.junit.Test;

import stubs.backend.BackendServer;
import support.Ui;

public class ProductTest extends ContactsTest {

    @Test
    public void scannedEanGoesOnANewProductThatOpensItsDetail() throws Exception {
        BackendServer.Account account = startLoggedIn();
        // An existing article numbered A0100 sets the base for numbering, so the new form is
        // expected to propose A0101.
        account.activeTenant.collection("article").add(new JSONObject().put("number", "A0100").put("title", "Alt"));
        // Both the camera feature and the camera permission are set before the scan screen is
        // opened.
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity form = open(activity, "product/scan", null);
        scan(form, "4006381333931");
        await(form, "next number", () -> "A0101".equals(((EditText) on(form, R.id.edt_number)).getText().toString()));
        click(form, R.id.btn_save_article);
        // Saving without a title is refused with the required-title message, and only the seeded
        // article exists at this point.
        waitForText(form, form.getString(R.string.article_title_field_required));
        type(form, R.id.edt_title, "Schraube M4");
        click(form, R.id.btn_save_article);
        // Two articles are expected after the save: the seeded A0100 and the new one.
        await(form, "stored", () -> account.activeTenant.collection("article").all().size() == 2);
        JSONObject article = stored(account, "article", "title", "Schraube M4");
        assertEquals("A0101", article.getString("number"));
        // The scanned code is stored as the article's first tag.
        assertEquals("4006381333931", article.getJSONArray("tags").getString(0));
        // After the save, the form starts the new article's detail screen, which must show the
        // title.
        Activity detail = next(form);
        waitForText(detail, "Schraube M4");
    }

    /** Points the scanner the form started at a barcode and hands its result back to the form. */
    private void scan(Activity form, String ean) {
        // The scanner is the activity the form started last.
        Activity scanner = next(form);
        SurfaceView surface = on(scanner, R.id.surface_view);
        // Each callback that the scanner registered on the fake surface holder is told that the
        // surface exists, so the scanner carries on as if its view were shown.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        // The barcode is put in view and then cleared, so a later scan in the same test starts
        // from an empty view.
        CameraSource.placeInView(new Barcode(Barcode.EAN_13, ean));
        CameraSource.clearView();
        // The scanner's result is handed back to the form, and the code must then appear as text
        // on the form.
        giveBack(form, scanner);
        waitForText(form, ean);
    }

    @Test
    public void theListEditsAndDeletesProducts() throws Exception {
        BackendServer.Account account = startLoggedIn();
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        JSONObject screw = account.activeTenant.collection("article").add(new JSONObject().put("number", "A0001").put("title", "Schraube")
                .put("priceNet", 1.0).put("priceGross", 1.19).put("vatPercent", 19).put("unit", "Stk"));
        long nut = account.activeTenant.collection("article").add(new JSONObject().put("number", "A0002").put("title", "Mutter")
                .put("priceNet", 0.5).put("priceGross", 0.6).put("vatPercent", 19).put("unit", "Stk")).getLong("id");
        navigate("products");
        rowAction(activity, "Schraube", activity.getString(R.string.action_edit));
        Activity form = next(activity);
        await(form, "loaded", () -> "Schraube".equals(((EditText) on(form, R.id.edt_title)).getText().toString()));
        // The same label check as on new forms, here on a form filled from a stored article.
        assertEquals(java.util.List.of(), Ui.unlabelled(form.getWindow().getDecorView()));
        type(form, R.id.edt_title, "Schraube M5");
        // the form's own scan button
        click(form, R.id.rl_ean_container);
        scan(form, "4006381333948");
        click(form, R.id.btn_save_article);
        await(form, "saved", () -> "Schraube M5".equals(screw.optString("title")));
        // Editing keeps the number A0001 and replaces the tags with the newly scanned code; the
        // number and tags are joined so that one assertion checks both.
        assertEquals("A0001 [\"4006381333948\"]", screw.getString("number") + " " + screw.getJSONArray("tags"));
        // Delete needs its confirmation answered with yes before the article leaves the
        // collection.
        rowAction(activity, "Mutter", activity.getString(R.string.action_delete), activity.getString(R.string.yes));
        await(activity, "deleted", () -> account.activeTenant.collection("article").find(nut) == null);
    }

    @Test
    public void theDetailChartsAndListsTheArticlesSales() throws Exception {
        BackendServer.Account account = startLoggedIn();
        JSONObject screw = account.activeTenant.collection("article").add(new JSONObject().put("number", "A0001").put("title", "Schraube")
                .put("priceNet", 2.5).put("priceGross", 2.98).put("vatPercent", 19).put("unit", "Stk"));
        // One locked invoice dated today whose single position points at the article through
        // metaData type "article" and its id, with 4 units at 2.50 net.
        account.activeTenant.collection("invoice").add(new JSONObject().put("number", "RE-2001").put("state", "locked").put("date", today())
                .put("customerData", new JSONObject().put("name", "Rot AG")).put("positions", new org.json.JSONArray().put(new JSONObject()
                        .put("metaData", new JSONObject().put("type", "article").put("id", screw.getLong("id"))).put("amount", 4).put("priceNet", 2.5))));
        android.os.Bundle args = new android.os.Bundle();
        args.putString("id", String.valueOf(screw.getLong("id")));
        Activity detail = open(activity, "product", args);
        waitForText(detail, "RE-2001");
        waitForText(detail, "Rot AG");
        // sales, orders, amount per order and average price of the last twelve months
        waitForText(detail, "10.00 | 1 | 4.0 | 2.50");
        // The chart's highest value equals the 10.00 of the single invoice.
        assertEquals(10f, chartMax(detail, R.id.sales_statistics_chart), 0.01f);
    }

    @Test
    public void theDetailShowsTheStoredPhotoWhichTheFormRemoves() throws Exception {
        BackendServer.Account account = startLoggedIn();
        // The image record is stored first so that its id can go into the article's image URL,
        // which is built from the tenant id and the image id.
        long image = account.activeTenant.collection("articleImage").add(new JSONObject().put("name", "schraube.jpg").put("mimetype", "image/jpeg")).getLong("id");
        JSONObject screw = account.activeTenant.collection("article").add(new JSONObject().put("number", "A0001").put("title", "Schraube")
                .put("priceNet", 2.5).put("priceGross", 2.98).put("vatPercent", 19).put("unit", "Stk").put("images", new org.json.JSONArray()
                        .put(new JSONObject().put("id", String.valueOf(image)).put("url", "article/image/" + account.activeTenant.id + "/" + image))));
        android.os.Bundle args = new android.os.Bundle();
        args.putString("id", String.valueOf(screw.getLong("id")));
        Activity detail = open(activity, "product", args);
        waitForText(detail, "A0001");
        // The image card must become visible on the detail before the form is opened.
        await(detail, "photo on the detail", () -> on(detail, R.id.article_image_card_view).getVisibility() == android.view.View.VISIBLE);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(4));
        Ui.tapMenu(detail.getWindow().getDecorView(), R.id.edit_Item);
        Activity form = next(detail);
        await(form, "loaded", () -> "Schraube".equals(((EditText) on(form, R.id.edt_title)).getText().toString()));
        // The form's delete button is only awaited once the form has loaded the photo.
        await(form, "photo on the form", () -> on(form, R.id.ib_image_delete).getVisibility() == android.view.View.VISIBLE);
        click(form, R.id.ib_image_delete);
        click(form, R.id.btn_save_article);
        // Saving with the photo removed deletes the image record and empties the article's images
        // array.
        await(form, "photo deleted", () -> account.activeTenant.collection("articleImage").all().isEmpty());
        assertEquals(0, screw.getJSONArray("images").length());
    }

}
