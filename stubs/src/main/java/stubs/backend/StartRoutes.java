// Part of the backend replacement (see BackendServer): what the start and account screens read
// beside the session calls: the industry list and AVV state of onboarding, the password change,
// the dashboard's statistics, the search over the tenant's records and an entity's history. The
// statistics, search hits and history are computed from what the app stored in the tenant's
// collections; only the industry list is the server's own reference table.
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;
import stubs.backend.BackendServer.Tenant;

final class StartRoutes {

    /** Search result types the app shows, and the collection each is stored in. */
    private static final String[] SEARCH_TYPES = {"customer", "supplier", "article", "order", "invoice", "deliveryNote",
            "offer", "expense", "trackedTime", "creditNote", "cancellation", "dunning"};
    /** Collections whose records name a customer, supplier or article and so form its history. */
    private static final String[] HISTORY_TYPES = {"offer", "order", "deliveryNote", "invoice", "creditNote", "cancellation",
            "expense", "trackedTime", "dunning"};
    /** The server's reference list of industries: {group, name, label, labelGroup}. */
    private static final String[][] INDUSTRIES = {
            {"service", "it", "IT & Software", "Dienstleistung"},
            {"service", "consulting", "Beratung & Dienstleistung", "Dienstleistung"},
            {"commerce", "ecommerce", "Onlinehandel", "Handel"},
            {"commerce", "retail", "Einzelhandel", "Handel"},
            {"trade", "craft", "Handwerk", "Handwerk & Bau"},
            {"gastro", "hotel", "Hotel & Gastronomie", "Gastgewerbe"},
            {"trade", "construction", "Baugewerbe", "Handwerk & Bau"}};

    private StartRoutes() {
    }

