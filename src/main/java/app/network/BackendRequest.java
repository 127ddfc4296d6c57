/*
 * Builds and runs one HTTP call to the backend through OkHttp and wraps the outcome in a Response.
 * A caller creates a BackendRequest, chains setters for URL, id, query pairs, headers, body and
 * method, then calls execute(). execute() checks the URL and connectivity, builds the OkHttp
 * request through buildUrl() and buildRequest(), and turns the reply or any exception into a
 * Response carrying data, status, timing and an ApiError. All instances share one lazily built
 * OkHttpClient and a static counter that tags log lines; setTimeout swaps in a separate client for
 * one instance.
 */
package app.network;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import app.util.FileUtils;
import app.util.NumberUtils;

import app.log.AppLog;

import com.renrarex.online.core.App;

import app.account.Session;

import app.contract2.ApiError;
import app.contract2.Result;
import app.contract2.ResultState;

import app.development.DevelopmentSettings;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;

/**
 * Builder for one backend call: set URL, id, query, body and method, then execute() reports every
 * failure as a Response with a negative or HTTP status instead of throwing.
 */
public class BackendRequest {

    /**
     * Created by the first constructor call and reused by every later instance. Its timeout is
     * fixed at that moment: 600 s when the development override is on, otherwise 20 s.
     */
    private static OkHttpClient sharedClient;
    /**
     * Each execute() takes the next number for its log lines, so the first call is tagged 1000 and
     * the next 1001.
     */
    private static int requestCounter = 1000;

    /**
     * Status code given to the mocked Response; values outside 200–299 make that response failed.
     */
    private int mockStatus;
    /**
     * Set at the start of each execute() and used only to tag log lines.
     */
    private int requestId;

    /**
     * Null until one of the set*Body methods runs; the first body set wins and later calls are
     * ignored.
     */
    private RequestBody body;
    /**
     * Starts as the shared client; setTimeout may replace it for this instance only.
     */
    private OkHttpClient client;
    /**
     * Null when the request was built without auth or no session was logged in; buildRequest()
     * then sends no auth header.
     */
    private String authToken;
    /**
     * Body text as written to the debug log: the raw string for plain bodies, or a field summary
     * for multipart ones.
     */
    private String bodyDescription;
    /**
     * Set true by the constructor; while true, execute() returns status -3 without calling out if
     * the device is offline.
     */
    private boolean requiresConnection;

    private String method;
    /**
     * Null until setReferer; relative values are prefixed with the resolved base URL.
     */
    private String referer;
    /**
     * May hold an {{id}} placeholder that buildUrl() fills.
     */
    private String url;
    /**
     * An empty string means no id; setId and setIdText map 0 and null to empty.
     */
    private String id;
    /**
     * Already URL-encoded key=value pairs in insertion order; duplicates are kept.
     */
    private final ArrayList<String> queryParams;

    /**
     * A non-null value routes execute() to executeMocked() instead of the network.
     */
    private byte[] mockBody;
    private String mockContentType;

    /**
     * Prefix checks on a Content-Type value, so parameters after the type still match:
     * 'application/json; charset=utf-8' counts as JSON. Matching is case-sensitive, and null gives
     * false.
     */
    public static class ContentTypes {
        public static boolean isHtml(String s) {
            return s != null && s.startsWith("text/html");
        }
        public static boolean isText(String s) {
            return s != null && s.startsWith("text/plain");
        }
        public static boolean isJson(String s) {
            return s != null && s.startsWith("application/json");
        }
    }

    /**
     * Result of one call. Any status outside 200–299, including the negative codes set by
     * execute(), marks it failed.
     */
    public static class Response extends Result<byte[]> {

        /**
         * Milliseconds since the start time passed in at construction, or 0 when that start time
         * was 0.
         */
        protected final int elapsedMs;
        protected final int statusCode;
        /**
         * Empty when the reply had no Content-Type header.
         */
        protected final String contentType;
        /**
         * Name taken from the quoted part of a Content-disposition header, or empty.
         */
        protected final String filename;
        protected final String url;

