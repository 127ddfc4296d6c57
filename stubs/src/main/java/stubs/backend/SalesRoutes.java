// Part of the backend replacement (see BackendServer): the sales documents. Invoices, offers,
// orders and delivery notes are kept as the app sends them; the server numbers them (from the
// tenant's "numeration" setting, whose startValue is the next counter), computes their totals
// from the positions (net, VAT per rate, gross), keeps their state, history and related
// documents, turns one kind into another (offer -> invoice, order -> delivery note / invoice,
// delivery note -> invoice, invoice -> cancellation / credit note / dunning), books payments and
// refunds, renders each document as a one-page PDF and mails it through the server's outbox.
// The invoice editor's revenue accounts come from the chart of accounts a test set (ContactRoutes).
// Cancellations and credit notes live in the "cancellation" collection, as the app reads them
// from /cancellation.
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;
import stubs.backend.BackendServer.Tenant;

final class SalesRoutes {

    /** The document kinds, each with the path spellings the app uses. */
    private static final String[][] KINDS = {
            {"invoice"}, {"offer"}, {"order"}, {"deliveryNote", "deliverynote"}};
    /** Dunning levels in the order they follow each other. */
    private static final String[] LEVELS = {"paymentReminder", "firstReminder", "secondReminder", "lastReminder"};
    /** Sortable columns of each list (name, label), as the backend defines its lists. */
    private static final Map<String, String[][]> COLUMNS = new TreeMap<>();

    static {
        COLUMNS.put("invoice", new String[][]{{"number", "Nummer"}, {"customer", "Kunde"}, {"date", "Datum"},
                {"dueToDate", "Fällig am"}, {"totalGross", "Betrag"}, {"state", "Status"}});
        COLUMNS.put("offer", new String[][]{{"number", "Nummer"}, {"customer", "Kunde"}, {"date", "Datum"},
                {"totalGross", "Betrag"}, {"state", "Status"}});
        COLUMNS.put("order", new String[][]{{"number", "Nummer"}, {"customer", "Kunde"}, {"date", "Datum"},
                {"deliveredAt", "Geliefert am"}, {"invoicedAt", "Berechnet am"}, {"state", "Status"}});
        COLUMNS.put("deliveryNote", new String[][]{{"number", "Nummer"}, {"customer", "Kunde"}, {"date", "Datum"},
                {"state", "Status"}});
        COLUMNS.put("customer", new String[][]{{"number", "Nummer"}, {"name", "Name"}, {"totalSales", "Umsatz"}});
    }

    private SalesRoutes() {
    }

    static void register(BackendServer s) {
        for (String[] kind : KINDS) {
            String k = kind[0];
            for (String path : kind) {
                s.route("GET", path + "/{id}", true, r -> detail(need(r), k, r.id()));
                s.route("GET", path + "/new", true, r -> template(need(r), k));
                s.route("POST", path, true, r -> {
                    Tenant tenant = need(r);
                    return BackendServer.data(201, create(tenant, k, r.json()));
                });
                s.route("PUT", path + "/{id}", true, r -> {
                    Tenant tenant = need(r);
                    JSONObject doc = tenant.collection(k).get(r.id());
                    if ("invoice".equals(k) && !"draft".equals(doc.optString("state"))) {
                        throw new Reply(409, BackendServer.error("locked", "only a draft can be changed"));
                    }
                    JSONObject body = r.json();
                    for (String key : new String[]{"number", "state", "history", "relatedTransactions", "payments", "metaData"}) {
                        body.remove(key);
                    }
                    BackendServer.merge(doc, body);
                    computeTotals(doc);
                    doc.put("outstandingAmount", doc.getDouble("totalGross"));
                    doc.put("updatedAt", DocumentRoutes.iso(new Date()));
                    return BackendServer.ok(doc);
                });
                s.route("DELETE", path + "/{id}", true, r -> {
                    Tenant tenant = need(r);
                    JSONObject doc = tenant.collection(k).get(r.id());
                    if ("invoice".equals(k) && !"draft".equals(doc.optString("state"))) {
                        throw new Reply(409, BackendServer.error("locked", "only a draft can be deleted"));
                    }
                    tenant.collection(k).remove(r.id());
                    return new Reply(204, (JSONObject) null);
                });
                s.route("POST", path + "/{id}/copy", true, r -> {
                    Tenant tenant = need(r);
                    JSONObject copy = new JSONObject(tenant.collection(k).get(r.id()).toString());
                    for (String key : new String[]{"id", "number", "state", "history", "relatedTransactions", "payments",
                            "metaData", "sentAt", "lockedAt", "paidAt", "deliveredAt", "invoicedAt", "date"}) {
                        copy.remove(key);
                    }
                    return BackendServer.data(201, create(tenant, k, copy));
                });
                s.route("GET", path + "/{id}/document", true, r -> pdf(need(r), k, need(r).collection(k).get(r.id())));
                s.route("PUT", path + "/{id}/document", true, r -> {
                    Tenant tenant = need(r);
                    JSONObject doc = tenant.collection(k).get(r.id());
                    doc.put("documentBuiltAt", DocumentRoutes.iso(new Date()));
                    return detail(tenant, k, r.id());
                });
                s.route("POST", path + "/{id}/send", true, r -> send(s, r, k));
            }
        }
        s.route("GET", "cancellation/{id}", true, r -> detail(need(r), "cancellation", r.id()));
        s.route("GET", "cancellation/{id}/document", true, r -> pdf(need(r), "cancellation", need(r).collection("cancellation").get(r.id())));
        s.route("POST", "cancellation/{id}/send", true, r -> send(s, r, "cancellation"));

        // ---- lists: POST with {"sortModel":[{"sort","colId"}], "searchTerm"} or GET with ?search= ----
        String[][] lists = {{"invoices", "invoice"}, {"offers", "offer"}, {"orders", "order"},
                {"deliveryNote", "deliveryNote"}, {"deliverynote", "deliveryNote"}};
        for (String[] list : lists) {
            if (list[0].endsWith("s")) {
                // the delivery note list searches with GET; its POST creates one
                s.route("POST", list[0], true, r -> {
                    Tenant tenant = need(r);
                    JSONObject body = r.json();
                    JSONArray sort = new JSONArray();
                    JSONArray model = body.optJSONArray("sortModel");
                    for (int i = 0; model != null && i < model.length(); i++) {
                        JSONObject column = model.getJSONObject(i);
                        sort.put(new JSONObject().put("name", column.optString("colId")).put("direction", column.optString("sort")));
                    }
                    return listOf(tenant, list[1], body.optString("searchTerm"), sort);
                });
            }
            s.route("GET", list[0], true, r -> {
                Tenant tenant = need(r);
                return listOf(tenant, list[1], r.query.getOrDefault("search", ""), userList(tenant, list[1]).getJSONArray("sortBy"));
            });
        }

        // ---- the editors' article picker ----
        s.route("GET", "find/article/{query}", true, r -> {
            String query = r.params.get("query").toLowerCase(Locale.ROOT);
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject article : need(r).collection("article").all()) {
                if ("*".equals(query) || article.toString().toLowerCase(Locale.ROOT).contains(query)) {
                    items.add(article);
                }
            }
            return BackendServer.list(r, items);
        });