    static void register(BackendServer s) {
        s.route("GET", "industry", true, r -> {
            List<JSONObject> items = new ArrayList<>();
            for (String[] i : INDUSTRIES) {
                items.add(new JSONObject().put("group", i[0]).put("name", i[1]).put("label", i[2]).put("labelGroup", i[3]));
            }
            return BackendServer.list(r, items);
        });

        // the AVV state is what onboarding stored: {} before, {"state":"ok"|"open"} after
        BackendServer.Route avv = r -> {
            Tenant tenant = SessionRoutes.need(r);
            synchronized (tenant.settings) {
                JSONObject state = tenant.settings.optJSONObject("avv");
                return new Reply(200, state == null ? new JSONObject() : new JSONObject(state.toString()));
            }
        };
        s.route("GET", "auth/vendoraccount/avv/state", true, avv);
        s.route("GET", "avv/state", true, avv);

        // the push token of the device, kept once per token for the session's tenant
        s.route("POST", "device/register", true, r -> {
            String token = r.json().optString("token");
            if (token.isEmpty()) {
                throw BackendServer.fieldError(400, "token", "REQUIRED");
            }
            BackendServer.Collection devices = SessionRoutes.need(r).collection("device");
            for (JSONObject device : devices.all()) {
                if (token.equals(device.optString("token"))) {
                    return BackendServer.ok(device.put("email", r.account.email));
                }
            }
            return BackendServer.data(201, devices.add(new JSONObject().put("token", token).put("email", r.account.email)));
        });

        s.route("PUT", "user/changePassword", true, r -> {
            JSONObject body = r.json();
            if (!r.account.password.equals(body.optString("password"))) {
                throw BackendServer.fieldError(400, "password", "INVALID");
            }
            if (body.optString("newPassword").length() < 8) {
                throw BackendServer.fieldError(400, "newPassword", "TOO_SHORT");
            }
            r.account.password = body.optString("newPassword");
            return BackendServer.ok(new JSONObject().put("email", r.account.email));
        });

        s.route("GET", "statistic/salesVolume", true, r -> BackendServer.ok(salesVolume(SessionRoutes.need(r))));
        s.route("GET", "statistic/customerCategory", true, r -> BackendServer.ok(
                categories(SessionRoutes.need(r), "customer", "customerId")));
        s.route("GET", "statistic/articleCategory", true, r -> BackendServer.ok(
                categories(SessionRoutes.need(r), "article", "articleId")));
        s.route("GET", "statistic/invoice", true, r -> {
            int count = 0;
            int overDueCount = 0;
            double total = 0;
            double overDueTotal = 0;
            String today = String.format(Locale.ROOT, "%tF", Calendar.getInstance());
            for (JSONObject invoice : SessionRoutes.need(r).collection("invoice").all()) {
                if (isOpen(invoice)) {
                    count++;
                    total += gross(invoice);
                    String due = day(invoice.optString("dueDate"));
                    if (!due.isEmpty() && due.compareTo(today) < 0) {
                        overDueCount++;
                        overDueTotal += gross(invoice);
                    }
                }
            }
            return BackendServer.ok(new JSONObject().put("invoiceStats", new JSONObject().put("count", count).put("total", total)
                    .put("overDueCount", overDueCount).put("overDueTotal", overDueTotal)));
        });
        s.route("GET", "statistic/offer", true, r -> {
            int count = 0;
            double total = 0;
            for (JSONObject offer : SessionRoutes.need(r).collection("offer").all()) {
                if (isOpen(offer)) {
                    count++;
                    total += gross(offer);
                }
            }
            return BackendServer.ok(new JSONObject().put("offerStats", new JSONObject().put("count", count).put("total", total)));
        });
        s.route("GET", "statistic/expense", true, r -> BackendServer.ok(new JSONObject().put("expensesPerYear",
                perYear(SessionRoutes.need(r).collection("expense").all(), "priceTotal"))));

        // every record of the searched types whose values contain the term, tagged with its type
        s.route("GET", "search", true, r -> {
            Tenant tenant = SessionRoutes.need(r);
            String term = r.query.getOrDefault("search", "").trim();
            List<JSONObject> hits = new ArrayList<>();
            for (String type : SEARCH_TYPES) {
                for (JSONObject item : tenant.collection(type).all()) {
                    if (!term.isEmpty() && contains(item, term.toLowerCase(Locale.ROOT))) {
                        // credit notes share the cancellations' collection and keep their own type
                        hits.add(new JSONObject(item.toString()).put("type", "cancellation".equals(type) ? item.optString("type", type) : type));
                    }
                }
            }
            JSONArray data = new JSONArray();
            for (JSONObject hit : hits) {
                data.put(hit);
            }
            return new Reply(200, new JSONObject().put("data", data).put("meta", new JSONObject().put("count", hits.size())));
        });

        // the records that name this customer, supplier or article, newest first
        s.route("GET", "{resource}/{id}/history", true, r -> {
            Tenant tenant = SessionRoutes.need(r);
            String resource = r.params.get("resource");
            String id = r.params.get("id");
            tenant.collection(resource).get(r.id());
            List<JSONObject> items = new ArrayList<>();
            for (String type : HISTORY_TYPES) {
                for (JSONObject record : tenant.collection(type).all()) {
                    if (names(record, resource, id)) {
                        items.add(new JSONObject()
                                .put("id", String.valueOf(record.opt("id")))
                                .put("type", type)
                                .put("date", record.optString("date", record.optString("createdAt")))
                                .put("state", record.optString("state"))
                                .put("number", record.optString("number"))
                                .put("total", record.optDouble("total", gross(record)))
                                .put("totalGross", gross(record))
                                .put("totalNet", net(record)));
                    }
                }
            }
            boolean desc = !"false".equals(r.query.get("desc"));
            items.sort((a, b) -> (desc ? -1 : 1) * day(a.optString("date")).compareTo(day(b.optString("date"))));
            return BackendServer.list(withoutOrder(r), items);
        });
    }