        /**
         * Empty placeholder that execute() returns when no branch assigns a result.
         */
        public Response() {
            this.state = ResultState.empty;
            this.data = null;
            this.error = null;
            this.progress = null;
            this.elapsedMs = 0;
            this.url = "";
            this.statusCode = 0;
            this.contentType = "";
            this.filename = "";
        }

        /**
         * Writes the body into the app's external cache directory under the server-given filename.
         * The name must be non-empty, and its canonical path must start with the cache directory
         * plus a separator. A name such as '../x' resolves outside that directory and throws
         * IOException before anything is written. If the cache directory is null, the check runs
         * against the canonical form of an empty path.
         */
        public File cacheToFile(Context c) throws IOException {
            if (filename.isEmpty()) {
                throw new IOException();
            }
            var dir = c.getExternalCacheDir();
            var f = new File(dir, filename);
            var base = (dir == null ? new File("") : dir).getCanonicalPath();
            if (!f.getCanonicalPath().startsWith(base.endsWith(File.separator) ? base : base + File.separator)) {
                throw new IOException();
            }
            FileUtils.writeBytesToFile(f, data);
            return f;
        }

        /**
         * Writes the body to the given file as-is, with no path check.
         */
        public File writeTo(File f) throws IOException {
            FileUtils.writeBytesToFile(f, data);
            return f;
        }

        /**
         * Byte count of the body, or 0 when there is none.
         */
        public int getLength() {
            return data == null ? 0 : data.length;
        }

        /**
         * Treats only 200–299 as success. 204 passes, while 304, 404 and the negative codes from
         * execute(), such as -3, all count as errors.
         */
        public static boolean isError(int statusCode) {
            return statusCode < 200 || statusCode >= 300;
        }

        /**
         * Status-only result with no body; a failing status gets an ApiError built from the code
         * alone.
         */
        public Response(long t, String url, int statusCode) {
            this.elapsedMs = elapsedSince(t);
            this.url = url;
            this.statusCode = statusCode;
            this.contentType = "";
            this.filename = "";
            this.data = null;
            this.progress = null;
            if (isError(statusCode)) {
                state = ResultState.failed;
                error = new ApiError(statusCode);
            } else {
                state = ResultState.loaded;
                error = null;
            }
        }

        /**
         * Same as the status-only form with elapsed time 0, since a start time of 0 skips the
         * clock.
         */
        public Response(String url, int statusCode) {
            this(0, url, statusCode);
        }

        /**
         * Wraps an in-memory body, as used for mocked replies. For a failing status the body
         * becomes the error reason: a JSON content type parses it into a JSONObject, and any other
         * type keeps the text. If decoding or parsing throws, the exception is logged and the
         * error is built from the status alone.
         */
        public Response(long t, String url, String contentType, int statusCode, byte[] content) {
            this.elapsedMs = elapsedSince(t);
            this.url = url;
            this.statusCode = statusCode;
            this.contentType = contentType;
            this.filename = "";
            this.data = content;
            if (isError(statusCode)) {
                state = ResultState.failed;
                try {
                    String reason = new String(data);
                    if (ContentTypes.isJson(contentType)) {
                        error = new ApiError(statusCode, new JSONObject(reason));
                    } else {
                        error = new ApiError(statusCode, reason);
                    }
                } catch (Exception ex2) {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.errorWithThrowable("Result", "CONSTRUCTOR", ex2);
                    }
                    error = new ApiError(statusCode);
                }
            } else {
                state = ResultState.loaded;
                error = null;
            }
        }

