/*
 * Wraps backend calls for documents: delete, file download into the cache, metadata load with
 * assignment refresh, upload-and-save, and assignment refresh. Each method builds a BackendRequest
 * and runs it on the calling thread. Results come back as data or an error in a Result rather than
 * as exceptions. Error codes are -2 for unexpected exceptions, -8 for JSON parsing and -9 for file
 * paths that are outside the cache or cannot be written. Otherwise the response's own error is
 * passed on.
 */
package app.document;

import android.content.Context;

import app.contract2.Result;
import app.log.AppLog;
import app.model2.Document4;
import app.network.BackendRequest;
import app.util.JsonWrapper;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentRepository {
    public Result<Document4> delete(Document4 item) {
        // Seeded with the item, so the caller gets the document back even when the delete fails.
        final Result<Document4> result = new Result<>(item);
        try {
            final BackendRequest.Response response = new BackendRequest()
                    .setUrl("file")
                    .setIdText(item.getId())
                    .delete()
                    .execute();
            if (response.isFailed()) {
                result.withError(response.getError());
            }
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("DocumentRepository", "delete()", e);
            }
            result.withErrorCode(-2);
        }

        return result;
    }

    public Result<File> download(Context context, String url, String fileName, long expectedLength) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("DocumentRepository", String.format("download(%s, %s)", url, fileName));
        }

        final Result<File> result = new Result<>();
        // getExternalCacheDir returns null when shared storage is unavailable; isInsideDirectory
        // then checks against the canonical path of the working directory instead.
        final File cacheDir = context.getExternalCacheDir();
        final File destination = new File(cacheDir, fileName);
        // Rejects names that resolve outside the cache: with cache /x/cache and fileName
        // "../a.pdf", the canonical path /x/a.pdf lacks the prefix "/x/cache/", so -9 is returned
        // without any request.
        if (!isInsideDirectory(cacheDir, destination)) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug("DocumentRepository", "download() => invalid file name!");
            }
            result.withErrorCode(-9);
            return result;
        }
        // A cached file is reused only if it exists, expectedLength is non-negative and the sizes
        // match; e.g. 2048 with a 2048-byte file skips the request, while -1 always downloads.
        if (!destination.exists() || (expectedLength < 0) || (destination.length() != expectedLength)) {
            final BackendRequest.Response response = new BackendRequest()
                    .setUrl(url)
                    .execute();
            if (response.isNotFailed()) {
                try {
                    result.withData(response.writeTo(destination));
                } catch (IOException e) {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.errorWithThrowable("DocumentRepository", "downloadAsync()", e);
                    }
                    result.withErrorCode(-9); // we can't write to certain path!
                }
            } else {
                result.withError(response.getError());
            }
        } else {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug("DocumentRepository", "download() => nothing downloaded!");
            }
            result.withData(destination);
        }

        return result;
    }

    private static boolean isInsideDirectory(File baseDir, File file) {
        try {
            final String basePath = ((baseDir == null) ? new File("") : baseDir).getCanonicalPath();
            final String filePath = file.getCanonicalPath();
            // The trailing separator keeps a sibling such as "/x/cache2/f" from matching base
            // "/x/cache".
            final String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            // A path that cannot be resolved counts as outside, so download reports -9.
            return false;
        }
    }

    public Result<Document4> load(String id) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("DocumentRepository", "load()");
        }

        final Result<Document4> result = new Result<>();
        try {
            final BackendRequest.Response response = new BackendRequest()
                    .setUrl("/file/{{id}}/meta")
                    .setIdText(id)
                    .execute();
            if (response.isNotFailed()) {
                final Document4 document = new Document4(response.asJson());
                // Assignments are refreshed before returning, so callers get filled-in assignment
                // details and the unassigned flag already set.
                updateAssignments(document);
                result.withData(document);
            } else {
                result.withError(response.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("DocumentRepository", "load()", e);
            }
            result.withErrorCode(-8); // error parsing server data
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("DocumentRepository", "load()", e);
            }
            result.withErrorCode(-2);
        }

        return result;
    }

    public Result<Document4> save(Document4 document, boolean hasLoadedValue) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("DocumentRepository", "save()");
        }

        final Result<Document4> result = new Result<>();
        try {
            BackendRequest.Response response = null;
            // New documents are uploaded as multipart (metadata JSON plus the local file) to
            // obtain an id; existing documents skip straight to the metadata update.
            if (document.isNew()) {
                response = new BackendRequest()
                        .setUrl("file/upload")
                        .setMultiPartFileBody(document.toJson(true, hasLoadedValue), "file", new File(document.getLocalPath()))
                        .post()
                        .execute();
                if (response.isNotFailed()) {
                    // The upload response's data may be an object or an array; for an array the id
                    // comes from its first element, and an empty array leads to an exception that
                    // is reported as -2.
                    final Object data = response.asJson().opt("data");
                    final String id;
                    if (data instanceof JSONObject) {
                        id = ((JSONObject) data).optString("id");
                    } else if (data instanceof JSONArray) {
                        id = ((JSONArray) data).optJSONObject(0).optString("id");
                    } else {
                        // Any other shape is treated as a parse error and reported as -8.
                        throw new JSONException("data is not a json object or array");
                    }
                    document.setId(id);
                }
            }
            // A null response means the document was not new; if the upload failed, the update is
            // skipped and the upload error is reported below.
            if ((response == null) || response.isNotFailed()) {
                response = new BackendRequest()
                        .setUrl("/file/{{id}}/meta")
                        .setIdText(document.getId())
                        .setJsonBody(document.toJson(false, hasLoadedValue))
                        .put()
                        .execute();
            }
            if (response.isNotFailed()) {
                // The returned document is rebuilt from the server's reply rather than reusing the
                // local object.
                result.withData(new Document4(JsonWrapper.getData(response.asJson())));
            } else {
                result.withError(response.getError());
            }
        } catch (JSONException e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("DocumentRepository", "save()", e);
            }
            result.withErrorCode(-8); // error parsing server data
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("DocumentRepository", "save()", e);
            }
            result.withErrorCode(-2);
        }

        return result;
    }

    public void updateAssignments(Document4 document) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("DocumentRepository", "updateAssignments()");
        }

        // Each assignment is fetched by its own request; a failed response or unparsable data
        // leaves that assignment unchanged.
        if (!document.isUnassigned()) {
            for (Document4.Assignment assignment : document.getAssignments()) {
                final BackendRequest.Response response = new BackendRequest()
                        .setUrl(assignment.getTypeLabel())
                        .setIdText(assignment.getId())
                        .execute();
                if (response.isNotFailed()) {
                    try {
                        assignment.updateFromJson(response.asJson().getJSONObject("data"));
                    } catch (JSONException e) {
                        if (AppLog.isLoggingEnabled()) {
                            AppLog.errorWithThrowable("DocumentRepository", "updateAssignments()", e);
                        }
                    }
                }
            }
            // Set even when some fetches failed, so later calls on the same object do nothing.
            document.setUnassigned(true);
        }
    }
}