    /** Stores the finished onboarding profile where the settings, AVV and session calls read it. */
    static void finishOnboarding(BackendServer.Account account, Tenant tenant, JSONObject body) throws JSONException {
        JSONObject company = body.optJSONObject("companyData");
        if (company == null) {
            company = new JSONObject();
        }
        synchronized (tenant.settings) {
            JSONObject settings = tenant.settings.optJSONObject("account");
            if (settings == null) {
                settings = new JSONObject();
                tenant.settings.put("account", settings);
            }
            JSONObject address = settings.optJSONObject("companyAddress");
            settings.put("companyAddress", BackendServer.merge(address == null ? new JSONObject() : address, company));
            settings.put("accountEmail", account.email);
            settings.put("ownerFirstName", company.optString("firstName"));
            settings.put("ownerLastName", company.optString("lastName"));
            settings.put("isSmallBusiness", body.optBoolean("isSmallBusiness"));
            settings.put("isSubjectToImputedTaxation", body.optBoolean("isSubjectToImputedTaxation"));
            tenant.settings.put("onboarding", new JSONObject()
                    .put("industry", body.optJSONObject("industry") == null ? new JSONObject() : body.optJSONObject("industry"))
                    .put("companySize", body.optString("companySize")));
            tenant.settings.put("avv", new JSONObject().put("state", body.optBoolean("acceptAvv") ? "ok" : "open")
                    .put("acceptedAt", DocumentRoutes.iso(new Date())).put("acceptedFor", company.optString("companyName")));
        }
        if (!company.optString("companyName").trim().isEmpty()) {
            tenant.name = company.optString("companyName").trim();
        }
        account.firstName = company.optString("firstName");
        account.lastName = company.optString("lastName");
    }

    /** The AVV as user/confirmed tells it: accepted or not, when and for which company. */
    static JSONObject avvStatus(Tenant tenant) throws JSONException {
        synchronized (tenant.settings) {
            JSONObject state = tenant.settings.optJSONObject("avv");
            return new JSONObject().put("isAccepted", avvAccepted(tenant)).put("acceptedAt", state == null ? "" : state.optString("acceptedAt"))
                    .put("acceptedFor", state == null ? "" : state.optString("acceptedFor"));
        }
    }

    /** True once the tenant's onboarding accepted the AVV. */
    static boolean avvAccepted(Tenant tenant) {
        synchronized (tenant.settings) {
            JSONObject state = tenant.settings.optJSONObject("avv");
            return state != null && "ok".equals(state.optString("state"));
        }
    }

    // ---- statistics ----

    private static JSONObject salesVolume(Tenant tenant) throws JSONException {
        List<JSONObject> invoices = new ArrayList<>();
        for (JSONObject invoice : tenant.collection("invoice").all()) {
            if (isSale(invoice)) {
                invoices.add(invoice);
            }
        }
        Calendar now = Calendar.getInstance();
        String year = String.format(Locale.ROOT, "%tY", now);
        String month = String.format(Locale.ROOT, "%tY-%tm", now, now);
        return new JSONObject()
                .put("salesVolumePerYear", perYear(invoices, null))
                .put("salesVolumePerMonth", new JSONObject()
                        .put("currentMonth", perDay(invoices, now))
                        .put("monthLastYear", perDay(invoices, shifted(now, Calendar.YEAR, -1))))
                .put("bestCustomer", new JSONObject()
                        .put("year", best(tenant, invoices, year, "customer"))
                        .put("month", best(tenant, invoices, month, "customer")))
                .put("bestArticle", new JSONObject()
                        .put("year", best(tenant, invoices, year, "article"))
                        .put("month", best(tenant, invoices, month, "article")));
    }

