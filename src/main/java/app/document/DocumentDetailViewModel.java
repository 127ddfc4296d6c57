/*
 * Backs the document detail screen: it loads the document, refreshes its assignments, downloads
 * its file and deletes it, each on a new background thread. loadAsync fetches the tax accountant
 * record first. It then either refreshes the assignments of an invoice already in hand and
 * republishes it, or loads the document by id. A download lands in the external cache through
 * DocumentRepository, and observers fetch the file via getDownloadedFile after the reload. Delete
 * and export permissions add the document's assigned and system flags to the inherited rules.
 */
package app.document;

import android.content.Context;

import app.contract2.Action;
import app.contract2.Result;
import app.log.AppLog;
import app.model2.Document4;
import app.model2.TaxAccountant;
import app.presenter.DetailViewModel;
import app.repository.TaxAccountantRepository;

import java.io.File;

public class DocumentDetailViewModel extends DetailViewModel<Document4> {
    private File downloadedFile;
    private String loadedValue;

    private void deleteAsync() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("DocumentDetailViewModel", "deleteAsync()");
        }

        final DocumentRepository repository = new DocumentRepository();
        // With null data the repository's call to getId throws inside its try block, so the result
        // carries error code -2 instead of crashing.
        final Result<Document4> result = repository.delete(getData());
        deliverResult(Action.delete, result);
    }

    private void download(Context context) {
        if (getData() != null) {
            final DocumentRepository repository = new DocumentRepository();
            // An expected length of -1 makes the repository fetch the file again every time
            // instead of reusing a cached copy.
            final Result<File> result = repository.download(context, getData().getUrl(), getData().getFileName(), -1);
            if (result.isNotFailed()) {
                downloadedFile = result.getData();
                // Nothing carries the file itself; reload signals observers, who then read it
                // through getDownloadedFile.
                reload(Action.download);
            } else {
                postStatus(Action.download, result.getError());
            }
        } else {
            // -10 is the same code the edit screen uses when no document is present.
            postError(Action.download, -10);
        }
    }

    private void loadAsync() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("DocumentDetailViewModel", "loadAsync()");
        }

        final TaxAccountantRepository taxAccountantRepository = new TaxAccountantRepository();
        final Result<TaxAccountant> taxAccountantResult = taxAccountantRepository.load();
        if (taxAccountantResult.isNotFailed()) {
            loadedValue = taxAccountantResult.getData().getMbkUid();
        }

        if ((getData() != null) && getData().isInvoice()) {
            // updateAssignments sets the document's unassigned flag afterwards, so later loads of
            // the same object skip this refresh.
            if (!getData().isUnassigned()) {
                final DocumentRepository repository = new DocumentRepository();
                repository.updateAssignments(getData());
            }
            reload(Action.load);
        } else {
            final DocumentRepository repository = new DocumentRepository();
            final Result<Document4> result = repository.load(getDataId());
            deliverResult(Action.load, result);
        }
    }

    private void startDownload(Context context) {
        download(context);
    }

    @Override
    protected boolean isValidData(Object data) {
        // Accepts any data, so data handed to this screen is never rejected.
        return true;
    }

    @Override
    public boolean canDelete() {
        // Assigned documents and system documents cannot be deleted even when the base class
        // allows it.
        return super.canDelete() &&
                (getData() != null) &&
                !getData().isAssigned() &&
                !getData().isFromSystem();
    }

    @Override
    public boolean canExport() {
        return super.canExport() &&
                (getData() != null) &&
                !getData().isFromSystem();
    }

    public boolean canSelect() {
        // Returns the opposite of the flag that makes getSubtitle return "select".
        return !arguments.hasFlagOne();
    }

    public void deleteInBackground() {
        new Thread(this::deleteAsync).start();
    }

    public void downloadInBackground(Context context) {
        new Thread(() -> startDownload(context)).start();
    }

    @Override
    public String getSubtitle(Document4 item) {
        return arguments.hasFlagOne() ? "select" : "";
    }

    public File getDownloadedFile() {
        return downloadedFile;
    }

    public boolean hasLoadedValue() {
        return (loadedValue != null) && !loadedValue.isEmpty();
    }

    public void loadInBackground() {
        new Thread(this::loadAsync).start();
    }
}
