package com.renrarex.online.docs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.BuhlData.MeinBuero2.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import stubs.backend.BackendServer;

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
}