    /** {currentYear, lastYear}, each {months: [{month, year, sales, sum}], total}; sum runs up. */
    private static JSONObject perYear(List<JSONObject> records, String amountKey) throws JSONException {
        Calendar now = Calendar.getInstance();
        JSONObject result = new JSONObject();
        for (int back = 0; back < 2; back++) {
            int year = now.get(Calendar.YEAR) - back;
            JSONArray months = new JSONArray();
            double sum = 0;
            for (int m = 1; m <= 12; m++) {
                String prefix = String.format(Locale.ROOT, "%04d-%02d", year, m);
                double sales = 0;
                for (JSONObject record : records) {
                    if (day(record.optString("date")).startsWith(prefix)) {
                        sales += amountKey == null ? net(record) : record.optDouble(amountKey, net(record));
                    }
                }
                sum += sales;
                months.put(new JSONObject().put("month", m).put("year", year).put("sales", sales).put("sum", sum));
            }
            result.put(back == 0 ? "currentYear" : "lastYear", new JSONObject().put("months", months).put("total", sum));
        }
        return result;
    }

    /** {days: [{day, month, year, sales}], total} for the month of the given date. */
    private static JSONObject perDay(List<JSONObject> invoices, Calendar when) throws JSONException {
        JSONArray days = new JSONArray();
        double total = 0;
        int year = when.get(Calendar.YEAR);
        int month = when.get(Calendar.MONTH) + 1;
        for (int d = 1; d <= when.getActualMaximum(Calendar.DAY_OF_MONTH); d++) {
            String date = String.format(Locale.ROOT, "%04d-%02d-%02d", year, month, d);
            double sales = 0;
            for (JSONObject invoice : invoices) {
                if (day(invoice.optString("date")).equals(date)) {
                    sales += net(invoice);
                }
            }
            total += sales;
            days.put(new JSONObject().put("day", d).put("month", month).put("year", year).put("sales", sales));
        }
        return new JSONObject().put("days", days).put("total", total);
    }

    /** The customer or article with the highest net sales in the period: {name, sales}. */
    private static JSONObject best(Tenant tenant, List<JSONObject> invoices, String period, String kind) throws JSONException {
        Map<String, Double> sales = new LinkedHashMap<>();
        for (JSONObject invoice : invoices) {
            if (!day(invoice.optString("date")).startsWith(period)) {
                continue;
            }
            if ("customer".equals(kind)) {
                sales.merge(customerName(tenant, invoice), net(invoice), Double::sum);
            } else {
                for (JSONObject position : positions(invoice)) {
                    String title = position.optString("title", position.optString("name"));
                    if (!title.isEmpty()) {
                        sales.merge(title, net(position), Double::sum);
                    }
                }
            }
        }
        String name = "";
        double max = 0;
        for (Map.Entry<String, Double> e : sales.entrySet()) {
            if (!e.getKey().isEmpty() && e.getValue() > max) {
                name = e.getKey();
                max = e.getValue();
            }
        }
        return new JSONObject().put("name", name).put("sales", max);
    }

    /** Net sales per category of the customers (or articles) named by the invoices: {total, categories}. */
    private static JSONObject categories(Tenant tenant, String kind, String idKey) throws JSONException {
        Map<String, Double> sales = new LinkedHashMap<>();
        double total = 0;
        for (JSONObject invoice : tenant.collection("invoice").all()) {
            if (!isSale(invoice)) {
                continue;
            }
            if ("customer".equals(kind)) {
                String category = category(tenant, kind, idOf(invoice, "customer", idKey));
                sales.merge(category, net(invoice), Double::sum);
                total += net(invoice);
            } else {
                for (JSONObject position : positions(invoice)) {
                    String category = category(tenant, kind, idOf(position, "article", idKey));
                    sales.merge(category, net(position), Double::sum);
                    total += net(position);
                }
            }
        }
        JSONArray list = new JSONArray();
        for (Map.Entry<String, Double> e : sales.entrySet()) {
            list.put(new JSONObject().put("name", e.getKey()).put("sales", e.getValue()));
        }
        return new JSONObject().put("total", total).put("categories", list);
    }

    private static String category(Tenant tenant, String kind, long id) {
        JSONObject item = id == 0 ? null : tenant.collection(kind).find(id);
        Object category = item == null ? null : item.opt("category");
        if (category instanceof JSONObject) {
            category = ((JSONObject) category).optString("name", ((JSONObject) category).optString("title"));
        }
        return category == null || String.valueOf(category).isEmpty() ? "" : String.valueOf(category);
    }

