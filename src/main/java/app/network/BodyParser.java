/*
 * Subclasses implement only parse; callers chain the setters, which all forward to one
 * BackendRequest, then pick a method, set a listener and call execute. The request runs on a
 * shared cached thread pool, while every listener callback is posted to the main thread: start
 * before the work is queued, then success or error followed by finished in one task after the
 * reply.
 */
package app.network;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

import app.log.AppLog;

/**
 * One backend call (a BackendRequest) run off the main thread; the reply body is turned into T by
 * parse() and handed to the listener on the main thread.
 */
public abstract class BodyParser<T> {

    /**
     * Shared by every BodyParser; a cached pool starts a new thread when none is idle, so
     * concurrent execute calls run in parallel.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Each BodyParser owns one request, so all builder calls accumulate on it.
     */
    private final BackendRequest request = new BackendRequest();
    /**
     * Optional: without a listener the request still runs and its result is dropped.
     */
    private RequestCallback.ResponseListener<T> listener;

    protected abstract T parse(byte[] data) throws Exception;

    public BodyParser<T> setPath(String path) {
        request.setUrl(path);
        return this;
    }

    public BodyParser<T> setPathId(String id) {
        request.setIdText(id);
        return this;
    }

    public BodyParser<T> setPathId(long id) {
        request.setId(id);
        return this;
    }

    public BodyParser<T> setAuthToken(String token) {
        request.setAuthToken(token);
        return this;
    }

    public BodyParser<T> setBody(JSONObject body) {
        request.setJsonBody(body);
        return this;
    }

    public BodyParser<T> setFilter(String filter) {
        request.filter(filter);
        return this;
    }

    public BodyParser<T> setListener(RequestCallback.ResponseListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public BodyParser<T> get() {
        request.get();
        return this;
    }

    public BodyParser<T> post() {
        request.post();
        return this;
    }

    public BodyParser<T> put() {
        request.put();
        return this;
    }

    public BodyParser<T> delete() {
        request.delete();
        return this;
    }

    /**
     * Sends the request; a body that fails to parse is reported as error -8.
     */
    public void execute(int requestCode) {
        // Callbacks go through a main-looper handler, so they run on the main thread whichever
        // thread calls execute.
        final Handler main = new Handler(Looper.getMainLooper());
        if (listener != null) {
            // Posted before the work is queued, so onRequestStart is ahead of the result callbacks
            // in the main queue.
            main.post(() -> listener.onRequestStart(requestCode));
        }
        executor.execute(() -> {
            BackendRequest.Response response = request.execute();
            T body = null;
            int status = response.getStatusCode();
            // A failed reply keeps its own status and parse is never called; a successful reply
            // whose body fails to parse becomes an error with status -8.
            boolean ok = response.isNotFailed();
            if (ok) {
                try {
                    body = parse(response.getData());
                } catch (Exception ex) {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.errorWithThrowable("BodyParser", "execute()", ex);
                    }
                    ok = false;
                    status = -8;
                }
            }
            if (listener == null) {
                return;
            }
            // Copied into final locals so the main-thread lambda can capture them.
            final T result = body;
            final int code = status;
            final boolean success = ok;
            // Read for both outcomes, though only the error callback receives it.
            final String details = response.asText();
            main.post(() -> {
                if (success) {
                    listener.onRequestSuccess(requestCode, code, result);
                } else {
                    listener.onRequestError(requestCode, code, details);
                }
                // Runs after every success or error, inside the same posted task.
                listener.onRequestFinished(requestCode);
            });
        });
    }
}
