/*
 * Stores and restores the document-scan OCR toggle in shared preferences under one boolean key,
 * with save and load forming a round trip.
 */
package app.settings.documentscan;

import android.content.Context;
import android.content.SharedPreferences;

import preferences.PreferencesProvider;

public class DocumentScanPreferences {
    private final SharedPreferences prefs;

    public DocumentScanPreferences(Context context) {
        prefs = PreferencesProvider.getPreferences(context);
    }

    /**
     * apply() updates the in-memory store at once and writes to disk in the background.
     */
    public void save(DocumentScanSettings data) {
        prefs.edit()
                .putBoolean("prefDocumentScanUseOcr", data.getUseOcr())
                .apply();
    }

    public DocumentScanSettings load() {
        // A missing key loads as true, so OCR is on until false is saved.
        boolean useOcr = prefs.getBoolean("prefDocumentScanUseOcr", true);
        return new DocumentScanSettings(useOcr);
    }

}