        /**
         * Reads the whole OkHttp body into memory; a missing Content-Type becomes empty. The
         * filename is the text after the first double quote in Content-disposition. For example,
         * 'attachment; filename="a.pdf"' splits into ['attachment; filename=', 'a.pdf'] and yields
         * 'a.pdf', while an unquoted filename=a.pdf leaves the name empty. Failing statuses get an
         * ApiError exactly as in the in-memory constructor.
         */
        public Response(long t, String url, Headers headers, int statusCode, ResponseBody contentResponse) throws IOException {
            this.elapsedMs = elapsedSince(t);
            var contentType = headers.get("Content-Type");
            if (contentType == null) {
                contentType = "";
            }
            var filename = "";
            var disposition = headers.get("Content-disposition");
            if (disposition != null) {
                if (disposition.toLowerCase().contains("filename=")) {
                    var parts = disposition.split("\"");
                    if (parts.length > 1) {
                        filename = parts[1];
                    }
                }
            }
            this.url = url;
            this.statusCode = statusCode;
            this.contentType = contentType;
            this.filename = filename;
            this.data = contentResponse.bytes();
            if (isError(statusCode)) {
                state = ResultState.failed;
                try {
                    String reason = new String(data);
                    if (ContentTypes.isJson(contentType)) {
                        error = new ApiError(statusCode, new JSONObject(reason));
                    } else {
                        error = new ApiError(statusCode, reason);
                    }
                } catch (Exception ex2) {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.errorWithThrowable("Result", "CONSTRUCTOR", ex2);
                    }
                    error = new ApiError(statusCode);
                }
            } else {
                state = ResultState.loaded;
                error = null;
            }
        }

        /**
         * Bodies of two bytes or fewer give an empty object without parsing, so an empty body,
         * '{}' and even '[]' all become {}. Longer bodies must hold a JSON object, or this throws.
         */
        public JSONObject asJson() throws JSONException {
            return data == null || data.length <= 2 ? new JSONObject() : new JSONObject(new String(data));
        }

        /**
         * Decodes with the platform default charset; a missing body gives an empty string.
         */
        public String asText() {
            return data == null ? "" : new String(data);
        }

        /**
         * A start time of 0 means no timing and gives 0; otherwise the difference is cast to int.
         */
        private int elapsedSince(long t) {
            return t == 0 ? 0 : (int) (System.currentTimeMillis() - t);
        }

        public int getStatusCode() {
            return statusCode;
        }

        /**
         * Builds a one-line log summary in the form '[type elapsedms size] content'. The type is
         * JSON, TEXT, the raw Content-Type, or ??? when that is empty. JSON, text and HTML bodies
         * are shown as text cut to 4096 characters with '...' appended, so a 10,000-character
         * reply shows its first 4096. Other bodies show only the filename, if there is one.
         */
        public String describe() {
            var size = data == null ? "-" : NumberUtils.format(data.length, 0, true);
            var type = ContentTypes.isJson(contentType) ? "JSON" : ContentTypes.isText(contentType) ? "TEXT" : contentType;
            var content = "";
            var ellipsis = "";
            if (data == null) {
                content = "no response data";
            } else if (ContentTypes.isJson(contentType) || ContentTypes.isText(contentType) || ContentTypes.isHtml(contentType)) {
                content = asText();
                if (content.length() > 4096) {
                    content = content.substring(0, 4096);
                    ellipsis = "...";
                }
            } else if (!filename.isEmpty()) {
                content = String.format("filename: '%s'", filename);
            }
            return String.format("[%s %sms %s] %s%s", type.isEmpty() ? "???" : type, elapsedMs, size, content, ellipsis);
        }

        public int getElapsedMs() {
            return elapsedMs;
        }

        public boolean hasFilename() {
            return !filename.isEmpty();
        }
    }

    /**
     * Same as passing true: attaches the session's auth header when a user is logged in.
     */
    public BackendRequest() {
        this(true);
    }

    /**
     * Sets defaults of GET and an empty URL, id and body description, and takes the shared client,
     * building it first if no instance has done so yet. The token is read from the session once,
     * here, so a later login or logout does not change this request.
     */
    public BackendRequest(boolean useAuth) {

        if (sharedClient == null) {
            var timeout = DevelopmentSettings.getInstance().isOverrideEnabled() ? 600 : 20;
            sharedClient = new OkHttpClient.Builder()
                .connectTimeout(timeout, TimeUnit.SECONDS)
                .readTimeout(timeout, TimeUnit.SECONDS)
                .writeTimeout(timeout, TimeUnit.SECONDS)
                .build();
        }
        client = sharedClient;

        requiresConnection = true;

        bodyDescription = "";
        id = "";
        url = "";
        method = "GET";

        queryParams = new ArrayList<>();

        if (useAuth && Session.getInstance().isLoggedIn()) {
            authToken = Session.getInstance().getAuthHeader();
        } else {
            authToken = null;
        }
    }

    /**
     * Assembles the OkHttp request from buildUrl(), the client header, the optional Referer and
     * auth headers, and the method. Any method string other than DELETE, POST or PUT, including
     * GET, falls back to a GET with no body. For those three methods, the current body, possibly
     * null, is passed on.
     */
    protected Request buildRequest() {

        var url = buildUrl();

        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("BackendRequest", String.format("request(%s) [%s] %s => %s", requestId, method, url, bodyDescription));
        }

        var builder = new Request.Builder();
        builder.url(url);

        // subscription types are requested as the iOS client
        var platform = url.contains("subscription/types") ? "ios" : "android";
        builder.addHeader("X-Invoiz-Client", platform);

        if (!TextUtils.isEmpty(referer)) {
            builder.addHeader("Referer", referer);
        }
        if (!TextUtils.isEmpty(authToken)) {
            // the banking service takes the token in its own header
            if (url.startsWith("https://psd2banking")) {
                builder.addHeader("api-version", "1");
                builder.addHeader("authtoken", authToken);
            } else {
                builder.addHeader("Authorization", authToken);
            }
        }

        switch (method) {
            case "DELETE":
                builder.delete(body);
                break;
            case "POST":
                builder.post(body);
                break;
            case "PUT":
                builder.put(body);
                break;
            case "GET":
            default:
                builder.get();
                break;
        }

        return builder.build();
    }

    /**
     * Builds the reply from the mock fields with start time 0, so elapsedMs is 0, and logs it as
     * success or warning according to its status.
     */
    private Response executeMocked() {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("BackendRequest", String.format("request(%s) [%s] %s => %s", requestId, method, buildUrl(), bodyDescription));
        }
        Response response = new Response(0, url, mockContentType, mockStatus, mockBody);        if (response.isNotFailed()) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.debug("BackendRequest", String.format("mocked(%s) response => [%s] %s", requestId, response.getStatusCode(), response));
            }
        } else {
            if (AppLog.isLoggingEnabled()) {
                AppLog.warn("BackendRequest", String.format("mocked(%s) error => [%s] %s", requestId, response.getStatusCode(), response));
            }
        }
        return response;
    }

    /**
     * Never throws; every outcome becomes a Response. Status -5 means no URL and -3 means no
     * connection, and both are checked before any call. During the call, a timeout gives -12, an
     * unknown host -4, any other I/O error -13 and any other exception -6. The two specific
     * catches must stay ahead of IOException, which both extend, or they would never be reached.
     */
    public Response execute() {

        // Takes the next counter value so all log lines of this call share one id.
        requestId = BackendRequest.requestCounter++;
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("BackendRequest", String.format("execute(%s)", requestId));
        }

        // Placeholder kept only if no branch below assigns a result.
        Response result = new Response();
        // Start time for elapsedMs; the early-exit and error results also measure from here.
        long t = System.currentTimeMillis();
        try {
            if (TextUtils.isEmpty(url)) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.info("BackendRequest", String.format("failed(%s) error => [%s] %s", requestId, -5, "no url"));
                }
                result = new Response(t, url, -5);
            } else if (requiresConnection && !NetworkUtils.isConnected()) {
                if (AppLog.isLoggingEnabled()) {
                    AppLog.info("BackendRequest", String.format("failed(%s) error => [%s] %s", requestId, -3, "no connection"));
                }
                result = new Response(t, url, -3);
            } else {
                // a preset response body skips the network
                if (mockBody != null) {
                    result = executeMocked();
                } else {
                    okhttp3.Response response = client.newCall(buildRequest()).execute();
                    // A redirect reply is closed unread and reported by its status code alone,
                    // which isError treats as failed for 3xx codes.
                    if (response.isRedirect()) {
                        if (AppLog.isLoggingEnabled()) {
                            AppLog.warn("BackendRequest", String.format("execute(%s) => redirect detected", requestId));
                        }
                        response.close();
                        result = new Response(t, url, response.code());
                    } else {
                        // Reads headers and body; OkHttp's own success flag below only picks the
                        // log wording.
                        result = new Response(t, url, response.headers(), response.code(), response.body());
                        if (AppLog.isLoggingEnabled()) {
                            String message;
                            if (response.isSuccessful()) {
                                message = String.format("succeed(%s) response => [%s] %s", requestId, result.getStatusCode(), result.describe());
                            } else {
                                message = String.format("failed(%s) error => [%s] %s", requestId, result.getStatusCode(), result.describe());
                            }
                            // Calls taking a second or longer are logged at info level, faster
                            // ones at debug.
                            if (result.getElapsedMs() < 1000) {
                                AppLog.debug("BackendRequest", message);
                            } else {
                                AppLog.info("BackendRequest", message);
                            }
                        }
                    }
                }
            }
        } catch (SocketTimeoutException st) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("BackendRequest", String.format("execute(%s)", requestId), st);
            }
            result = new Response(t, url, -12);
        } catch (UnknownHostException hex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("BackendRequest", String.format("execute(%s)", requestId), hex);
            }
            result = new Response(t, url, -4);
        } catch (IOException ioex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("BackendRequest", String.format("execute(%s)", requestId), ioex);
            }
            result = new Response(t, url, -13);
        } catch (Exception ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("BackendRequest", String.format("execute(%s)", requestId), ex);
            }
            result = new Response(t, url, -6);
        }
        return result;
    }

    /**
     * Adds search=value; a null or empty value adds nothing.
     */
    public BackendRequest search(String value) {
        if (!TextUtils.isEmpty(value)) {
            addQueryParam("search", value);
        }
        return this;
    }

    /**
     * Adds filter=value under the same rule as search().
     */
    public BackendRequest filter(String value) {
        if (!TextUtils.isEmpty(value)) {
            addQueryParam("filter", value);
        }
        return this;
    }

    /**
     * URL-encodes key and value as UTF-8, so 'a b&c' becomes 'a+b%26c'. An empty value is skipped,
     * and an encoding failure is logged and the pair dropped. Repeated keys are appended, not
     * replaced.
     */
    public BackendRequest addQueryParam(String key, String value) {
        try {
            if (!value.isEmpty()) {
                queryParams.add(URLEncoder.encode(key, "UTF-8") + "=" + URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException ex) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("BackendRequest", "urlParam()", ex);
            }
        }
        return this;
    }

    /**
     * Fills an {{id}} placeholder with the id, even an empty one; otherwise appends '/id' when an
     * id is set. For example, '.../items/{{id}}/notes' with id 42 gives '.../items/42/notes', and
     * '.../items' gives '.../items/42'. Query pairs are then joined with '&' after a '?'.
     */
    private String buildUrl() {

        String url;

        if (this.url.contains("{{id}}")) {
            url = this.url.replace("{{id}}", id);
        } else if (!TextUtils.isEmpty(id)) {
            url = this.url + "/" + id;
        } else {
            url = this.url;
        }
        if (!queryParams.isEmpty()) {
            url = url + "?" + TextUtils.join("&", queryParams);
        }
        return url;
    }

    /**
     * Appends limit=value; calling it again adds a second limit pair.
     */
    public BackendRequest limit(int value) {
        return addQueryParam("limit", String.valueOf(value));
    }

    /**
     * Sends limit=2147483647 to ask for every row.
     */
    public BackendRequest unlimited() {
        return addQueryParam("limit", String.valueOf(Integer.MAX_VALUE));
    }

    /**
     * Values starting with http, in any case, are used as given. Others are appended directly to
     * the resolved base URL with no separator added, unlike setUrl.
     */
    public BackendRequest setReferer(String referer) {
        if (referer.toLowerCase().startsWith("http")) {
            this.referer = referer;
        } else {
            this.referer = App.getResolvedUrl() + referer;
        }
        return this;
    }

    /**
     * Replaces the token taken from the session; null or empty means no auth header is sent.
     */
    public BackendRequest setAuthToken(String authToken) {
        this.authToken = authToken;
        return this;
    }

    /**
     * Only the first body is kept. If one is already set, this call logs a warning and leaves the
     * body and its description unchanged.
     */
    public BackendRequest setBody(String body, String contentType) {
        if (this.body == null) {
            this.body = RequestBody.create(body, MediaType.parse(contentType));
            this.bodyDescription = body;
        } else if (AppLog.isLoggingEnabled()) {
            AppLog.info("BackendRequest", "body() warning => body already set!");
        }
        return this;
    }

    public BackendRequest setJsonArrayBody(JSONArray body) {
        return setBody(body.toString(), "application/json; charset=utf-8");
    }

    /**
     * Sends the object's JSON text with a UTF-8 JSON content type, under the same first-body-wins
     * rule.
     */
    public BackendRequest setJsonBody(JSONObject body) {
        return setBody(body.toString(), "application/json; charset=utf-8");
    }

    /**
     * Builds a multipart form from the JSON object's keys. The key equal to fieldName becomes the
     * file part: its value is the upload name, or the file's own name when empty, and its MIME
     * type comes from the file extension. Array values turn into repeated 'key[]' parts, so
     * {"ids":[3,4]} sends ids[]=3 and ids[]=4; other values are sent as strings. A key that throws
     * is logged and skipped, while the rest are still added.
     */
    public BackendRequest setMultiPartFileBody(JSONObject body, String fieldName, File filePath) {
        if (this.body == null) {

            var builder = new MultipartBody.Builder();
            var formDescription = new StringBuilder("multiPart: FORM");

            var it = body.keys();
            while (it.hasNext()) {
                try {
                    var key = it.next();
                    var value = body.getString(key);
                    if (key.equals(fieldName)) {
                        var extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(filePath).toString());
                        var type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
                        var filename = value.isEmpty() ? filePath.getName() : value;
                        builder.addFormDataPart(fieldName, filename,
                            RequestBody.create(filePath, MediaType.parse(type)));
                        formDescription.append(String.format(Locale.getDefault(), ", %s: %s [size: %d]", fieldName, filename, filePath.length()));
                    } else {
                        if (body.get(key) instanceof JSONArray) {
                            var ids = body.getJSONArray(key);
                            var groupKey = key + "[]";
                            for (int i = 0; i < ids.length(); i++) {
                                var groupValue = ids.getString(i);
                                builder.addFormDataPart(groupKey, groupValue);
                                formDescription.append(String.format(", '%s': '%s'", groupKey, groupValue));
                            }
                        } else {
                            builder.addFormDataPart(key, value);
                            formDescription.append(String.format(", '%s': '%s'", key, value));
                        }
                    }
                } catch (Exception ex) {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.errorWithThrowable("BackendRequest", "body()", ex);
                    }
                }
            }
            this.body = builder.setType(MultipartBody.FORM).build();
            this.bodyDescription = formDescription.toString();
        } else if (AppLog.isLoggingEnabled()) {
            AppLog.info("BackendRequest", "body() warning => body already set!");
        }
        return this;
    }

    /**
     * Same form building as setMultiPartFileBody, except the fieldName part carries the given
     * bytes with the given filename and content type, and the description logs the buffer length.
     */
    public BackendRequest setMultiPartBytesBody(JSONObject body, String fieldName, String filename, String contentType, byte[] buffer) {
        if (this.body == null) {

            var builder = new MultipartBody.Builder();
            var formDescription = new StringBuilder("multiPart: FORM");

            var it = body.keys();
            while (it.hasNext()) {
                try {
                    var key = it.next();
                    var value = body.getString(key);
                    if (key.equals(fieldName)) {
                        builder.addFormDataPart(key, filename,
                            RequestBody.create(buffer, MediaType.parse(contentType)));
                        formDescription.append(String.format(Locale.getDefault(), ", %s: %s [size: %d]", key, filename, buffer.length));
                    } else {
                        if (body.get(key) instanceof JSONArray) {
                            var ids = body.getJSONArray(key);
                            var groupKey = key + "[]";
                            for (int i = 0; i < ids.length(); i++) {
                                var groupValue = ids.getString(i);
                                builder.addFormDataPart(groupKey, groupValue);
                                formDescription.append(String.format(", '%s': '%s'", groupKey, groupValue));
                            }
                        } else {
                            builder.addFormDataPart(key, value);
                            formDescription.append(String.format(", '%s': '%s'", key, value));
                        }
                    }
                } catch (Exception ex) {
                    if (AppLog.isLoggingEnabled()) {
                        AppLog.errorWithThrowable("BackendRequest", "body()", ex);
                    }
                }
            }
            this.body = builder.setType(MultipartBody.FORM).build();
            this.bodyDescription = formDescription.toString();
        } else if (AppLog.isLoggingEnabled()) {
            AppLog.info("BackendRequest", "body() warning => body already set!");
        }
        return this;
    }

    /**
     * 0 means no id, so setId(0) clears it.
     */
    public BackendRequest setId(long value) {
        return setIdText(value == 0 ? "" : String.valueOf(value));
    }

    /**
     * Null and '0' both clear the id; any other text is used as given.
     */
    public BackendRequest setIdText(String value) {
        this.id = value == null || "0".equals(value) ? "" : value;
        return this;
    }

    /**
     * Takes any string; buildRequest() sends anything other than DELETE, POST or PUT as a GET.
     */
    public BackendRequest setMethod(String value) {
        this.method = value;
        return this;
    }

    public BackendRequest post() {
        return setMethod("POST");
    }

    public BackendRequest put() {
        return setMethod("PUT");
    }

    public BackendRequest get() {
        return setMethod("GET");
    }

    public BackendRequest delete() {
        return setMethod("DELETE");
    }

    /**
     * Replaces the client for this instance only, using one value for the connect, read and write
     * timeouts; the shared client keeps its own. When the value equals the current connect timeout
     * nothing changes, e.g. 20000 against the default 20 s client.
     */
    public BackendRequest setTimeout(int millis) {
        if (client.connectTimeoutMillis() != millis) {
            client = new OkHttpClient.Builder()
                .connectTimeout(millis, TimeUnit.MILLISECONDS)
                .readTimeout(millis, TimeUnit.MILLISECONDS)
                .writeTimeout(millis, TimeUnit.MILLISECONDS)
                .build();
        }
        return this;
    }

    /**
     * Joins the parts with joinUrl and, if the result is not absolute, prefixes the resolved base
     * URL. For example, ('api', 'invoices/') gives '/api/invoices', which then becomes base +
     * '/api/invoices'.
     */
    public BackendRequest setUrlParts(String... value) {
        url = joinUrl(value);
        if (!url.toLowerCase().startsWith("http")) {
            url = joinUrl(App.getResolvedUrl(), url);
        }
        return this;
    }

    /**
     * Values starting with http, in any case, are kept as given; anything else is joined onto the
     * resolved base URL.
     */
    public BackendRequest setUrl(String value) {
        if (!value.toLowerCase().startsWith("http")) {
            url = joinUrl(App.getResolvedUrl(), value);
        } else {
            url = value;
        }
        return this;
    }

    public static String joinUrl(String... url) {
        var result = new StringBuilder();
        for (var s : url) {
            if (!s.isEmpty()) {
                if (s.endsWith("/")) {
                    s = s.substring(0, s.length() - 1);
                }
                if (!s.startsWith("/") && !s.toLowerCase().startsWith("http") && !s.startsWith("?")) {
                    result.append("/");
                }
                result.append(s);
            }
        }
        return result.toString();
    }
}
