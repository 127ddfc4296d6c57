// Replacement for the app's REST backend, which can't be had here: a small HTTP server on
// 127.0.0.1 (the JDK's com.sun.net.httpserver) that keeps what the app sends in memory and answers
// from it. The app reaches it through its own development URL setting. Accounts, sessions and
// tenants are handled in SessionRoutes; any other resource is a plain collection (list, read,
// create, update, delete) unless a part registers its own route for it. A tenant has no paid
// subscription until a test's own call gives it one (setSubscription).
package stubs.backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Serves each request through exchange, which runs dispatch and turns the returned Reply, a thrown
 * Reply, or any other exception as a 500 into the HTTP answer. dispatch strips and collapses
 * slashes in the path, URL-decodes query and path parameters, and tries routes newest first by
 * method and regex, checking the session token before an authenticated route runs. An unmatched
 * request falls to collectionRoute, which needs a session with a tenant and uses the collection
 * named by the path's first segment. Accounts, session tokens, the mail outbox and each tenant's
 * collections live in memory for the server's life.
 */
public final class BackendServer {

    /** One HTTP request as the routes see it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> headers;
        public final byte[] body;
        public final Map<String, String> params = new LinkedHashMap<>();
        public Account account;
        public Tenant tenant;

        Request(String method, String path, Map<String, String> query, Map<String, String> headers, byte[] body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.headers = headers;
            this.body = body;
        }

        public String text() {
            return new String(body, StandardCharsets.UTF_8);
        }

        public JSONObject json() {
            String t = text().trim();
            try {
                return t.startsWith("{") ? new JSONObject(t) : new JSONObject();
            } catch (JSONException e) {
                throw new Reply(400, error("invalid-json", e.getMessage()));
            }
        }

        public JSONArray jsonArray() {
            try {
                return new JSONArray(text().trim());
            } catch (JSONException e) {
                throw new Reply(400, error("invalid-json", e.getMessage()));
            }
        }

        public long id() {
            try {
                return Long.parseLong(params.get("id"));
            } catch (NumberFormatException e) {
                throw new Reply(404, error("not-found", "no such id " + params.get("id")));
            }
        }

        public String header(String name) {
            return headers.get(name.toLowerCase(Locale.ROOT));
        }
    }

    /** An answer; thrown to end a route early with an error. */
    public static final class Reply extends RuntimeException {
        public final int status;
        public final String contentType;
        public final byte[] body;

        public Reply(int status, JSONObject json) {
            this(status, "application/json; charset=utf-8", json == null ? new byte[0] : json.toString().getBytes(StandardCharsets.UTF_8));
        }

        public Reply(int status, String contentType, byte[] body) {
            super(null, null, false, false);
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }
    }

    public interface Route {
        Reply handle(Request request) throws JSONException;
    }

    /** A user account with its password, confirmation state and tenants. */
    public static final class Account {
        public final long id;
        public final String email;
        public String password;
        public boolean confirmed;
        public String confirmationCode;
        public String firstName = "";
        public String lastName = "";
        public final List<Tenant> tenants = new ArrayList<>();
        public Tenant activeTenant;

        Account(long id, String email, String password) {
            this.id = id;
            this.email = email;
            this.password = password;
        }
    }

    /** A tenant: its settings and the collections of everything its users send. */
    public static final class Tenant {
        public final long id;
        public String name;
        public boolean demo;
        public boolean onboardingFinished;
        public JSONObject subscription;
        public final JSONObject settings = new JSONObject();
        private final Map<String, Collection> collections = new ConcurrentHashMap<>();

        Tenant(long id, String name) {
            this.id = id;
            this.name = name;
            // every tenant starts with the four basic payment conditions that the editors pick by name
            try {
                for (String basic : new String[]{"Auf Rechnung", "Sofort", "Vorkasse", "Keine Angabe"}) {
                    boolean onInvoice = "Auf Rechnung".equals(basic);
                    collection("payCondition").add(new JSONObject().put("name", basic).put("isBasic", true).put("isDefault", onInvoice)
                            .put("dueDays", onInvoice ? 14 : 0).put("dueEditable", onInvoice).put("isInstant", "Sofort".equals(basic)));
                }
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }

        public Collection collection(String name) {
            return collections.computeIfAbsent(name, n -> new Collection());
        }
    }

    /** The stored objects of one resource, by id. */
    public static final class Collection {
        private final Map<Long, JSONObject> items = new LinkedHashMap<>();
        private long nextId = 1;

        public synchronized JSONObject add(JSONObject item) throws JSONException {
            return add(nextId, item);
        }

        /** Enters the item under an id given elsewhere, such as an account's. */
        public synchronized JSONObject add(long id, JSONObject item) throws JSONException {
            nextId = Math.max(nextId, id + 1);
            item.put("id", id);
            items.put(id, item);
            return item;
        }

        public synchronized JSONObject get(long id) {
            JSONObject item = items.get(id);
            if (item == null) {
                throw new Reply(404, error("not-found", "no such id " + id));
            }
            return item;
        }

