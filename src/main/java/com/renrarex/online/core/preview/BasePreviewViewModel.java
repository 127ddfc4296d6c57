/*
 * Loads a preview document into a local file on a worker thread and posts it as the load result.
 * Subclasses read the arguments in onArgumentsApplied and call one of the create methods; on
 * success each sets previewFile before posting, so an observer receiving the data can read the
 * file at once. A missing file or failed download is posted as a load error, while createFromAsset
 * passes its exceptions to the caller.
 */
package com.renrarex.online.core.preview;

import android.content.Context;
import android.os.Bundle;

import com.renrarex.online.core.App;

import app.contract2.Action;
import app.contract2.ApiError;
import app.log.AppLog;
import app.network.BackendRequest;
import app.presenter.DataViewModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Base of the preview view models: fetches the document that a PreviewData names into a file in
 * the cache (previewFile) and posts the data once the file is there. Type 1 is an asset, 2 a local
 * file, 3 a URL and 4 a document's PDF on the backend ({title}/{content}/document).
 */
public abstract class BasePreviewViewModel extends DataViewModel<PreviewData> {

    protected File previewFile;

    /**
     * Runs on a worker thread with the fragment's arguments.
     */
    protected abstract void onArgumentsApplied(Bundle arguments);

    public void startLoad(final Bundle arguments) {
        // Each call starts its own thread, so the subclass does its I/O off the main thread.
        new Thread(() -> onArgumentsApplied(arguments)).start();
    }

    public File getPreviewFile() {
        return previewFile;
    }

    protected Context appContext() {
        return App.getAppContext();
    }

    protected String getResourceString(int resId) {
        return appContext().getString(resId);
    }

    protected void createFromAsset(PreviewData data) throws Exception {
        File file = cacheFile(data);
        // Copies the asset named by the title into the cache in 8 KB chunks until read returns -1.
        try (InputStream in = appContext().getAssets().open(data.getTitle());
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        }
        previewFile = file;
        postData(Action.load, data);
    }

    protected void createFromFile(PreviewData data) {
        // The title is used as a path and the file is read in place, without a copy into the
        // cache.
        File file = new File(data.getTitle());
        if (file.exists()) {
            previewFile = file;
            postData(Action.load, data);
        } else {
            postError(Action.load, -10);
        }
    }

    protected void createFromUrl(PreviewData data) {
        // Title and body are the URL parts of a GET request.
        download(data, new BackendRequest().setUrlParts(data.getTitle(), data.getBody()).get().execute());
    }

    protected void createFromPreview(PreviewData data) {
        // The title is the first path segment, the body goes in as the id text for the {{id}}
        // segment, and document is the last segment.
        download(data, new BackendRequest().setUrlParts(data.getTitle(), "{{id}}", "document").setIdText(data.getBody()).get().execute());
    }

    private void download(PreviewData data, BackendRequest.Response response) {
        // A failed response is posted as a status with its own error, or with a new ApiError(-10)
        // when it has none; a failure while writing is posted as an error.
        if (response.isNotFailed()) {
            try {
                previewFile = response.writeTo(cacheFile(data));
                postData(Action.load, data);
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable("BasePreviewViewModel", "download()", e);
                }
                postError(Action.load, -10);
            }
        } else {
            postStatus(Action.load, response.getError() != null ? response.getError() : new ApiError(-10));
        }
    }

    private File cacheFile(PreviewData data) {
        // Names the file after the last path segment of the address, e.g. /docs/inv-7.pdf gives
        // inv-7.pdf, or preview.pdf without an address; loads with the same name overwrite one
        // file.
        String name = data.getAddress() == null || data.getAddress().isEmpty() ? "preview.pdf" : new File(data.getAddress()).getName();
        return new File(appContext().getCacheDir(), name);
    }
}
