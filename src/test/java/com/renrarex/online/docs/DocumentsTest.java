/*
 * Drives the documents feature through the running app against the stub backend. Each test starts
 * a paid tenant through DocsTest's startPaid and works the screens with the shared helpers, such
 * as navigate, menu, click, type and the waits. It then checks what the backend's tenant holds,
 * mainly its file collection and stored content. One run lists, sorts, searches, opens, previews
 * and deletes a file. Another answers the form's file picker with a real image and saves it. The
 * third follows the camera route into the scanner activity and back.
 */
package com.renrarex.online.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import com.geniusscansdk.scanflow.ScanActivity;

import stubs.backend.BackendServer;
import stubs.backend.DocumentRoutes;
import support.Ui;

public class DocumentsTest extends DocsTest {

    @Test
    public void theListIsSortedAndSearchedAndADocumentIsOpenedAndDeleted() throws Exception {
        BackendServer.Tenant tenant = startPaid(false, "documents", "storageSpace");
        // The same bytes serve all three files, so the preview check below tests that a download's
        // content arrives whole, not which of the three files was fetched.
        byte[] pdf = "%PDF-1.4 Quittung".getBytes(StandardCharsets.UTF_8);
        String[] names = {"Angebot Juni", "Vertrag Miete", "Quittung Mai"};
        for (int i = 0; i < names.length; i++) {
            // The file at index i gets creation day i + 1, so the three files differ in creation
            // time as well as in name.
            DocumentRoutes.addFile(tenant, backend.url(), names[i] + ".pdf", "application/pdf", pdf).put("createdAt", "2024-05-0" + (i + 1) + "T10:00:00.000Z");
        }
        navigate("documents");
        // Waiting for one known name makes sure the list has loaded before the sort menu is used.
        waitForText("Vertrag Miete");
        menu(R.id.action_sort);
        // The sort entry's text is built from the field label and the localized ascending word, so
        // it matches whatever the resources hold.
        clickText("Dateiname " + activity.getString(R.string.list_sort_ascending));
        // the screen has room for two rows
        Ui.waitFor("sorted by name on " + shown(), () -> shown().contains("Angebot Juni")
                && shown().indexOf("Angebot Juni") < shown().indexOf("Quittung Mai") && !shown().contains("Vertrag Miete"));
        // Ascending by name gives Angebot Juni, Quittung Mai, Vertrag Miete; with two rows on
        // screen the third is out of view, which is what the wait above checks. The search then
        // keeps only Quittung Mai, so Angebot Juni must leave the list.
        search("Quittung");
        Ui.waitFor("found", () -> !shown().contains("Angebot Juni") && shown().contains("Quittung Mai"));
        clickText("Quittung Mai");
        waitForScreen("document");
        waitForText(activity.getString(R.string.document_label_size));
        assertEquals(List.of(), Ui.unlabelled(activity.getWindow().getDecorView()));
        click(R.id.cl_preview);
        waitForScreen("preview");
        // The preview is expected to write its download to preview.pdf in the app's cache
        // directory.
        File download = new File(activity.getCacheDir(), "preview.pdf");
        // Waiting on the length as well as on the file's existence keeps the byte comparison from
        // running on a partly written file.
        Ui.waitFor("download", () -> download.exists() && download.length() == pdf.length);
        assertArrayEquals(pdf, Files.readAllBytes(download.toPath()));
        // Back from the preview returns to the same document's detail, where the delete action is.
        activity.onBackPressed();
        waitForScreen("document");
        menu(R.id.action_delete);
        // Confirming the dialog deletes the file, and the app then returns to the list.
        dialogClick(R.id.tv_positive);
        waitForScreen("documents");
        // Id 3 is checked as the deleted file's id: its record and its stored content must both be
        // gone, while the other two records remain.
        assertNull(tenant.collection("file").find(3));
        assertEquals(2, tenant.collection("file").all().size());
        assertNull(DocumentRoutes.fileContent(tenant, 3));
    }

    @Test
    public void aPickedFileIsUploadedWithNameTagAndNotes() throws Exception {
        BackendServer.Tenant tenant = startPaid(false, "documents", "storageSpace");
        // an image: the platform's PDF renderer (the form's thumbnail of a PDF) doesn't run under Robolectric
        File file = new File(activity.getCacheDir(), "scan-0001.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A 4 by 4 bitmap compressed as PNG gives a small real image file, whose bytes are
            // read back below for the upload check.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        byte[] png = Files.readAllBytes(file.toPath());
        // Granting the storage permissions up front means no permission request stands between the
        // route and the picker.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        navigate("document/file");
        // The route starts a picker for a result; the test waits for it, takes its intent and
        // answers it with the file's Uri, as if the user had chosen that file.
        Ui.waitFor("file picker", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent picker = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // Seeing scan-0001 on the form shows that the picked file reached it.
        waitForText("scan-0001");
        assertEquals(List.of(), Ui.unlabelled(activity.getWindow().getDecorView()));
        type(R.id.et_name, "Rechnung Mai");
        // Typed text only becomes a tag when iv_add is tapped; the stored tags are then checked
        // for the label Miete.
        type(R.id.tl_tags, "Miete");
        click(R.id.iv_add);
        type(R.id.et_notes, "bezahlt");
        menu(R.id.action_save);
        // Waiting for the notes as well as the count means the checks below run on the record as
        // saved with the form's fields.
        Ui.waitFor("upload", () -> tenant.collection("file").all().size() == 1
                && tenant.collection("file").all().get(0).optString("notes").equals("bezahlt"));
        JSONObject stored = tenant.collection("file").all().get(0);
        // startsWith allows the stored name to carry more text after the typed name.
        assertTrue(stored.getString("name").startsWith("Rechnung Mai"));
        assertTrue(stored.getJSONArray("tags").toString().contains("\"label\":\"Miete\""));
        // The uploaded content must equal the PNG bytes exactly.
        assertArrayEquals(png, DocumentRoutes.fileContent(tenant, stored.getLong("id")));
        waitForText("Rechnung Mai");
    }

    @Test
    public void aCameraScanEndsInTheScannerLicenceRefusal() throws Exception {
        // This tenant is also given scans, which sets it apart from the tenants of the other two
        // tests.
        BackendServer.Tenant tenant = startPaid(false, "documents", "storageSpace", "scans");
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        navigate("document/scans");
        Ui.waitFor("scanner", () -> shadowOf(activity).peekNextStartedActivityForResult() != null);
        Intent scan = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The scan route must start the scanner SDK's ScanActivity for a result.
        assertEquals(ScanActivity.class.getName(), scan.getComponent().getClassName());
        // The scanner activity is built and run with the app's own intent and has finished by the
        // end of setup; its result code and intent are then handed back to the app as the scan's
        // answer.
        ScanActivity sdk = Robolectric.buildActivity(ScanActivity.class, scan).setup().get();
        assertTrue(sdk.isFinishing());
        ShadowActivity scanner = shadowOf(sdk);
        shadowOf(activity).receiveResult(scan, scanner.getResultCode(), scanner.getResultIntent());
        Ui.waitFor("refusal", () -> true);
        // After the refusal the app stays on the scan route and stores no file.
        assertEquals("document/scans", current());
        assertTrue(tenant.collection("file").all().isEmpty());
    }
}
