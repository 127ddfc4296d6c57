package todo;

import android.text.TextUtils;

import app.contract2.Result;
import app.log.AppLog;
import app.model2.Document2;
import app.model2.Document4;
import app.model2.Todo;
import app.network.BackendRequest;
import app.util.JsonWrapper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ToDoRepository {

    private static final String LOG_TAG = "ToDoRepository";

    public Result<Todo> load(String id) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(LOG_TAG, "load()");
        }
        Result<Todo> result = new Result<>();
        // A null or empty id gives -2 in this method, and no request is sent.
        if (!TextUtils.isEmpty(id)) {
            try {
                BackendRequest.Response response = new BackendRequest()
                        .setUrl("/todo")
                        .setIdText(id)
                        .execute();
                if (response.isNotFailed()) {
                    result.withData(new Todo(JsonWrapper.getData(response.asJson())));
                } else {
                    result.withError(response.getError());
                }
            } catch (JSONException e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable(LOG_TAG, "load()", e);
                }
                result.withErrorCode(-8);
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable(LOG_TAG, "load()", e);
                }
                result.withErrorCode(-2);
            }
        } else {
            result.withErrorCode(-2);
        }
        return result;
    }

    public Result<Todo> save(Todo todo) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(LOG_TAG, "save()");
        }
        Result<Todo> result = new Result<>();
        if (todo != null) {
            try {
                BackendRequest.Response response = new BackendRequest()
                        .setUrl("/todo")
                        .setIdText(todo.getId())
                        .setJsonBody(todo.toJson())
                        .setMethod(todo.isContentEmpty() ? "POST" : "PUT")
                        .execute();
                if (response.isNotFailed()) {
                    result.withData(new Todo(JsonWrapper.getData(response.asJson())));
                } else {
                    result.withError(response.getError());
                }
            } catch (JSONException e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable(LOG_TAG, "save()",e);
                }
                result.withErrorCode(-8);
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable(LOG_TAG, "save()",e);
                }
                result.withErrorCode(-2);
            }
        } else {
            result.withErrorCode(-10);
        }
        return result;
    }

    public Result<Todo> delete(String id) {
        Result<Todo> result = new Result<>();
        if (!TextUtils.isEmpty(id)) {
            try {
                BackendRequest.Response response = new BackendRequest()
                        .setUrl("/todo")
                        .setIdText(id)
                        .delete()
                        .execute();
                // Only a failure is recorded. A successful delete returns a Result with neither
                // data nor an error.
                if (response.isFailed()) {
                    result.withError(response.getError());
                }
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable(LOG_TAG, "delete()",e);
                }
                // This method has no JSON branch, so every exception maps to -2.
                result.withErrorCode(-2);
            }
        } else {
            result.withErrorCode(-10);
        }
        return result;
    }

    public Result<Todo> updateStatus(String id, String status) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(LOG_TAG, "status()");
        }
        Result<Todo> result = new Result<>();
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(status)) {
            try {
                BackendRequest.Response response = new BackendRequest()
                        .setUrl("/todo/{{id}}/status")
                        .setIdText(id)
                        .setJsonBody(new JSONObject().put("status", status))
                        .put()
                        .execute();
                if (response.isNotFailed()) {
                    result.withData(new Todo(JsonWrapper.getData(response.asJson())));
                } else {
                    result.withError(response.getError());
                }
            } catch (JSONException e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable(LOG_TAG, "status()", e);
                }
                result.withErrorCode(-8);
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable(LOG_TAG, "status()", e);
                }
                result.withErrorCode(-2);
            }
        } else {
            result.withErrorCode(-10);
        }
        return result;
    }

    /**
     * A null document becomes a null id, which link rejects with -10.
     */
    public Result<Todo> linkDocument(String id, Document2 document, boolean connect) {
        return link(id, document == null ? null : document.getId(), connect);
    }

    /**
     * Files are linked by their own id through the same link request that documents use.
     */
    public Result<Todo> linkFile(String id, Document4 file, boolean connect) {
        return link(id, file == null ? null : file.getId(), connect);
    }

    /**
     * Sends a relations array holding a single entry for the given item id. Connecting uses PUT on
     * the link path, and disconnecting uses DELETE on the unlink path. For example, connect=false
     * with item "42" sends DELETE to the unlink path with relations [{"id": "42", "type":
     * "file"}].
     */
    public Result<Todo> link(String id, String item, boolean connect) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug(LOG_TAG, "link()");
        }
        Result<Todo> result = new Result<>();
        // If either id is missing, -10 is returned before any JSON is built.
        if (!TextUtils.isEmpty(id) && !TextUtils.isEmpty(item)) {
            try {
                // relations are always sent with type "file"
                BackendRequest.Response response = new BackendRequest()
                        .setUrl(connect ? "/todo/{{id}}/link" : "/todo/{{id}}/unlink")
                        .setIdText(id)
                        .setJsonBody(new JSONObject().put("relations", new JSONArray()
                                .put(new JSONObject()
                                        .put("id", item)
                                        .put("type", "file")))
                        )
                        .setMethod(connect ? "PUT" : "DELETE")
                        .execute();
                if (response.isNotFailed()) {
                    result.withData(new Todo(JsonWrapper.getData(response.asJson())));
                } else {
                    result.withError(response.getError());
                }
            } catch (JSONException e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable(LOG_TAG, "link()", e);
                }
                result.withErrorCode(-8);
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.errorWithThrowable(LOG_TAG, "link()", e);
                }
                result.withErrorCode(-2);
            }
        } else {
            result.withErrorCode(-10);
        }
        return result;
    }
}