        // ---- the invoice editor's revenue accounts: the chart's revenue accounts grouped by VAT code ----
        s.route("GET", "banking/chartofaccounts/invoice", true, r -> {
            JSONObject chart = ContactRoutes.chart(s);
            JSONArray all = chart == null ? null : chart.optJSONArray("accounts");
            JSONArray groups = new JSONArray();
            for (String code : new String[]{"VAT0", "VAT1", "VAT2"}) {
                JSONArray accounts = new JSONArray();
                for (int i = 0; all != null && i < all.length(); i++) {
                    JSONObject account = all.getJSONObject(i);
                    if ("revenue".equals(account.optString("accountType")) && code.equals(account.optString("vatCode"))) {
                        accounts.put(account);
                    }
                }
                groups.put(new JSONObject().put("key", code).put("name", code)
                        .put("default", accounts.length() == 0 ? 0 : accounts.getJSONObject(0).optInt("accountNo")).put("accounts", accounts));
            }
            return BackendServer.ok(new JSONObject().put("vatGroups", groups));
        });

        // ---- the user's list columns and sort ----
        s.route("GET", "setting/userlist/{list}", true, r -> {
            Tenant tenant = need(r);
            String list = listName(r.params.get("list"));
            JSONArray columns = new JSONArray();
            for (String[] column : COLUMNS.getOrDefault(list, new String[0][])) {
                columns.put(new JSONObject().put("name", column[0]).put("label", column[1]));
            }
            JSONObject stored = userList(tenant, list);
            return new Reply(200, new JSONObject().put("data", new JSONObject().put("columns", columns))
                    .put("meta", new JSONObject().put("sortBy", stored.getJSONArray("sortBy"))
                            .put("defaultSort", new JSONArray().put(new JSONObject().put("name", "date").put("direction", "desc")))));
        });
        s.route("PUT", "setting/userlist/{list}/sort", true, r -> {
            Tenant tenant = need(r);
            JSONArray sort = r.jsonArray();
            synchronized (tenant.settings) {
                userList(tenant, listName(r.params.get("list"))).put("sortBy", sort);
            }
            return BackendServer.ok(sort);
        });

        // ---- document settings the editors save beside a document ----
        for (String name : new String[]{"invoice", "offer", "order", "deliverynote", "account"}) {
            s.route("POST", "setting/" + name, true, r -> {
                Tenant tenant = need(r);
                synchronized (tenant.settings) {
                    JSONObject setting = tenant.settings.optJSONObject(name);
                    if (setting == null) {
                        setting = new JSONObject();
                        tenant.settings.put(name, setting);
                    }
                    return BackendServer.ok(BackendServer.merge(setting, r.json()));
                }
            });
        }

