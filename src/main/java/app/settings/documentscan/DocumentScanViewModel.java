/*
 * Loads and saves document-scan settings on background threads through DocumentScanPreferences and
 * publishes results with the inherited postData and reload. Saving writes the current getData()
 * value and then calls reload tagged with Action.save.
 */
package app.settings.documentscan;

import android.content.Context;

import app.contract2.Action;
import app.contract2.ApiError;
import app.log.AppLog;
import app.presenter.SelectionViewModel;

public class DocumentScanViewModel extends SelectionViewModel<DocumentScanSettings> {

    @Override
    public ApiError createStatus(Context context) {
        // No error return
        return null;
    }

    protected void loadSettings(Context context) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsDocumentScanViewModel", "loadAsync()");
        }
        // A new preferences wrapper is built on every call, so nothing is cached between loads.
        DocumentScanSettings data = new DocumentScanPreferences(context).load();
        postData(Action.load, data);
    }

    protected void saveSettings(Context context) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("SettingsDocumentScanViewModel", "saveAsync()");
        }
        DocumentScanPreferences prefs = new DocumentScanPreferences(context);
        // This runs after prefs.apply() has updated the in-memory store, so a reload that reads
        // preferences sees the new value.
        prefs.save(getData());
        reload(Action.save);
    }

    private void runLoad(Context context) { loadSettings(context); }
    public void loadAsync(final Context context) {
        // Each call starts its own unpooled thread, so overlapping load and save calls run in no
        // fixed order.
        new Thread(() -> runLoad(context)).start();
    }

    private void runSave(Context context) { saveSettings(context); }
    public void saveAsync(final Context context) {
        new Thread(()  -> runSave(context)).start();
    }
}
