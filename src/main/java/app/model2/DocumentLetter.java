/*
 * Parses a document response. The flag chooses whether the "cancellation" or the "invoice" entry
 * becomes the Invoice3, and the "letterElements" entry is parsed into a Document3 next to it.
 */
package app.model2;

import org.json.JSONObject;

import app.util.JsonWrapper;

public class DocumentLetter {

    private final Invoice3 document;
    private final Document3 letterElements;

    public DocumentLetter(boolean isCancellation, JSONObject json) {
        JsonWrapper w = new JsonWrapper(json);

        JSONObject docJson = w.getJsonObject(isCancellation ? "cancellation" : "invoice");
        document = Invoice3.fromJsonOrNull(docJson);
        letterElements = Document3.parse(w.getJsonObject("letterElements"));
    }

    public Invoice3 getDocument() {
        return document;
    }
}
