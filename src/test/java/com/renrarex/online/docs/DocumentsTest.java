package com.renrarex.online.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import com.geniusscansdk.scanflow.ScanActivity;

import stubs.backend.BackendServer;
import stubs.backend.DocumentRoutes;
import support.Ui;

public class DocumentsTest extends DocsTest {

    @Test
    public void listOpensADocumentAndDeletesIt() throws Exception {
        BackendServer.Tenant tenant = startPaid(false, "documents", "storageSpace");
        for (String name : new String[]{"Quittung Mai", "Vertrag Miete"}) {
            tenant.collection("file").add(new JSONObject().put("name", name + ".pdf").put("mimetype", "application/pdf").put("size", 3)
                    .put("notes", "").put("isAssigned", false).put("tags", new JSONArray()).put("origin", "upload").put("type", "")
                    .put("url", "").put("thumbnailUrl", "").put("syncToMbk", false).put("createdAt", "2024-05-02T10:00:00.000Z"));
        }
        navigate("documents");
        waitForText("Vertrag Miete");
        clickText("Quittung Mai");
        waitForScreen("document");
        waitForText("Quittung Mai");
        menu(R.id.action_delete);
        dialogClick(R.id.tv_positive);
        waitForScreen("documents");
        assertEquals(1, tenant.collection("file").all().size());
        assertEquals("Vertrag Miete.pdf", tenant.collection("file").all().get(0).getString("name"));
        assertNull(tenant.collection("file").find(1));
    }

    @Test
    public void aPickedFileIsUploadedWithNameTagAndNotes() throws Exception {
        BackendServer.Tenant tenant = startPaid(false, "documents", "storageSpace");
        byte[] pdf = "%PDF-1.4 Rechnung".getBytes(StandardCharsets.UTF_8);
        File file = new File(activity.getCacheDir(), "scan-0001.pdf");
        Files.write(file.toPath(), pdf);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        navigate("document/file");
        Ui.waitFor("file picker", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        waitForText("scan-0001");
        type(R.id.et_name, "Rechnung Mai");
        type(R.id.tl_tags, "Miete");
        click(R.id.iv_add);
        type(R.id.et_notes, "bezahlt");
        menu(R.id.action_save);
        Ui.waitFor("upload", () -> tenant.collection("file").all().size() == 1
                && tenant.collection("file").all().get(0).optString("notes").equals("bezahlt"));
        JSONObject stored = tenant.collection("file").all().get(0);
        assertTrue(stored.getString("name").startsWith("Rechnung Mai"));
        assertTrue(stored.getJSONArray("tags").toString().contains("\"label\":\"Miete\""));
        assertArrayEquals(pdf, DocumentRoutes.fileContent(tenant, stored.getLong("id")));
        waitForText("Rechnung Mai");
    }

    @Test
    public void aCameraScanEndsInTheScannerLicenceRefusal() throws Exception {
        BackendServer.Tenant tenant = startPaid(false, "documents", "storageSpace", "scans");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        navigate("document/scans");
        Ui.waitFor("scanner", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        ScanActivity sdk = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        assertTrue(sdk.isFinishing());
        ShadowActivity scanner = shadowOf(sdk);
        shadowOf(activity).receiveResult(scan, scanner.getResultCode(), scanner.getResultIntent());
        Ui.waitFor("refusal", () -> true);
        assertEquals("document/scans", current());
        assertTrue(tenant.collection("file").all().isEmpty());
    }
}