        // ---- invoices ----
        s.route("POST", "invoice/validate", true, r -> {
            JSONObject body = r.json();
            JSONArray recipients = body.optJSONArray("dunningRecipients");
            boolean valid = !body.optBoolean("autoDunningEnabled") || (recipients != null && recipients.length() > 0);
            return BackendServer.ok(new JSONObject().put("valid", valid));
        });
        s.route("PUT", "invoice/{id}/lock", true, r -> {
            Tenant tenant = need(r);
            JSONObject invoice = tenant.collection("invoice").get(r.id());
            if (!"draft".equals(invoice.optString("state"))) {
                throw new Reply(409, BackendServer.error("locked", "the invoice is locked already"));
            }
            invoice.put("number", nextNumber(tenant, "invoice"));
            invoice.put("lockedAt", DocumentRoutes.iso(new Date()));
            invoice.put("outstandingAmount", invoice.getDouble("totalGross"));
            setState(invoice, "locked");
            updateDunningInfo(tenant, invoice);
            return BackendServer.ok(invoice);
        });
        s.route("POST", "invoice/{id}/cancel", true, r -> {
            Tenant tenant = need(r);
            JSONObject invoice = openInvoice(tenant, r.id());
            JSONObject cancellation = derived(tenant, invoice, "cancellation", "cancellation");
            cancellation.put("notes", r.json().optString("notes"));
            cancellation.put("outstandingAmount", 0d);
            setState(cancellation, "paid");
            invoice.put("outstandingAmount", 0d);
            setState(invoice, "cancelled");
            relate(invoice, cancellation, "cancellation");
            return BackendServer.ok(cancellation);
        });
        // the cash register's receipts are credited by its own route (CashRoutes)
        BackendServer.Route cashCredit = s.registered("POST", "invoice/{id}/credit");
        s.route("POST", "invoice/{id}/credit", true, r -> {
            Tenant tenant = need(r);
            String type = tenant.collection("invoice").get(r.id()).optString("type");
            if (!"invoice".equals(type) && cashCredit != null) {
                return cashCredit.handle(r);
            }
            JSONObject invoice = openOrPaidInvoice(tenant, r.id());
            JSONObject credit = derived(tenant, invoice, "cancellation", "creditNote");
            credit.put("outstandingAmount", credit.getDouble("totalGross"));
            setState(credit, "open");
            invoice.put("outstandingAmount", 0d);
            setState(invoice, "credited");
            relate(invoice, credit, "creditNote");
            return BackendServer.ok(credit);
        });
        s.route("PUT", "invoice/{id}/dunning/setting", true, r -> {
            JSONObject invoice = need(r).collection("invoice").get(r.id());
            JSONObject body = r.json();
            invoice.put("autoDunningEnabled", body.optBoolean("autoDunningEnabled"));
            invoice.put("dunningRecipients", body.optJSONArray("dunningRecipients") == null ? new JSONArray() : body.getJSONArray("dunningRecipients"));
            return BackendServer.ok(invoice);
        });
        s.route("POST", "invoice/{id}/payment", true, r -> payment(r, "invoice"));
        s.route("POST", "creditNote/{id}/payment", true, r -> payment(r, "cancellation"));

        // ---- state changes and conversions ----
        s.route("PUT", "offer/{id}/state", true, r -> {
            Tenant tenant = need(r);
            JSONObject offer = tenant.collection("offer").get(r.id());
            String state = r.json().optString("state");
            switch (state) {
                case "open":
                case "accepted":
                case "rejected":
                    setState(offer, state);
                    return BackendServer.ok(offer);
                case "invoiced":
                    JSONObject invoice = convert(tenant, offer, "offer", "invoice");
                    setState(offer, "invoiced");
                    return BackendServer.ok(new JSONObject().put("invoiceId", invoice.getLong("id")).put("offer", offer).put("invoice", invoice));
                default:
                    throw BackendServer.fieldError(422, "state", "INVALID");
            }
        });
        s.route("POST", "order/{id}/deliveryNote", true, r -> {
            Tenant tenant = need(r);
            JSONObject order = tenant.collection("order").get(r.id());
            JSONObject note = convert(tenant, order, "order", "deliveryNote");
            note.put("orderId", String.valueOf(order.get("id"))).put("orderNumber", order.optString("number"));
            order.put("deliveredAt", DocumentRoutes.iso(new Date()));
            order.getJSONArray("deliveryNotes").put(new JSONObject().put("id", note.get("id")).put("number", note.optString("number")));
            setState(order, "delivered");
            return BackendServer.ok(new JSONObject().put("order", order).put("deliveryNote", note));
        });
        s.route("POST", "order/{id}/invoice", true, r -> {
            Tenant tenant = need(r);
            JSONObject order = tenant.collection("order").get(r.id());
            JSONObject invoice = convert(tenant, order, "order", "invoice");
            order.put("invoicedAt", DocumentRoutes.iso(new Date()));
            order.getJSONArray("invoices").put(new JSONObject().put("id", invoice.get("id")).put("number", invoice.optString("number")));
            setState(order, "invoiced");
            return BackendServer.ok(new JSONObject().put("order", order).put("invoice", invoice).put("invoiceId", invoice.getLong("id")));
        });
        for (String path : new String[]{"deliveryNote", "deliverynote"}) {
            s.route("PUT", path + "/{id}/delivered", true, r -> {
                JSONObject note = need(r).collection("deliveryNote").get(r.id());
                note.put("deliveredAt", DocumentRoutes.iso(new Date()));
                note.put("isLocked", true).put("locked", true);
                setState(note, "delivered");
                return BackendServer.ok(note);
            });
            s.route("POST", path + "/{id}/invoice", true, r -> {
                Tenant tenant = need(r);
                JSONObject note = tenant.collection("deliveryNote").get(r.id());
                JSONObject invoice = convert(tenant, note, "deliveryNote", "invoice");
                note.put("isLocked", true).put("locked", true);
                setState(note, "invoiced");
                return BackendServer.ok(new JSONObject().put("deliveryNote", note).put("invoice", invoice).put("invoiceId", invoice.getLong("id")));
            });
        }