    private static long idOf(JSONObject record, String kind, String idKey) {
        long id = record.optLong(idKey);
        if (id == 0 && record.optJSONObject(kind) != null) {
            id = record.optJSONObject(kind).optLong("id");
        }
        return id;
    }

    private static String customerName(Tenant tenant, JSONObject invoice) {
        JSONObject data = invoice.optJSONObject("customerData");
        if (data != null && !data.optString("name").isEmpty()) {
            return data.optString("name");
        }
        long id = idOf(invoice, "customer", "customerId");
        JSONObject customer = id == 0 ? null : tenant.collection("customer").find(id);
        if (customer == null) {
            return "";
        }
        String company = customer.optString("companyName");
        return company.isEmpty() ? (customer.optString("firstName") + " " + customer.optString("lastName")).trim() : company;
    }

    private static List<JSONObject> positions(JSONObject record) {
        List<JSONObject> result = new ArrayList<>();
        JSONArray positions = record.optJSONArray("positions");
        for (int i = 0; positions != null && i < positions.length(); i++) {
            if (positions.optJSONObject(i) != null) {
                result.add(positions.optJSONObject(i));
            }
        }
        return result;
    }

    /** An invoice counts as a sale unless it is a draft or cancelled. */
    private static boolean isSale(JSONObject invoice) {
        String state = invoice.optString("state").toLowerCase(Locale.ROOT);
        return !state.equals("draft") && !state.equals("cancelled") && !state.equals("canceled");
    }

    /** Open: neither paid, cancelled, accepted, rejected nor invoiced. */
    private static boolean isOpen(JSONObject record) {
        String state = record.optString("state").toLowerCase(Locale.ROOT);
        return !(state.equals("paid") || state.equals("cancelled") || state.equals("canceled") || state.equals("accepted")
                || state.equals("rejected") || state.equals("invoiced") || state.equals("draft"));
    }

    private static double net(JSONObject record) {
        return record.optDouble("totalNet", record.optDouble("priceNet", record.optDouble("total", 0)));
    }

    private static double gross(JSONObject record) {
        return record.optDouble("totalGross", record.optDouble("priceTotal", net(record)));
    }

    /** The yyyy-MM-dd part of an ISO date or date-time, or "" when there is none. */
    private static String day(String value) {
        return value != null && value.matches("\\d{4}-\\d{2}-\\d{2}.*") ? value.substring(0, 10) : "";
    }

    private static Calendar shifted(Calendar from, int field, int amount) {
        Calendar c = (Calendar) from.clone();
        c.add(field, amount);
        return c;
    }

    // ---- search and history ----

    private static boolean contains(Object value, String term) {
        if (value instanceof JSONObject) {
            JSONObject object = (JSONObject) value;
            for (java.util.Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                if (!"id".equals(key) && contains(object.opt(key), term)) {
                    return true;
                }
            }
            return false;
        }
        if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                if (contains(((JSONArray) value).opt(i), term)) {
                    return true;
                }
            }
            return false;
        }
        return value instanceof String && ((String) value).toLowerCase(Locale.ROOT).contains(term);
    }

    /** Whether the record names the entity: "{resource}Id", a nested "{resource}" or a position's. */
    private static boolean names(JSONObject record, String resource, String id) {
        if (id.equals(String.valueOf(record.opt(resource + "Id")))) {
            return true;
        }
        JSONObject nested = record.optJSONObject(resource);
        if (nested != null && id.equals(String.valueOf(nested.opt("id")))) {
            return true;
        }
        for (JSONObject position : positions(record)) {
            if (names(position, resource, id)) {
                return true;
            }
        }
        return false;
    }

    /** The request with its order keys dropped: history is ordered by date already. */
    private static Request withoutOrder(Request r) {
        r.query.remove("orderBy");
        r.query.remove("filter");
        r.query.remove("id");
        return r;
    }
}