        public synchronized JSONObject find(long id) {
            return items.get(id);
        }

        public synchronized boolean remove(long id) {
            return items.remove(id) != null;
        }

        public synchronized List<JSONObject> all() {
            return new ArrayList<>(items.values());
        }
    }

    private final HttpServer server;
    private final List<Object[]> routes = new ArrayList<>();
    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    /** Session tokens: each names an account and the tenant it works in. */
    final Map<String, Object[]> sessions = new ConcurrentHashMap<>();
    final List<String[]> outbox = new ArrayList<>();
    long nextAccountId = 1;
    long nextTenantId = 1;

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", this::exchange);
        SessionRoutes.register(this);
        DocumentRoutes.register(this);
        BankingRoutes.register(this);
        StartRoutes.register(this);
        ContactRoutes.register(this);
        CashRoutes.register(this);
        SalesRoutes.register(this);
        SettingsRoutes.register(this);
    }

    /** Starts a server on 127.0.0.1; port 0 takes a free one. */
    public static BackendServer start(int port) throws IOException {
        BackendServer backend = new BackendServer(port);
        backend.server.start();
        return backend;
    }

    public void stop() {
        server.stop(0);
    }

    /** The base URL the app's development setting points at. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * Registers a route. The pattern is a path without leading slash; "{name}" matches one path
     * segment and is handed on in Request.params. Routes registered later win over earlier ones.
     * With authenticated set, the request needs a session token, and Request.account and
     * Request.tenant are set.
     */
    public void route(String method, String pattern, boolean authenticated, Route route) {
        Pattern regex = Pattern.compile("^" + pattern.replaceAll("\\{(\\w+)\\}", "(?<$1>[^/]+)") + "$");
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)\\}").matcher(pattern);
        while (m.find()) {
            names.add(m.group(1));
        }
        routes.add(0, new Object[]{method, regex, names, authenticated, route});
    }

    /** The route registered so far for this method and pattern, or null: for a route that hands some requests on to it. */
    Route registered(String method, String pattern) {
        String regex = "^" + pattern.replaceAll("\\{(\\w+)\\}", "(?<$1>[^/]+)") + "$";
        for (Object[] r : routes) {
            if (r[0].equals(method) && ((Pattern) r[1]).pattern().equals(regex)) {
                return (Route) r[4];
            }
        }
        return null;
    }

    // ---- calls a test makes on the replacement, as the backend's staff or the mail box would ----

    /** The last mail the backend sent to this address: {subject, body}. */
    public synchronized String[] lastMail(String email) {
        for (int i = outbox.size() - 1; i >= 0; i--) {
            if (outbox.get(i)[0].equalsIgnoreCase(email)) {
                return new String[]{outbox.get(i)[1], outbox.get(i)[2]};
            }
        }
        return null;
    }

    public Account account(String email) {
        return accounts.get(email.toLowerCase(Locale.ROOT));
    }

    /**
     * An account as the backend's staff would set one up: confirmed, with a tenant whose
     * onboarding is finished.
     */
    public synchronized Account createAccount(String email, String password) {
        Account account = new Account(nextAccountId++, email.toLowerCase(Locale.ROOT), password);
        account.confirmed = true;
        Tenant tenant = new Tenant(nextTenantId++, email);
        tenant.onboardingFinished = true;
        account.tenants.add(tenant);
        account.activeTenant = tenant;
        accounts.put(account.email, account);
        return account;
    }

    /** Gives the tenant a subscription, e.g. {"planId":"...","state":"active","features":{...}}. */
    public void setSubscription(Tenant tenant, JSONObject subscription) {
        tenant.subscription = subscription;
    }

    synchronized void sendMail(String email, String subject, String body) {
        outbox.add(new String[]{email, subject, body});
    }

    // ---- helpers for routes ----

    public static JSONObject error(String code, String message) {
        try {
            return new JSONObject().put("name", code).put("message", message == null ? "" : message);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A validation error for one field, in the backend's "meta" form. */
    public static Reply fieldError(int status, String field, String code) {
        try {
            JSONObject body = error("validation", field + ": " + code);
            body.put("meta", new JSONObject().put(field, new JSONArray().put(new JSONObject().put("code", code))));
            return new Reply(status, body);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Reply data(int status, Object data) {
        try {
            return new Reply(status, new JSONObject().put("data", data));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public static Reply ok(Object data) {
        return data(200, data);
    }

    /** A list answer with "meta.count", after search, order and paging of the query. */
    public static Reply list(Request request, List<JSONObject> items) throws JSONException {
        List<JSONObject> result = new ArrayList<>();
        String search = request.query.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        for (JSONObject item : items) {
            if (search.isEmpty() || matches(item, search)) {
                result.add(item);
            }
        }
        String order = request.query.get("orderBy");
        if (order != null && !order.isEmpty()) {
            boolean desc = "desc".equalsIgnoreCase(request.query.get("desc")) || "true".equals(request.query.get("desc"));
            if (order.startsWith("-")) {
                desc = true;
                order = order.substring(1);
            }
            final String key = order;
            final int sign = desc ? -1 : 1;
            result.sort((a, b) -> sign * compare(a.opt(key), b.opt(key)));
        }
        int count = result.size();
        int offset = parseInt(request.query.get("offset"), 0);
        int limit = parseInt(request.query.get("limit"), Integer.MAX_VALUE);
        JSONArray page = new JSONArray();
        for (int i = offset; i < result.size() && page.length() < limit; i++) {
            page.put(result.get(i));
        }
        return new Reply(200, new JSONObject().put("data", page).put("meta", new JSONObject().put("count", count)));
    }

    private static boolean matches(Object value, String search) {
        if (value instanceof JSONObject) {
            Iterator<String> keys = ((JSONObject) value).keys();
            while (keys.hasNext()) {
                if (matches(((JSONObject) value).opt(keys.next()), search)) {
                    return true;
                }
            }
            return false;
        }
        if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                if (matches(((JSONArray) value).opt(i), search)) {
                    return true;
                }
            }
            return false;
        }
        return value != null && String.valueOf(value).toLowerCase(Locale.ROOT).contains(search);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }

    private static int parseInt(String value, int fallback) {
        try {
            return value == null ? fallback : Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /** Copies every key of "from" into "into". */
    public static JSONObject merge(JSONObject into, JSONObject from) throws JSONException {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            if (!"id".equals(key)) {
                into.put(key, from.get(key));
            }
        }
        return into;
    }

    // ---- plumbing ----

    private void exchange(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (Reply r) {
            reply = r;
        } catch (Exception e) {
            reply = new Reply(500, error("server-error", String.valueOf(e)));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.contentType);
        if ("application/pdf".equals(reply.contentType)) { // a download names its file, e.g. invoice-1.pdf
            exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\""
                    + exchange.getRequestURI().getPath().replaceAll("\\W+", "-").replaceAll("^-|-pdf$", "") + ".pdf\"");
        }
        if (reply.body.length == 0) {
            exchange.sendResponseHeaders(reply.status, -1);
        } else {
            exchange.sendResponseHeaders(reply.status, reply.body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply.body);
            }
        }
        exchange.close();
    }

    private Reply dispatch(HttpExchange exchange) throws IOException, JSONException {
        String path = exchange.getRequestURI().getRawPath().replaceAll("^/+|/+$", "").replaceAll("/{2,}", "/");
        Map<String, String> query = new LinkedHashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                int eq = pair.indexOf('=');
                String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
                query.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
            headers.put(h.getKey().toLowerCase(Locale.ROOT), h.getValue().get(0));
        }
        Request request = new Request(exchange.getRequestMethod().toUpperCase(Locale.ROOT), path, query, headers,
                readAll(exchange.getRequestBody()));
        for (Object[] r : routes) {
            if (!r[0].equals(request.method)) {
                continue;
            }
            Matcher m = ((Pattern) r[1]).matcher(path);
            if (!m.matches()) {
                continue;
            }
            for (Object name : (List<?>) r[2]) {
                request.params.put((String) name, URLDecoder.decode(m.group((String) name), "UTF-8"));
            }
            if ((Boolean) r[3]) {
                authenticate(request);
            }
            return ((Route) r[4]).handle(request);
        }
        return collectionRoute(request);
    }

    void authenticate(Request request) {
        String token = request.header("Authorization");
        if (token == null) {
            token = request.header("authtoken");
        }
        if (token != null && token.startsWith("Bearer ")) {
            token = token.substring(7);
        }
        Object[] session = token == null ? null : sessions.get(token);
        if (session == null) {
            throw new Reply(401, error("unauthorized", "no valid session"));
        }
        request.account = (Account) session[0];
        request.tenant = (Tenant) session[1];
    }

    /** Any resource no route names: a collection of the tenant, keyed by the path's first segment. */
    private Reply collectionRoute(Request request) throws JSONException {
        authenticate(request);
        if (request.tenant == null) {
            throw new Reply(403, error("no-tenant", "the user has no tenant"));
        }
        String[] parts = request.path.split("/");
        Collection collection = request.tenant.collection(parts[0]);
        if (parts.length == 1) {
            switch (request.method) {
                case "GET":
                    return list(request, collection.all());
                case "POST":
                    return data(201, collection.add(request.json()));
                default:
                    break;
            }
        } else if (parts.length == 2 && parts[1].matches("\\d+")) {
            long id = Long.parseLong(parts[1]);
            switch (request.method) {
                case "GET":
                    return ok(collection.get(id));
                case "PUT":
                    return ok(merge(collection.get(id), request.json()));
                case "DELETE":
                    if (!collection.remove(id)) {
                        throw new Reply(404, error("not-found", "no such id " + id));
                    }
                    return new Reply(204, (JSONObject) null);
                default:
                    break;
            }
        }
        throw new Reply(404, error("not-found", request.method + " " + request.path));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
