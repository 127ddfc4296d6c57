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

public class ProductTest extends ContactsTest {

    @Test
    public void scannedEanGoesOnANewProductThatOpensItsDetail() throws Exception {
        BackendServer.Account account = startLoggedIn();
        account.activeTenant.collection("article").add(new JSONObject().put("number", "A0100").put("title", "Alt"));
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Activity form = open(activity, "product/scan", null);
        Activity scanner = next(form);
        SurfaceView surface = on(scanner, R.id.surface_view);
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(surface.getHolder());
        }
        CameraSource.placeInView(new Barcode(Barcode.EAN_13, "4006381333931"));
        CameraSource.clearView();
        giveBack(form, scanner);
        waitForText(form, "4006381333931");
        await(form, "next number", () -> "A0101".equals(((EditText) on(form, R.id.edt_number)).getText().toString()));
        click(form, R.id.btn_save_article);
        waitForText(form, form.getString(R.string.article_title_field_required));
        type(form, R.id.edt_title, "Schraube M4");
        click(form, R.id.btn_save_article);
        await(form, "stored", () -> account.activeTenant.collection("article").all().size() == 2);
        JSONObject article = stored(account, "article", "title", "Schraube M4");
        assertEquals("A0101", article.getString("number"));
        assertEquals("4006381333931", article.getJSONArray("tags").getString(0));
        Activity detail = next(form);
        waitForText(detail, "Schraube M4");
    }
}