        // ---- dunning: GET/POST /dunning/{invoiceId}; a notice's PDF and mail by its own id ----
        s.route("GET", "dunning/{id}", true, r -> {
            Tenant tenant = need(r);
            if (!r.params.get("id").matches("\\d+")) {
                return other(s, r);
            }
            tenant.collection("invoice").get(r.id());
            List<JSONObject> notices = new ArrayList<>();
            for (JSONObject notice : tenant.collection("dunning").all()) {
                if (r.params.get("id").equals(notice.optString("invoiceId"))) {
                    notices.add(notice);
                }
            }
            return BackendServer.list(r, notices);
        });
        s.route("POST", "dunning/{id}", true, r -> {
            Tenant tenant = need(r);
            if (!r.params.get("id").matches("\\d+")) {
                return other(s, r);
            }
            JSONObject invoice = tenant.collection("invoice").get(r.id());
            String state = invoice.optString("state");
            if (!state.equals("locked") && !state.equals("open") && !state.equals("partiallyPaid") && !state.equals("dunned")) {
                throw new Reply(409, BackendServer.error("not-dunnable", "the invoice is " + state));
            }
            String level = r.json().optString("dunningLevel");
            String next = nextLevel(invoice);
            if (level.isEmpty()) {
                level = next;
            }
            if (level == null || level.isEmpty()) {
                throw BackendServer.fieldError(422, "dunningLevel", "NO_LEVEL_LEFT");
            }
            JSONObject setting = levelSetting(tenant, level);
            String now = DocumentRoutes.iso(new Date());
            JSONObject notice = tenant.collection("dunning").add(new JSONObject()
                    .put("invoiceId", String.valueOf(invoice.get("id")))
                    .put("customerId", invoice.optString("customerId"))
                    .put("number", invoice.optString("number"))
                    .put("dunningLevel", level)
                    .put("date", now)
                    .put("charge", setting.optDouble("charge", 0))
                    .put("daysTillAlert", setting.optInt("daysTillAlert", 0))
                    .put("emailText", setting.optString("email"))
                    .put("path", new JSONArray())
                    .put("totalGross", invoice.optDouble("outstandingAmount") + setting.optDouble("charge", 0)));
            notice.put("dunningDocumentId", String.valueOf(notice.get("id")));
            notice.put("positions", new JSONArray().put(new JSONObject().put("id", String.valueOf(invoice.get("id"))).put("dunningLevel", level)));
            invoice.put("outstandingAmount", round(invoice.optDouble("outstandingAmount") + setting.optDouble("charge", 0)));
            invoice.getJSONArray("relatedTransactions").put(new JSONObject()
                    .put("id", String.valueOf(invoice.get("id"))).put("type", "dunning").put("number", invoice.optString("number"))
                    .put("date", now).put("createdAt", now).put("dunningId", String.valueOf(notice.get("id"))).put("dunningLevel", level)
                    .put("totalGross", notice.getDouble("totalGross")));
            setState(invoice, "dunned");
            updateDunningInfo(tenant, invoice);
            return BackendServer.data(201, notice);
        });
        s.route("GET", "dunning/{id}/document", true, r -> pdf(need(r), "dunning", need(r).collection("dunning").get(r.id())));
        s.route("POST", "dunning/{id}/send", true, r -> send(s, r, "dunning"));
    }

    /** Hands a request such as GET dunning/setting on to the route registered for its exact path. */
    private static Reply other(BackendServer s, Request r) throws JSONException {
        BackendServer.Route route = s.registered(r.method, r.path);
        if (route == null) {
            throw new Reply(404, BackendServer.error("not-found", r.method + " " + r.path));
        }
        return route.handle(r);
    }

    // ---- documents ----

    private static Tenant need(Request r) {
        return SessionRoutes.need(r);
    }

    /** GET {kind}/{id}: {"data": {kind: document, "letterElements": {...}}}. */
    private static Reply detail(Tenant tenant, String kind, long id) throws JSONException {
        JSONObject doc = tenant.collection(kind).get(id);
        if ("invoice".equals(kind)) {
            updateDunningInfo(tenant, doc);
        }
        return BackendServer.ok(new JSONObject().put(kind, doc).put("letterElements", letterElements(tenant)));
    }

    /** GET {kind}/new: a new document made from the tenant's settings (its default payment condition too), not stored. */
    private static Reply template(Tenant tenant, String kind) throws JSONException {
        JSONObject account;
        synchronized (tenant.settings) {
            account = tenant.settings.optJSONObject("account");
        }
        String today = String.format(Locale.ROOT, "%tF", Calendar.getInstance());
        JSONObject doc = new JSONObject()
                .put("type", kind)
                .put("state", initialState(kind))
                .put("number", "invoice".equals(kind) ? "" : nextNumber(tenant, kind, false))
                .put("date", today)
                .put("deliveryDate", today)
                .put("positions", new JSONArray())
                .put("priceKind", account != null && !account.optBoolean("useNetAsDefault", true) ? "gross" : "net")
                .put("smallBusiness", account != null && account.optBoolean("smallBusiness"));
        infoSection(doc).put("customerData", new JSONObject());
        // the tenant's default payment condition, as the customer's own one overrules it in the app
        for (JSONObject condition : tenant.collection("payCondition").all()) {
            if (condition.optBoolean("isDefault")) {
                doc.put("payConditionId", condition.getLong("id")).put("payConditionData", new JSONObject(condition.toString()));
            }
        }
        computeTotals(doc);
        return BackendServer.ok(new JSONObject().put(kind, doc).put("letterElements", letterElements(tenant)));
    }

    /** The info section (the fields beside the address) that a document has unless it names its own. */
    private static JSONObject infoSection(JSONObject doc) throws JSONException {
        if (!doc.has("infoSectionFields")) {
            JSONArray fields = new JSONArray();
            for (String field : new String[]{"invoiceNumber", "invoiceDate", "customerNumber", "deliveryDate"}) {
                fields.put(new JSONObject().put("name", field).put("active", true));
            }
            doc.put("infoSectionFields", fields).put("infoSectionCustomFields", new JSONArray());
        }
        return doc;
    }

    private static JSONObject letterElements(Tenant tenant) throws JSONException {
        synchronized (tenant.settings) {
            JSONObject letter = tenant.settings.optJSONObject("letterPaper");
            JSONObject elements = letter == null ? new JSONObject() : new JSONObject(letter.toString());
            if (!elements.has("sender")) {
                // the sender line above the address: the company's name and address
                JSONObject account = tenant.settings.optJSONObject("account");
                JSONObject address = account == null ? null : account.optJSONObject("companyAddress");
                StringBuilder sender = new StringBuilder(tenant.name == null ? "" : tenant.name);
                if (address != null) {
                    String city = (address.optString("zipCode") + " " + address.optString("city")).trim();
                    for (String part : new String[]{address.optString("street"), city}) {
                        sender.append(part.isEmpty() ? "" : " · " + part);
                    }
                }
                elements.put("sender", sender.toString());
            }
            return elements;
        }
    }

    private static String initialState(String kind) {
        return "offer".equals(kind) || "order".equals(kind) ? "open" : "draft";
    }

    /** Stores a new document of the kind: numbered (invoices once locked), totals computed. */
    static JSONObject create(Tenant tenant, String kind, JSONObject body) throws JSONException {
        if (body.optJSONArray("positions") == null || body.getJSONArray("positions").length() == 0) {
            throw BackendServer.fieldError(422, "positions", "REQUIRED");
        }
        body.remove("id");
        String now = DocumentRoutes.iso(new Date());
        body.put("type", kind);
        body.put("number", "invoice".equals(kind) ? "" : nextNumber(tenant, kind));
        if (body.optString("date").isEmpty()) {
            body.put("date", String.format(Locale.ROOT, "%tF", Calendar.getInstance()));
        }
        body.put("createdAt", now).put("updatedAt", now);
        body.put("history", new JSONArray());
        body.put("relatedTransactions", new JSONArray());
        body.put("payments", new JSONArray());
        if ("order".equals(kind)) {
            body.put("invoices", new JSONArray()).put("deliveryNotes", new JSONArray()).put("cancellations", new JSONArray());
        }
        if ("deliveryNote".equals(kind)) {
            body.put("isLocked", false).put("locked", false);
        }
        infoSection(body);
        computeTotals(body);
        body.put("outstandingAmount", body.getDouble("totalGross"));
        setState(body, initialState(kind));
        return tenant.collection(kind).add(body);
    }

    /** A new document of another kind made from a stored one, both pointing at each other. */
    private static JSONObject convert(Tenant tenant, JSONObject source, String sourceKind, String kind) throws JSONException {
        JSONObject body = new JSONObject();
        for (String key : new String[]{"customerId", "customerData", "positions", "priceKind", "smallBusiness",
                "smallBusinessText", "texts", "payConditionId", "payConditionData", "deliveryDate", "title", "notes"}) {
            if (source.has(key)) {
                body.put(key, new JSONObject(new JSONObject().put("v", source.get(key)).toString()).get("v"));
            }
        }
        JSONObject doc = create(tenant, kind, body);
        relate(source, doc, kind);
        relate(doc, source, sourceKind);
        return doc;
    }

    /** A cancellation or credit note of an invoice, with the invoice's customer and positions; its metaData names the invoice, which the app lists as its related document. */
    private static JSONObject derived(Tenant tenant, JSONObject invoice, String collection, String type) throws JSONException {
        JSONObject doc = new JSONObject(invoice.toString());
        doc.remove("id");
        String now = DocumentRoutes.iso(new Date());
        doc.put("type", type);
        doc.put("number", nextNumber(tenant, type));
        doc.put("invoiceId", String.valueOf(invoice.get("id")));
        doc.put("date", String.format(Locale.ROOT, "%tF", Calendar.getInstance()));
        doc.put("createdAt", now).put("updatedAt", now);
        doc.put("history", new JSONArray()).put("relatedTransactions", new JSONArray()).put("payments", new JSONArray());
        doc.put("metaData", new JSONObject().put("type", invoice.optString("type")).put("invoiceNumber", invoice.optString("number")));
        return tenant.collection(collection).add(doc);
    }

    private static JSONObject openInvoice(Tenant tenant, long id) throws JSONException {
        JSONObject invoice = tenant.collection("invoice").get(id);
        String state = invoice.optString("state");
        if (state.equals("draft") || state.equals("cancelled") || state.equals("credited") || state.equals("paid")) {
            throw new Reply(409, BackendServer.error("not-cancellable", "the invoice is " + state));
        }
        return invoice;
    }

    private static JSONObject openOrPaidInvoice(Tenant tenant, long id) throws JSONException {
        JSONObject invoice = tenant.collection("invoice").get(id);
        String state = invoice.optString("state");
        if (state.equals("draft") || state.equals("cancelled") || state.equals("credited")) {
            throw new Reply(409, BackendServer.error("not-creditable", "the invoice is " + state));
        }
        return invoice;
    }

    private static void relate(JSONObject doc, JSONObject other, String type) throws JSONException {
        String now = DocumentRoutes.iso(new Date());
        doc.getJSONArray("relatedTransactions").put(new JSONObject()
                .put("id", String.valueOf(other.get("id")))
                .put("number", other.optString("number"))
                .put("type", type)
                .put("date", other.optString("date", now))
                .put("createdAt", other.optString("createdAt", now))
                .put("totalNet", other.optDouble("totalNet", 0))
                .put("totalGross", other.optDouble("totalGross", 0)));
    }

    /** Sets the state, its list form ("realState") and a history entry. */
    private static void setState(JSONObject doc, String state) throws JSONException {
        doc.put("state", state);
        doc.put("realState", state);
        JSONArray history = doc.optJSONArray("history");
        if (history == null) {
            history = new JSONArray();
            doc.put("history", history);
        }
        history.put(new JSONObject().put("state", state).put("date", DocumentRoutes.iso(new Date())));
    }

    /**
     * Totals from the positions as the app sends them: net prices for priceKind "net", gross
     * prices otherwise; the position discount in percent; VAT summed per rate.
     */
    static void computeTotals(JSONObject doc) throws JSONException {
        JSONArray positions = doc.optJSONArray("positions");
        boolean gross = "gross".equals(doc.optString("priceKind"));
        boolean smallBusiness = doc.optBoolean("smallBusiness");
        Map<String, Double> vat = new TreeMap<>();
        double totalNet = 0;
        double totalGross = 0;
        for (int i = 0; positions != null && i < positions.length(); i++) {
            JSONObject p = positions.getJSONObject(i);
            double rate = smallBusiness ? 0 : p.optDouble("vatPercent", 0);
            double factor = p.optDouble("amount", 0) * (1 - p.optDouble("discountPercent", 0) / 100);
            double net;
            double sum;
            if (gross) {
                sum = round(factor * p.optDouble("priceGross", 0));
                net = round(sum / (1 + rate / 100));
            } else {
                net = round(factor * p.optDouble("priceNet", 0));
                sum = round(net * (1 + rate / 100));
            }
            p.put("totalNetAfterDiscount", net).put("totalGrossAfterDiscount", sum);
            String key = rate == Math.rint(rate) ? String.valueOf((long) rate) : String.valueOf(rate);
            vat.merge(key, sum - net, Double::sum);
            totalNet += net;
            totalGross += sum;
        }
        JSONObject vatJson = new JSONObject();
        for (Map.Entry<String, Double> e : vat.entrySet()) {
            vatJson.put(e.getKey(), round(e.getValue()));
        }
        doc.put("vat", vatJson);
        doc.put("totalNet", round(totalNet));
        doc.put("totalGross", round(totalGross));
    }

    static double round(double value) {
        return Math.round(value * 100) / 100d;
    }

    /**
     * The next number of the kind from the "numeration" setting (prefix, date part, counter of
     * counterLength digits from startValue, suffix); startValue then moves on by one.
     */
    static String nextNumber(Tenant tenant, String kind) throws JSONException {
        return nextNumber(tenant, kind, true);
    }

    /** The next number of the kind; it is used up only when taken. */
    static String nextNumber(Tenant tenant, String kind, boolean take) throws JSONException {
        synchronized (tenant.settings) {
            JSONObject numeration = tenant.settings.optJSONObject("numeration");
            if (numeration == null) {
                numeration = new JSONObject();
                tenant.settings.put("numeration", numeration);
            }
            JSONObject rule = numeration.optJSONObject(kind);
            if (rule == null) {
                rule = new JSONObject().put("prefix", "").put("suffix", "").put("datePart", "")
                        .put("counterLength", 4).put("startValue", "1").put("relationKind", kind);
                numeration.put(kind, rule);
            }
            long counter;
            try {
                counter = Long.parseLong(rule.optString("startValue", "1").trim());
            } catch (NumberFormatException e) {
                counter = 1;
            }
            String datePart = rule.optString("datePart");
            String date = "";
            if (!datePart.isEmpty() && datePart.startsWith("YYYY")) {
                String pattern = datePart.replace("YYYY", "yyyy").replace("DD", "dd");
                date = new SimpleDateFormat(pattern, Locale.ROOT).format(new Date());
            }
            StringBuilder digits = new StringBuilder(String.valueOf(counter));
            while (digits.length() < rule.optInt("counterLength", 0)) {
                digits.insert(0, '0');
            }
            rule.put("startValue", String.valueOf(take ? counter + 1 : counter));
            return rule.optString("prefix") + date + digits + rule.optString("suffix");
        }
    }

    // ---- lists ----

    private static String listName(String endpoint) {
        String name = endpoint.replaceAll("^/+", "");
        return "deliverynote".equalsIgnoreCase(name) ? "deliveryNote" : name;
    }

    private static JSONObject userList(Tenant tenant, String list) throws JSONException {
        synchronized (tenant.settings) {
            JSONObject lists = tenant.settings.optJSONObject("userlist");
            if (lists == null) {
                lists = new JSONObject();
                tenant.settings.put("userlist", lists);
            }
            JSONObject stored = lists.optJSONObject(list);
            if (stored == null) {
                stored = new JSONObject().put("sortBy", new JSONArray());
                lists.put(list, stored);
            }
            return stored;
        }
    }

    private static Reply listOf(Tenant tenant, String kind, String search, JSONArray sort) throws JSONException {
        List<JSONObject> items = new ArrayList<>(tenant.collection(kind).all());
        if ("invoice".equals(kind)) {
            items.addAll(tenant.collection("cancellation").all());
        }
        String term = search == null ? "" : search.trim().toLowerCase(Locale.ROOT);
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject item : items) {
            if (term.length() < 2 || item.optString("number").toLowerCase(Locale.ROOT).contains(term)
                    || customer(item).toLowerCase(Locale.ROOT).contains(term)
                    || item.optString("title").toLowerCase(Locale.ROOT).contains(term)) {
                result.add(item);
            }
        }
        if (sort.length() == 0) {
            sort = new JSONArray().put(new JSONObject().put("name", "date").put("direction", "desc"));
        }
        final JSONArray order = sort;
        result.sort((a, b) -> {
            for (int i = 0; i < order.length(); i++) {
                JSONObject column = order.optJSONObject(i);
                String name = column.optString("name");
                int c = compare(sortValue(a, name), sortValue(b, name));
                if (c != 0) {
                    return "desc".equals(column.optString("direction")) ? -c : c;
                }
            }
            return 0;
        });
        JSONArray data = new JSONArray();
        for (JSONObject item : result) {
            data.put(item);
        }
        return new Reply(200, new JSONObject().put("data", data).put("meta", new JSONObject().put("count", result.size())));
    }

    private static String customer(JSONObject doc) {
        JSONObject data = doc.optJSONObject("customerData");
        if (data == null) {
            return "";
        }
        String name = data.optString("name");
        return name.isEmpty() ? data.optString("companyName", (data.optString("firstName") + " " + data.optString("lastName")).trim()) : name;
    }

    private static Object sortValue(JSONObject doc, String name) {
        return "customer".equals(name) ? customer(doc) : doc.opt(name);
    }

    private static int compare(Object a, Object b) {
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        return String.valueOf(a).compareToIgnoreCase(String.valueOf(b));
    }

    // ---- payments ----

    /**
     * POST invoice|creditNote/{id}/payment with {amount, bankAccountId, date, notes, type}. On an
     * invoice, "payment" and "partial" book the amount; "discount", "bankCharge", "surcharge" and
     * "bookLater" settle the rest of the open amount. A refund books the credit note's open amount.
     */
    private static Reply payment(Request r, String collection) throws JSONException {
        Tenant tenant = need(r);
        JSONObject doc = tenant.collection(collection).get(r.id());
        JSONObject body = r.json();
        boolean refund = "cancellation".equals(collection);
        if (refund != "creditNote".equals(doc.optString("type"))) {
            throw new Reply(409, BackendServer.error("wrong-type", "no payment on a " + doc.optString("type")));
        }
        String state = doc.optString("state");
        if (state.equals("draft") || state.equals("paid") || state.equals("cancelled") || state.equals("credited")) {
            throw new Reply(409, BackendServer.error("not-payable", "the document is " + state));
        }
        if (body.optString("bankAccountId").isEmpty()) {
            throw BackendServer.fieldError(422, "bankAccountId", "REQUIRED");
        }
        double open = doc.optDouble("outstandingAmount", 0);
        double amount = refund ? open : body.optDouble("amount", 0);
        if (amount <= 0) {
            throw BackendServer.fieldError(422, "amount", "NOT_POSITIVE");
        }
        String type = body.optString("type");
        double difference = round(amount - open);
        if (!refund && difference != 0) {
            boolean fits = difference > 0 ? type.equals("surcharge") || type.equals("bookLater")
                    : type.equals("partial") || type.equals("discount") || type.equals("bankCharge");
            if (!fits) {
                throw BackendServer.fieldError(422, "type", "DIFFERENCE_NOT_ASSIGNED");
            }
        }
        double rest = !refund && type.equals("partial") ? round(open - amount) : 0;
        JSONObject payment = new JSONObject()
                .put("id", doc.getJSONArray("payments").length() + 1)
                .put("amount", amount)
                .put("date", body.optString("date", DocumentRoutes.iso(new Date())))
                .put("notes", body.optString("notes"))
                .put("bankAccountId", body.optString("bankAccountId"))
                .put("type", refund ? "refund" : type.isEmpty() ? "payment" : type)
                .put("difference", difference);
        doc.getJSONArray("payments").put(payment);
        doc.put("outstandingAmount", rest);
        if (rest == 0) {
            doc.put("paidAt", payment.getString("date"));
        }
        setState(doc, rest == 0 ? "paid" : "partiallyPaid");
        if (!refund) {
            updateDunningInfo(tenant, doc);
        }
        return BackendServer.data(201, payment);
    }

    // ---- dunning ----

    private static String nextLevel(JSONObject invoice) {
        String current = "";
        JSONArray related = invoice.optJSONArray("relatedTransactions");
        for (int i = 0; related != null && i < related.length(); i++) {
            JSONObject item = related.optJSONObject(i);
            if (item != null && "dunning".equals(item.optString("type"))) {
                current = item.optString("dunningLevel");
            }
        }
        for (int i = 0; i < LEVELS.length; i++) {
            if (current.isEmpty()) {
                return LEVELS[0];
            }
            if (LEVELS[i].equals(current)) {
                return i + 1 < LEVELS.length ? LEVELS[i + 1] : null;
            }
        }
        return LEVELS[0];
    }

    /** The tenant's setting of one level (setting/dunningLevel, made with its name on first use), or an empty one. */
    private static JSONObject levelSetting(Tenant tenant, String level) throws JSONException {
        JSONArray levels = SettingsRoutes.levels(tenant);
        synchronized (tenant.settings) {
            for (int i = 0; i < levels.length(); i++) {
                if (level.equals(levels.getJSONObject(i).optString("dunningLevel"))) {
                    return levels.getJSONObject(i);
                }
            }
            return new JSONObject();
        }
    }

    /** The invoice's "metaData": current and next dunning, overdue flag. */
    private static void updateDunningInfo(Tenant tenant, JSONObject invoice) throws JSONException {
        if ("draft".equals(invoice.optString("state"))) {
            invoice.remove("metaData");
            return;
        }
        JSONObject meta = new JSONObject().put("type", invoice.optString("type")).put("invoiceNumber", invoice.optString("number"));
        String due = invoice.optString("dueToDate");
        String today = String.format(Locale.ROOT, "%tF", Calendar.getInstance());
        meta.put("isOverDue", invoice.optDouble("outstandingAmount") > 0 && due.length() >= 10 && due.substring(0, 10).compareTo(today) < 0);
        JSONArray related = invoice.optJSONArray("relatedTransactions");
        for (int i = 0; related != null && i < related.length(); i++) {
            JSONObject item = related.optJSONObject(i);
            if (item != null && "dunning".equals(item.optString("type"))) {
                meta.put("currentDunning", new JSONObject().put("id", item.optString("dunningId"))
                        .put("dunningLevel", item.optString("dunningLevel")).put("label", levelSetting(tenant, item.optString("dunningLevel")).optString("label"))
                        .put("date", item.optString("date")));
            }
        }
        String next = nextLevel(invoice);
        String state = invoice.optString("state");
        if (next != null && invoice.optDouble("outstandingAmount") > 0 && !state.equals("cancelled") && !state.equals("credited")) {
            meta.put("nextDunning", new JSONObject().put("dunningLevel", next).put("label", levelSetting(tenant, next).optString("label")));
        }
        invoice.put("metaData", meta);
    }

    // ---- PDF and mail ----

    /** POST {resource}/{id}/send with {recipients, subject, text, sendCopy, attachmentName}. */
    private static Reply send(BackendServer s, Request r, String kind) throws JSONException {
        Tenant tenant = need(r);
        String collection = "deliverynote".equals(kind) ? "deliveryNote" : kind;
        JSONObject doc = tenant.collection(collection).get(r.id());
        JSONObject body = r.json();
        JSONArray recipients = body.optJSONArray("recipients");
        if (recipients == null || recipients.length() == 0) {
            throw BackendServer.fieldError(422, "recipients", "REQUIRED");
        }
        String subject = body.optString("subject");
        String text = body.optString("text") + "\n[" + body.optString("attachmentName", kind + ".pdf") + "]";
        for (int i = 0; i < recipients.length(); i++) {
            String recipient = recipients.getString(i).trim();
            if (!recipient.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw BackendServer.fieldError(422, "recipients", "INVALID_EMAIL");
            }
            s.sendMail(recipient, subject, text);
        }
        if (body.optBoolean("sendCopy") && r.account != null) {
            s.sendMail(r.account.email, subject, text);
        }
        doc.put("sentAt", DocumentRoutes.iso(new Date()));
        if (doc.has("history")) {
            doc.getJSONArray("history").put(new JSONObject().put("state", "sent").put("date", doc.getString("sentAt")));
        }
        return BackendServer.ok(doc);
    }

    private static final String[][] TITLES = {{"invoice", "Rechnung"}, {"offer", "Angebot"}, {"order", "Auftragsbestätigung"},
            {"deliveryNote", "Lieferschein"}, {"cancellation", "Stornorechnung"}, {"creditNote", "Gutschrift"}, {"dunning", "Mahnung"}};

    /** GET {resource}/{id}/document: the document as a one-page PDF. */
    private static Reply pdf(Tenant tenant, String kind, JSONObject doc) throws JSONException {
        String type = doc.optString("type", kind);
        String title = type;
        for (String[] t : TITLES) {
            if (t[0].equals(type) || (t[0].equals(kind) && type.isEmpty())) {
                title = t[1];
            }
        }
        List<String> lines = new ArrayList<>();
        if ("dunning".equals(kind)) {
            JSONObject invoice = tenant.collection("invoice").find(Long.parseLong(doc.optString("invoiceId", "0")));
            lines.add("Mahnung (" + doc.optString("dunningLevel") + ") zu Rechnung " + doc.optString("number"));
            lines.add("Datum: " + doc.optString("date"));
            lines.add(invoice == null ? "" : customer(invoice));
            lines.add(String.format(Locale.GERMANY, "Mahngebühr: %.2f EUR", doc.optDouble("charge", 0)));
            lines.add(String.format(Locale.GERMANY, "Offener Betrag: %.2f EUR", doc.optDouble("totalGross", 0)));
            return new Reply(200, "application/pdf", pdfBytes(lines));
        }
        lines.add(title + " " + doc.optString("number"));
        lines.add("Datum: " + doc.optString("date"));
        lines.add(customer(doc));
        lines.add("");
        JSONArray positions = doc.optJSONArray("positions");
        for (int i = 0; positions != null && i < positions.length(); i++) {
            JSONObject p = positions.getJSONObject(i);
            lines.add(String.format(Locale.GERMANY, "%s x %s  %.2f EUR  (%s %% MwSt.)", fmt(p.optDouble("amount")),
                    p.optString("title"), "gross".equals(doc.optString("priceKind")) ? p.optDouble("priceGross") : p.optDouble("priceNet"),
                    fmt(p.optDouble("vatPercent"))));
        }
        lines.add("");
        lines.add(String.format(Locale.GERMANY, "Netto: %.2f EUR", doc.optDouble("totalNet", 0)));
        JSONObject vat = doc.optJSONObject("vat");
        if (vat != null) {
            Iterator<String> keys = vat.keys();
            while (keys.hasNext()) {
                String rate = keys.next();
                lines.add(String.format(Locale.GERMANY, "MwSt. %s %%: %.2f EUR", rate, vat.optDouble(rate)));
            }
        }
        lines.add(String.format(Locale.GERMANY, "Gesamt: %.2f EUR", doc.optDouble("totalGross", 0)));
        return new Reply(200, "application/pdf", pdfBytes(lines));
    }

    private static String fmt(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
    }

    /** A minimal one-page PDF 1.4 (A4, Helvetica, WinAnsi) showing the lines. */
    static byte[] pdfBytes(List<String> lines) {
        Charset ansi = Charset.forName("windows-1252");
        StringBuilder content = new StringBuilder("BT /F1 12 Tf 16 TL 56 780 Td\n");
        for (String line : lines) {
            content.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        content.append("ET\n");
        byte[] stream = content.toString().getBytes(ansi);
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>",
                null};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int[] offsets = new int[objects.length];
        write(out, "%PDF-1.4\n", ansi);
        for (int i = 0; i < objects.length; i++) {
            offsets[i] = out.size();
            if (objects[i] != null) {
                write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n", ansi);
            } else {
                write(out, (i + 1) + " 0 obj\n<< /Length " + stream.length + " >>\nstream\n", ansi);
                out.write(stream, 0, stream.length);
                write(out, "endstream\nendobj\n", ansi);
            }
        }
        int xref = out.size();
        StringBuilder table = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int offset : offsets) {
            table.append(String.format(Locale.ROOT, "%010d 00000 n \n", offset));
        }
        table.append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(out, table.toString(), ansi);
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text, Charset charset) {
        byte[] bytes = text.getBytes(charset);
        out.write(bytes, 0, bytes.length);
    }
}
