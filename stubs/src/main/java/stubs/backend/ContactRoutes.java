// Part of the backend replacement (see BackendServer): the special calls of customers, suppliers,
// articles, expenses, tracked times and todos, and the payment and delivery conditions customers
// name. Customers, suppliers, articles, expenses and tracked times are otherwise the plain
// collections. Every answer is computed from what the app stored: next numbers from the stored
// numbers, sales charts and article histories from the stored invoices and offers, the city of a
// zip code from stored addresses, the BIC of an IBAN (the IBAN check service the supplier form
// calls) from stored bank accounts, open tracked times from the invoices that took them (and a
// customer with tracked times kept from deletion), todo lists, messages, status and linked files
// from the stored todos. The chart of accounts is never made up: a test's own call sets it
// (setChartOfAccounts).
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;

import stubs.backend.BackendServer.Collection;
import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;
import stubs.backend.BackendServer.Tenant;

public final class ContactRoutes {

    /** The chart of accounts each server offers, as a test set it (the backend's bookkeeping table). */
    private static final Map<BackendServer, JSONObject> CHARTS = new java.util.WeakHashMap<>();

    private ContactRoutes() {
    }

    /** Sets the chart of accounts ({"name", "description", "accounts": [...]}) the expense form reads. */
    public static synchronized void setChartOfAccounts(BackendServer server, JSONObject chart) {
        CHARTS.put(server, chart);
    }

    static synchronized JSONObject chart(BackendServer server) {
        return CHARTS.get(server);
    }

    static void register(BackendServer s) {
        // ---- a stored customer or supplier, completed (registered first: later routes such as customer/number win) ----
        for (String kind : new String[]{"customer", "supplier"}) {
            s.route("GET", kind + "/{id}", true, r -> {
                Tenant tenant = DocumentRoutes.need(r);
                return BackendServer.ok(contact(tenant, kind, tenant.collection(kind).get(r.id())));
            });
        }

        // ---- next numbers ----
        s.route("GET", "customer/number", true, r -> BackendServer.ok(nextNumber(DocumentRoutes.need(r).collection("customer"))));
        s.route("GET", "article/number", true, r -> BackendServer.ok(nextNumber(DocumentRoutes.need(r).collection("article"))));

        // ---- customers and suppliers: lists searched and sorted by the posted query, contacts kept whole ----
        s.route("POST", "customers", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject customer : tenant.collection("customer").all()) {
                JSONObject sales = customerSales(tenant, String.valueOf(customer.getLong("id")));
                items.add(new JSONObject(customer.toString()).put("totalSales", sales.getDouble("turnoverTotal"))
                        .put("balance", sales.getDouble("balance")));
            }
            return queryList(r, items);
        });
        s.route("POST", "suppliers", true, r -> queryList(r, DocumentRoutes.need(r).collection("supplier").all()));
        for (String kind : new String[]{"customer", "supplier"}) {
            s.route("POST", kind, true, r -> {
                Tenant tenant = DocumentRoutes.need(r);
                JSONObject contact = tenant.collection(kind).add(r.json());
                return BackendServer.data(201, contact(tenant, kind, contact));
            });
            s.route("PUT", kind + "/{id}", true, r -> {
                Tenant tenant = DocumentRoutes.need(r);
                JSONObject contact = tenant.collection(kind).get(r.id());
                return BackendServer.ok(contact(tenant, kind, BackendServer.merge(contact, r.json())));
            });
        }

        // ---- payment and delivery conditions: the tenant's collections under setting/ ----
        for (String kind : new String[]{"payCondition", "ralroNia"}) {
            s.route("GET", "setting/" + kind, true, r -> BackendServer.list(r, DocumentRoutes.need(r).collection(kind).all()));
            s.route("POST", "setting/" + kind, true, r -> BackendServer.data(201, DocumentRoutes.need(r).collection(kind).add(r.json())));
            s.route("GET", "setting/" + kind + "/{id}", true, r -> BackendServer.ok(DocumentRoutes.need(r).collection(kind).get(r.id())));
            s.route("PUT", "setting/" + kind + "/{id}", true,
                    r -> BackendServer.ok(BackendServer.merge(DocumentRoutes.need(r).collection(kind).get(r.id()), r.json())));
            s.route("DELETE", "setting/" + kind + "/{id}", true, r -> {
                if (!DocumentRoutes.need(r).collection(kind).remove(r.id())) {
                    throw new Reply(404, BackendServer.error("not-found", "no such id " + r.id()));
                }
                return new Reply(204, (JSONObject) null);
            });
        }

        // ---- customers ----
        s.route("DELETE", "customer/{id}", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            for (JSONObject time : tenant.collection("trackedTime").all()) {
                JSONObject customer = time.optJSONObject("customer");
                if (customer != null && r.params.get("id").equals(customer.optString("id"))) {
                    throw new Reply(400, BackendServer.error("not-allowed", "Cannot delete customers with tracked times."));
                }
            }
            if (!tenant.collection("customer").remove(r.id())) {
                throw new Reply(404, BackendServer.error("not-found", "no such id " + r.id()));
            }
            return new Reply(204, (JSONObject) null);
        });
        s.route("GET", "customer/{id}/salesVolume", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            tenant.collection("customer").get(r.id());
            return BackendServer.ok(customerSales(tenant, r.params.get("id")));
        });
        for (String kind : new String[]{"customer", "supplier"}) {
            s.route("GET", "find/" + kind + "/{query}", true, r -> {
                String query = r.params.get("query");
                // the pickers send the search term quoted: search='' is no search
                r.query.put("search", r.query.getOrDefault("search", "").replace("'", ""));
                List<JSONObject> items = new ArrayList<>();
                for (JSONObject contact : DocumentRoutes.need(r).collection(kind).all()) {
                    if ("*".equals(query) || contact.toString().toLowerCase(Locale.ROOT).contains(query.toLowerCase(Locale.ROOT))) {
                        items.add(contact);
                    }
                }
                return BackendServer.list(r, items);
            });
        }
        s.route("GET", "find/city/{zip}", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            Set<String> cities = new LinkedHashSet<>();
            for (String kind : new String[]{"customer", "supplier"}) {
                for (JSONObject contact : tenant.collection(kind).all()) {
                    collectCities(contact, r.params.get("zip"), cities);
                }
            }
            JSONArray data = new JSONArray();
            for (String city : cities) {
                data.put(new JSONObject().put("name", city).put("zipCode", r.params.get("zip")));
            }
            return BackendServer.ok(data);
        });

        // ---- suppliers: the IBAN check (answered without a data wrapper, like the outside service) ----
        s.route("GET", "validate/{iban}", false, r -> {
            String iban = r.params.get("iban").replace(" ", "").toUpperCase(Locale.ROOT);
            boolean valid = isValidIban(iban);
            JSONObject bankData = new JSONObject();
            if (valid) {
                String bic = findBic(s, iban);
                if (bic != null) {
                    bankData.put("bic", bic);
                }
                bankData.put("bankCode", iban.length() > 12 ? iban.substring(4, 12) : "");
            }
            return new Reply(200, new JSONObject().put("valid", valid).put("iban", iban).put("bankData", bankData));
        });

        // ---- articles ----
        s.route("POST", "article/image", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            DocumentRoutes.Part image = DocumentRoutes.parseMultipart(r).get("image");
            if (image == null) {
                throw BackendServer.fieldError(422, "image", "REQUIRED");
            }
            JSONObject stored = tenant.collection("articleImage").add(new JSONObject()
                    .put("name", image.filename == null ? "" : image.filename)
                    .put("mimetype", image.contentType == null ? "image/jpeg" : image.contentType));
            stored.put("url", "article/image/" + tenant.id + "/" + stored.getLong("id"));
            IMAGES.put(tenant.id + "/" + stored.getLong("id"), image.data);
            return BackendServer.data(201, stored);
        });
        // Glide loads the picture without the session header, so its address names the tenant
        s.route("GET", "article/image/{tenant}/{id}", false, r -> {
            byte[] data = IMAGES.get(r.params.get("tenant") + "/" + r.params.get("id"));
            if (data == null) {
                throw new Reply(404, BackendServer.error("not-found", "no image " + r.params.get("id")));
            }
            return new Reply(200, "image/jpeg", data);
        });
        s.route("DELETE", "article/image/{id}", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            tenant.collection("articleImage").remove(r.id());
            IMAGES.remove(tenant.id + "/" + r.id());
            return new Reply(204, (JSONObject) null);
        });
        s.route("POST", "article", true, r -> {
            Collection articles = DocumentRoutes.need(r).collection("article");
            return BackendServer.data(201, withImages(DocumentRoutes.need(r), articles.add(r.json())));
        });
        s.route("PUT", "article/{id}", true, r -> {
            Collection articles = DocumentRoutes.need(r).collection("article");
            return BackendServer.ok(withImages(DocumentRoutes.need(r), BackendServer.merge(articles.get(r.id()), r.json())));
        });
        s.route("GET", "article/{id}/salesVolume", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            tenant.collection("article").get(r.id());
            return BackendServer.ok(articleSales(tenant, r.id()));
        });
        s.route("GET", "article/{id}/history", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            List<JSONObject> items = new ArrayList<>();
            for (String kind : new String[]{"invoice", "offer"}) {
                for (JSONObject doc : tenant.collection(kind).all()) {
                    JSONArray positions = doc.optJSONArray("positions");
                    for (int i = 0; positions != null && i < positions.length(); i++) {
                        JSONObject position = positions.getJSONObject(i);
                        if (articleId(position) == r.id()) {
                            items.add(new JSONObject()
                                    .put("id", doc.optLong("id"))
                                    .put("date", doc.optString("date"))
                                    .put("number", doc.optString("number"))
                                    .put("type", historyType(kind, doc))
                                    .put("state", doc.optString("state"))
                                    .put("customer", customerName(tenant, doc))
                                    .put("price", String.valueOf(positionNet(position))));
                        }
                    }
                }
            }
            return BackendServer.list(r, items);
        });

        // ---- expenses: the accounts of the given types, receipts from the documents, payment from the booking ----
        s.route("GET", "banking/chartofaccounts", true, r -> {
            JSONObject chart = chart(s);
            JSONObject result = new JSONObject().put("name", chart == null ? "" : chart.optString("name"))
                    .put("description", chart == null ? "" : chart.optString("description"));
            JSONArray accounts = new JSONArray();
            JSONArray all = chart == null ? null : chart.optJSONArray("accounts");
            List<String> types = java.util.Arrays.asList(r.query.getOrDefault("accountType", "").split(","));
            boolean favorites = "true".equals(r.query.get("favorite"));
            for (int i = 0; all != null && i < all.length(); i++) {
                JSONObject account = all.getJSONObject(i);
                if ((!r.query.containsKey("accountType") || types.contains(account.optString("accountType")))
                        && (!favorites || account.optBoolean("favorite"))) {
                    accounts.put(account);
                }
            }
            return BackendServer.ok(new JSONObject().put("chartsOfAccount", result.put("accounts", accounts)));
        });
        s.route("POST", "expense", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            return BackendServer.data(201, expense(tenant, tenant.collection("expense").add(new JSONObject()), r.json()));
        });
        s.route("PUT", "expense/{id}", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            return BackendServer.ok(expense(tenant, tenant.collection("expense").get(r.id()), r.json()));
        });
        s.route("DELETE", "expense/receipt/{id}", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            for (JSONObject expense : tenant.collection("expense").all()) {
                JSONArray receipts = expense.optJSONArray("receipts");
                int index = receipts == null ? -1 : receipt(receipts, r.id());
                if (index >= 0) {
                    receipts.remove(index);
                    expense.put("receiptCount", receipts.length());
                    JSONObject file = tenant.collection("file").find(r.id());
                    if (file != null) {
                        file.put("isAssigned", false);
                    }
                    return BackendServer.ok(expense);
                }
            }
            throw new Reply(404, BackendServer.error("not-found", "no receipt " + r.id()));
        });

        // ---- tracked times: open entries are those no stored invoice took ----
        s.route("GET", "trackedTime/customers", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            Map<String, JSONObject> sums = new LinkedHashMap<>();
            for (JSONObject time : openTimes(tenant)) {
                JSONObject customer = time.optJSONObject("customer");
                String id = customer == null ? "" : customer.optString("id");
                JSONObject sum = sums.get(id);
                if (sum == null) {
                    sum = new JSONObject()
                            .put("customer", new JSONObject().put("id", id).put("name", customer == null ? "" : customer.optString("name")))
                            .put("durationInMinutes", 0).put("priceTotal", 0.0).put("pending", 0);
                    sums.put(id, sum);
                }
                sum.put("durationInMinutes", sum.getLong("durationInMinutes") + time.optLong("durationInMinutes"));
                sum.put("priceTotal", sum.getDouble("priceTotal") + time.optDouble("priceTotal", 0));
                sum.put("pending", sum.getInt("pending") + 1);
            }
            return BackendServer.list(r, new ArrayList<>(sums.values()));
        });
        s.route("GET", "trackedTime/customer/{id}", true, r -> {
            List<JSONObject> items = new ArrayList<>();
            boolean onlyOpen = "open".equals(r.query.get("status"));
            Tenant tenant = DocumentRoutes.need(r);
            List<JSONObject> open = openTimes(tenant);
            for (JSONObject time : tenant.collection("trackedTime").all()) {
                JSONObject customer = time.optJSONObject("customer");
                if (customer != null && r.params.get("id").equals(customer.optString("id")) && (!onlyOpen || open.contains(time))) {
                    items.add(time);
                }
            }
            return BackendServer.list(r, items);
        });

        // ---- todos ----
        s.route("GET", "todo", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject todo : tenant.collection("todo").all()) {
                JSONObject item = todo(s, tenant, todo);
                JSONObject creator = item.getJSONObject("creator");
                JSONArray users = item.getJSONArray("users");
                JSONObject responsible = users.length() > 0 ? users.getJSONObject(0) : new JSONObject();
                items.add(new JSONObject()
                        .put("id", item.get("id"))
                        .put("type", item.optString("type"))
                        .put("status", item.optString("status"))
                        .put("createdAt", item.optString("createdAt"))
                        .put("dueFromDate", item.optString("dueFromDate"))
                        .put("dueToDate", item.optString("dueToDate"))
                        .put("content", item.optString("content"))
                        .put("creatorId", creator.optString("id"))
                        .put("creator", displayName(creator))
                        .put("responsibleId", responsible.optString("id"))
                        .put("responsible", displayName(responsible))
                        .put("filesCount", item.getJSONArray("files").length())
                        .put("messagesCount", item.getInt("messageCount")));
            }
            return BackendServer.list(r, items);
        });
        s.route("POST", "todo", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            JSONObject body = r.json();
            require(body, "content");
            String now = DocumentRoutes.iso(new Date());
            JSONObject todo = BackendServer.merge(new JSONObject(), body)
                    .put("type", body.optString("type", "process"))
                    .put("status", "open")
                    .put("creatorId", r.account.id)
                    .put("createdAt", now)
                    .put("updatedAt", now);
            tenant.collection("todo").add(todo);
            return BackendServer.data(201, todo(s, tenant, todo));
        });
        s.route("GET", "todo/{id}", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            return BackendServer.ok(todo(s, tenant, tenant.collection("todo").get(r.id())));
        });
        s.route("PUT", "todo/{id}", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            JSONObject todo = BackendServer.merge(tenant.collection("todo").get(r.id()), r.json());
            todo.put("updatedAt", DocumentRoutes.iso(new Date()));
            return BackendServer.ok(todo(s, tenant, todo));
        });
        s.route("PUT", "todo/{id}/status", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            JSONObject todo = tenant.collection("todo").get(r.id());
            String status = r.json().optString("status");
            if (!"open".equals(status) && !"done".equals(status) && !"declined".equals(status)) {
                throw BackendServer.fieldError(422, "status", "INVALID");
            }
            todo.put("status", status).put("updatedAt", DocumentRoutes.iso(new Date()));
            addMessage(tenant, r, "status", status);
            return BackendServer.ok(todo(s, tenant, todo));
        });
        s.route("GET", "todo/{id}/messages", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            tenant.collection("todo").get(r.id());
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject message : tenant.collection("todoMessage").all()) {
                if (message.optString("todoId").equals(r.params.get("id"))) {
                    items.add(message(s, tenant, message));
                }
            }
            return BackendServer.list(r, items);
        });
        s.route("POST", "todo/{id}/message", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            tenant.collection("todo").get(r.id());
            require(r.json(), "message");
            return BackendServer.data(201, message(s, tenant, addMessage(tenant, r, "message", r.json().getString("message"))));
        });
        s.route("DELETE", "todo/message/{id}", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            JSONObject message = tenant.collection("todoMessage").get(r.id());
            if (message.optLong("creatorId") != r.account.id || !"message".equals(message.optString("type"))) {
                throw new Reply(403, BackendServer.error("forbidden", "only the writer deletes a message"));
            }
            tenant.collection("todoMessage").remove(r.id());
            return new Reply(204, (JSONObject) null);
        });
        s.route("PUT", "todo/{id}/link", true, r -> link(s, r, true));
        s.route("DELETE", "todo/{id}/unlink", true, r -> link(s, r, false));
    }

    /** Article image bytes by "tenant/image id". */
    private static final Map<String, byte[]> IMAGES = new java.util.concurrent.ConcurrentHashMap<>();

    // ---- contacts ----

    /** The list answer for a posted list query: {"searchTerm": ..., "sortModel": [{"colId", "sort"}]}. */
    static Reply queryList(Request r, List<JSONObject> items) throws JSONException {
        JSONObject query = r.json();
        String search = query.optString("searchTerm").toLowerCase(Locale.ROOT);
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject item : items) {
            if (search.isEmpty() || item.toString().toLowerCase(Locale.ROOT).contains(search)) {
                result.add(item);
            }
        }
        JSONArray sort = query.optJSONArray("sortModel");
        if (sort != null && sort.length() > 0) {
            String key = sort.getJSONObject(0).optString("colId");
            int sign = "desc".equals(sort.getJSONObject(0).optString("sort")) ? -1 : 1;
            result.sort((a, b) -> sign * String.valueOf(a.opt(key)).compareToIgnoreCase(String.valueOf(b.opt(key))));
        }
        JSONArray data = new JSONArray();
        for (JSONObject item : result) {
            data.put(item);
        }
        return new Reply(200, new JSONObject().put("data", data).put("meta", new JSONObject().put("count", data.length())));
    }

    private static boolean blank(JSONObject json, String key) {
        return json.isNull(key) || json.optString(key).trim().isEmpty() || "0".equals(json.optString(key));
    }

    /** Gives a stored address or contact person its own id when it has none. */
    private static JSONObject withId(Tenant tenant, JSONObject item) throws JSONException {
        if (item != null && blank(item, "id")) {
            item.put("id", String.valueOf(tenant.collection("contactPart").add(new JSONObject()).getLong("id")));
        }
        return item;
    }

    /**
     * Completes a stored customer or supplier: ids for its addresses and contact persons, the
     * default addresses marked and listed, the number, the display name, the main contact and the
     * short address the lists show.
     */
    static JSONObject contact(Tenant tenant, String kind, JSONObject contact) throws JSONException {
        JSONArray addresses = contact.optJSONArray("addresses");
        if (addresses == null) {
            addresses = new JSONArray();
            contact.put("addresses", addresses);
        }
        for (int i = 0; i < addresses.length(); i++) {
            withId(tenant, addresses.optJSONObject(i));
        }
        JSONObject billing = null;
        JSONObject delivery = null;
        JSONObject defaults = contact.optJSONObject("customerDefaultAddress");
        if (defaults != null) {
            billing = withId(tenant, defaults.optJSONObject("billingAddress"));
            delivery = defaults.optBoolean("billingIsDeliveryAddress") ? billing : withId(tenant, defaults.optJSONObject("deliveryAddress"));
            for (JSONObject address : new JSONObject[]{billing, delivery}) {
                boolean listed = false;
                for (int i = 0; address != null && i < addresses.length(); i++) {
                    listed |= address.optString("id").equals(addresses.getJSONObject(i).optString("id"));
                }
                if (address != null && !listed) {
                    addresses.put(new JSONObject(address.toString()));
                }
            }
        } else {
            for (int i = 0; i < addresses.length() && billing == null; i++) {
                if (addresses.getJSONObject(i).optBoolean("isDefault")) {
                    billing = addresses.getJSONObject(i);
                }
            }
            if (billing == null && addresses.length() > 0) {
                billing = addresses.getJSONObject(0);
            }
            delivery = billing;
        }
        for (int i = 0; i < addresses.length(); i++) {
            JSONObject address = addresses.getJSONObject(i);
            address.put("isDefaultBillingAddress", billing != null && billing.optString("id").equals(address.optString("id")));
            address.put("isDefaultDeliveryAddress", delivery != null && delivery.optString("id").equals(address.optString("id")));
        }
        JSONArray persons = contact.optJSONArray("contactPersons");
        String mainContact = "";
        for (int i = 0; persons != null && i < persons.length(); i++) {
            JSONObject person = withId(tenant, persons.getJSONObject(i));
            if (person.optBoolean("isMainContact") || mainContact.isEmpty()) {
                mainContact = displayName(person);
            }
        }
        contact.put("mainContact", mainContact);
        if (blank(contact, "number")) {
            contact.put("number", Long.parseLong(nextNumber(tenant.collection(kind)).replaceAll("\\D", "")));
        }
        String company = (contact.optString("companyName") + " " + contact.optString("companyNameAffix")).trim();
        if (blank(contact, "name") || !company.isEmpty()) { // the display name follows an edited company name
            contact.put("name", !company.isEmpty() ? company : billing != null && !displayName(billing).isEmpty() ? displayName(billing) : displayName(contact));
        }
        JSONObject address = new JSONObject();
        if (billing != null) {
            for (String key : new String[]{"street", "zipCode", "city", "countryIso", "country", "companyName", "firstName", "lastName"}) {
                address.put(key, billing.optString(key));
            }
        }
        contact.put("address", address);
        contact.put("countryIso", address.optString("countryIso"));
        return contact;
    }

    // ---- numbers ----

    /** One more than the highest stored number, keeping a prefix and the digits' width. */
    static String nextNumber(Collection items) {
        BigInteger max = null;
        String prefix = "";
        int width = 0;
        for (JSONObject item : items.all()) {
            String number = item.optString("number");
            int start = number.length();
            while (start > 0 && Character.isDigit(number.charAt(start - 1))) {
                start--;
            }
            if (start == number.length()) {
                continue;
            }
            BigInteger value = new BigInteger(number.substring(start));
            if (max == null || value.compareTo(max) > 0) {
                max = value;
                prefix = number.substring(0, start);
                width = number.length() - start;
            }
        }
        if (max == null) {
            return "1";
        }
        String digits = max.add(BigInteger.ONE).toString();
        while (digits.length() < width) {
            digits = "0" + digits;
        }
        return prefix + digits;
    }

    // ---- sales from invoices ----

    private static String customerId(JSONObject doc) {
        String id = doc.optString("customerId", "");
        if (id.isEmpty() || "null".equals(id)) {
            JSONObject data = doc.optJSONObject("customerData");
            id = data == null ? "" : data.optString("id", "");
        }
        return id;
    }

    private static String customerName(Tenant tenant, JSONObject doc) {
        JSONObject data = doc.optJSONObject("customerData");
        if (data != null && !data.optString("name").isEmpty()) {
            return data.optString("name");
        }
        try {
            JSONObject customer = tenant.collection("customer").find(Long.parseLong(customerId(doc)));
            return customer == null ? "" : customer.optString("name");
        } catch (NumberFormatException e) {
            return "";
        }
    }

    private static String historyType(String kind, JSONObject doc) {
        if ("invoice".equals(kind) && "cancelled".equals(doc.optString("state"))) {
            return "cancellation";
        }
        return doc.optString("type", kind).isEmpty() ? kind : doc.optString("type", kind);
    }

    /** Invoices that count as sales: sent or further, not drafts or cancelled ones. */
    private static boolean isSale(JSONObject invoice) {
        String state = invoice.optString("state");
        return !"draft".equals(state) && !"cancelled".equals(state);
    }

    private static long articleId(JSONObject position) {
        JSONObject meta = position.optJSONObject("metaData");
        return meta != null && "article".equals(meta.optString("type")) ? meta.optLong("id", -1) : -1;
    }

    private static double positionNet(JSONObject position) {
        double net = position.optDouble("totalNetAd", 0);
        if (net == 0) {
            net = position.optDouble("amount", 0) * position.optDouble("priceNet", 0)
                    * (1 - position.optDouble("discountPercent", 0) / 100);
        }
        return net;
    }

    /** The month index (year * 12 + month - 1) of a "yyyy-MM-dd..." date, or -1. */
    private static int monthIndex(String date) {
        if (date == null || date.length() < 7) {
            return -1;
        }
        try {
            return Integer.parseInt(date.substring(0, 4)) * 12 + Integer.parseInt(date.substring(5, 7)) - 1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static long day(String date) {
        try {
            Calendar c = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            c.clear();
            c.set(Integer.parseInt(date.substring(0, 4)), Integer.parseInt(date.substring(5, 7)) - 1, Integer.parseInt(date.substring(8, 10)));
            return c.getTimeInMillis() / 86_400_000L;
        } catch (RuntimeException e) {
            return Long.MIN_VALUE;
        }
    }

    /** Twelve entries, the current month last, each {month, year, sales, sum}. */
    private static JSONArray chart(double[] sales) throws JSONException {
        Calendar now = Calendar.getInstance();
        int current = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
        JSONArray chart = new JSONArray();
        for (int i = 11; i >= 0; i--) {
            int index = current - i;
            chart.put(new JSONObject().put("month", index % 12 + 1).put("year", index / 12)
                    .put("sales", sales[11 - i]).put("sum", sales[11 - i]));
        }
        return chart;
    }

    private static int chartSlot(String date) {
        Calendar now = Calendar.getInstance();
        int back = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) - monthIndex(date);
        return monthIndex(date) < 0 || back < 0 || back > 11 ? -1 : 11 - back;
    }

    static JSONObject customerSales(Tenant tenant, String customerId) throws JSONException {
        double[] months = new double[12];
        double turnover = 0;
        double balance = 0;
        int count = 0;
        long paidDays = 0;
        int paid = 0;
        for (JSONObject invoice : tenant.collection("invoice").all()) {
            if (!customerId.equals(customerId(invoice)) || !isSale(invoice)) {
                continue;
            }
            double net = invoice.optDouble("totalNet", 0);
            turnover += net;
            count++;
            balance += invoice.optDouble("outstandingAmount", "paid".equals(invoice.optString("state")) ? 0 : invoice.optDouble("totalGross", 0));
            int slot = chartSlot(invoice.optString("date"));
            if (slot >= 0) {
                months[slot] += net;
            }
            long from = day(invoice.optString("date"));
            long to = day(invoice.optString("paidAt"));
            if (from != Long.MIN_VALUE && to != Long.MIN_VALUE) {
                paidDays += to - from;
                paid++;
            }
        }
        return new JSONObject()
                .put("turnoverTotal", turnover)
                .put("invoiceCount", count)
                .put("balance", balance)
                .put("averageAmount", count == 0 ? 0 : turnover / count)
                .put("averagePrice", count == 0 ? 0 : turnover / count)
                .put("averagePaymentReceived", paid == 0 ? 0 : (double) paidDays / paid)
                .put("chartData", chart(months));
    }

    static JSONObject articleSales(Tenant tenant, long articleId) throws JSONException {
        double[] months = new double[12];
        double sales = 0;
        double amount = 0;
        int orders = 0;
        for (JSONObject invoice : tenant.collection("invoice").all()) {
            if (!isSale(invoice)) {
                continue;
            }
            int slot = chartSlot(invoice.optString("date"));
            JSONArray positions = invoice.optJSONArray("positions");
            boolean counted = false;
            for (int i = 0; positions != null && i < positions.length(); i++) {
                JSONObject position = positions.getJSONObject(i);
                if (articleId(position) != articleId) {
                    continue;
                }
                double net = positionNet(position);
                if (slot >= 0) {
                    months[slot] += net;
                    sales += net;
                    amount += position.optDouble("amount", 0);
                    if (!counted) {
                        orders++;
                        counted = true;
                    }
                }
            }
        }
        return new JSONObject()
                .put("turnoverTotal", sales)
                .put("invoiceCount", orders)
                .put("averageAmount", orders == 0 ? 0 : amount / orders)
                .put("averagePrice", amount == 0 ? 0 : sales / amount)
                .put("chartData", chart(months));
    }

    // ---- addresses and banks ----

    private static void collectCities(Object value, String zip, Set<String> cities) {
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            if (zip.equals(json.optString("zipCode")) && !json.optString("city").isEmpty()) {
                cities.add(json.optString("city"));
            }
            for (String key : json.keySet()) {
                collectCities(json.opt(key), zip, cities);
            }
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                collectCities(((JSONArray) value).opt(i), zip, cities);
            }
        }
    }

    /** ISO 13616: country, two check digits and an account part, mod 97 of the moved number is 1. */
    static boolean isValidIban(String iban) {
        // Checks only the general shape and the mod-97 check digits. ISO 13616 also fixes one IBAN
        // length for each country, and this stub does not check that length, so a well-formed IBAN
        // of the wrong length for its country still counts as valid here.
        if (!iban.matches("[A-Z]{2}[0-9]{2}[A-Z0-9]{11,30}")) {
            return false;
        }
        StringBuilder digits = new StringBuilder();
        for (char c : (iban.substring(4) + iban.substring(0, 4)).toCharArray()) {
            digits.append(Character.isDigit(c) ? String.valueOf(c) : String.valueOf(c - 'A' + 10));
        }
        return new BigInteger(digits.toString()).mod(BigInteger.valueOf(97)).intValue() == 1;
    }

    /** The BIC stored with a bank account of the same country and bank code, in any tenant. */
    private static String findBic(BackendServer s, String iban) {
        String bank = iban.substring(0, 2) + (iban.length() > 12 ? iban.substring(4, 12) : "");
        for (BackendServer.Account account : s.accounts.values()) {
            for (Tenant tenant : account.tenants) {
                for (JSONObject supplier : tenant.collection("supplier").all()) {
                    String bic = bicOf(supplier, bank);
                    if (bic != null) {
                        return bic;
                    }
                }
            }
        }
        return null;
    }

    private static String bicOf(Object value, String bank) {
        if (value instanceof JSONObject) {
            JSONObject json = (JSONObject) value;
            String iban = json.optString("iban").replace(" ", "").toUpperCase(Locale.ROOT);
            if (iban.length() > 12 && bank.equals(iban.substring(0, 2) + iban.substring(4, 12)) && !json.optString("bic").isEmpty()) {
                return json.optString("bic");
            }
            for (String key : json.keySet()) {
                String bic = bicOf(json.opt(key), bank);
                if (bic != null) {
                    return bic;
                }
            }
        } else if (value instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) value).length(); i++) {
                String bic = bicOf(((JSONArray) value).opt(i), bank);
                if (bic != null) {
                    return bic;
                }
            }
        }
        return null;
    }

    // ---- articles ----

    /** Gives each image the article refers to by id its stored address. */
    private static JSONObject withImages(Tenant tenant, JSONObject article) throws JSONException {
        JSONArray images = article.optJSONArray("images");
        for (int i = 0; images != null && i < images.length(); i++) {
            JSONObject image = images.getJSONObject(i);
            image.put("url", "article/image/" + tenant.id + "/" + image.optString("id"));
        }
        return article;
    }

    // ---- expenses ----

    private static JSONObject expense(Tenant tenant, JSONObject stored, JSONObject body) throws JSONException {
        // the stored receipts stay: the app sends only the ones it adds (fileIds) and detaches others one by one
        JSONArray receipts = stored.optJSONArray("receipts") == null ? new JSONArray() : stored.getJSONArray("receipts");
        BackendServer.merge(stored, body);
        JSONArray fileIds = body.optJSONArray("fileIds");
        for (int i = 0; fileIds != null && i < fileIds.length(); i++) {
            try {
                JSONObject file = tenant.collection("file").find(Long.parseLong(fileIds.optString(i)));
                if (file != null && receipt(receipts, file.getLong("id")) < 0) {
                    file.put("isAssigned", true);
                    receipts.put(new JSONObject().put("id", file.getLong("id")).put("fileId", String.valueOf(file.getLong("id")))
                            .put("name", file.optString("name")).put("url", file.optString("url")));
                }
            } catch (NumberFormatException e) {
                // not a stored document
            }
        }
        stored.put("receipts", receipts);
        stored.put("receiptCount", receipts.length());
        double vat = 0;
        JSONArray positions = stored.optJSONArray("positions");
        for (int i = 0; positions != null && i < positions.length(); i++) {
            JSONObject position = positions.getJSONObject(i);
            vat += position.optDouble("totalGross", 0) - position.optDouble("totalNet", 0);
        }
        stored.put("vatAmount", vat);
        JSONArray bookings = body.optJSONArray("bookingAssignments");
        if (bookings != null && bookings.length() > 0) {
            stored.put("bookings", bookings);
            stored.put("state", "paid");
            // paid on the booking's date: the app sends the booking in place of payDate
            stored.put("payDate", bookings.getJSONObject(0).optString("bookingDate"));
        }
        stored.remove("bookingAssignments");
        double paidAmount = 0;
        JSONArray done = stored.optJSONArray("bookings");
        for (int i = 0; done != null && i < done.length(); i++) {
            paidAmount -= done.getJSONObject(i).optDouble("bookingAmount", 0);
        }
        stored.put("outstandingAmount", Math.max(0, stored.optDouble("priceTotal", 0) - paidAmount));
        return stored;
    }

    /** The index of the receipt with the id among the expense's receipts, -1 if none. */
    private static int receipt(JSONArray receipts, long id) {
        for (int i = 0; i < receipts.length(); i++) {
            if (receipts.optJSONObject(i).optLong("id") == id) {
                return i;
            }
        }
        return -1;
    }

    // ---- tracked times ----

    /** Tracked times that no stored invoice took as a "time" position. */
    private static List<JSONObject> openTimes(Tenant tenant) {
        Set<Long> invoiced = new LinkedHashSet<>();
        for (JSONObject invoice : tenant.collection("invoice").all()) {
            JSONArray positions = invoice.optJSONArray("positions");
            for (int i = 0; positions != null && i < positions.length(); i++) {
                JSONObject meta = positions.optJSONObject(i) == null ? null : positions.optJSONObject(i).optJSONObject("metaData");
                if (meta != null && "time".equals(meta.optString("type"))) {
                    invoiced.add(meta.optLong("id"));
                }
            }
        }
        List<JSONObject> open = new ArrayList<>();
        for (JSONObject time : tenant.collection("trackedTime").all()) {
            if (!invoiced.contains(time.optLong("id"))) {
                open.add(time);
            }
        }
        return open;
    }

    // ---- todos ----

    private static void require(JSONObject body, String field) {
        if (body.optString(field).trim().isEmpty()) {
            throw BackendServer.fieldError(422, field, "REQUIRED");
        }
    }

    private static String displayName(JSONObject contact) {
        String name = contact.optString("name");
        if (name.isEmpty()) {
            name = (contact.optString("firstName") + " " + contact.optString("lastName")).trim();
        }
        return name.isEmpty() ? contact.optString("email") : name;
    }

    /** A user of the tenant as a contact summary, by account id. */
    private static JSONObject user(BackendServer s, Tenant tenant, long id) throws JSONException {
        for (BackendServer.Account account : s.accounts.values()) {
            if (account.id == id && account.tenants.contains(tenant)) {
                return new JSONObject().put("id", String.valueOf(account.id)).put("name", "")
                        .put("firstName", account.firstName).put("lastName", account.lastName)
                        .put("email", account.email).put("type", "USER");
            }
        }
        return null;
    }

    private static JSONArray contacts(Tenant tenant, String kind, JSONArray ids) throws JSONException {
        JSONArray result = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            try {
                JSONObject contact = tenant.collection(kind).find(Long.parseLong(ids.optString(i)));
                if (contact != null) {
                    result.put(new JSONObject().put("id", String.valueOf(contact.getLong("id")))
                            .put("name", contact.optString("name")).put("firstName", contact.optString("firstName"))
                            .put("lastName", contact.optString("lastName")).put("email", contact.optString("email"))
                            .put("type", kind.toUpperCase(Locale.ROOT)));
                }
            } catch (NumberFormatException e) {
                // not a stored contact
            }
        }
        return result;
    }

    /** A stored todo in the form the app reads, its users, contacts and files looked up. */
    private static JSONObject todo(BackendServer s, Tenant tenant, JSONObject todo) throws JSONException {
        JSONArray users = new JSONArray();
        JSONArray userIds = todo.optJSONArray("userIds");
        for (int i = 0; userIds != null && i < userIds.length(); i++) {
            try {
                JSONObject user = user(s, tenant, Long.parseLong(userIds.optString(i)));
                if (user != null) {
                    users.put(user);
                }
            } catch (NumberFormatException e) {
                // not a user id
            }
        }
        JSONArray files = new JSONArray();
        JSONArray fileIds = todo.optJSONArray("fileIds");
        for (int i = 0; fileIds != null && i < fileIds.length(); i++) {
            try {
                JSONObject file = tenant.collection("file").find(Long.parseLong(fileIds.optString(i)));
                if (file != null) {
                    files.put(new JSONObject().put("id", String.valueOf(file.getLong("id"))).put("name", file.optString("name"))
                            .put("url", file.optString("url")));
                }
            } catch (NumberFormatException e) {
                // not a stored document
            }
        }
        int messages = 0;
        for (JSONObject message : tenant.collection("todoMessage").all()) {
            if (message.optString("todoId").equals(String.valueOf(todo.getLong("id"))) && "message".equals(message.optString("type"))) {
                messages++;
            }
        }
        JSONObject creator = user(s, tenant, todo.optLong("creatorId"));
        return new JSONObject()
                .put("id", String.valueOf(todo.getLong("id")))
                .put("type", todo.optString("type", "process"))
                .put("status", todo.optString("status", "open"))
                .put("content", todo.optString("content"))
                .put("createdAt", todo.optString("createdAt"))
                .put("updatedAt", todo.optString("updatedAt"))
                .put("dueFromDate", todo.optString("dueFromDate"))
                .put("dueToDate", todo.optString("dueToDate"))
                .put("creator", creator == null ? new JSONObject() : creator)
                .put("users", users)
                .put("customers", contacts(tenant, "customer", todo.optJSONArray("customerIds")))
                .put("suppliers", contacts(tenant, "supplier", todo.optJSONArray("supplierIds")))
                .put("files", files)
                .put("messageCount", messages);
    }

    private static JSONObject addMessage(Tenant tenant, Request r, String type, String text) throws JSONException {
        String now = DocumentRoutes.iso(new Date());
        return tenant.collection("todoMessage").add(new JSONObject()
                .put("todoId", r.params.get("id"))
                .put("type", type)
                .put("message", text)
                .put("creatorId", r.account.id)
                .put("createdAt", now)
                .put("updatedAt", now));
    }

    private static JSONObject message(BackendServer s, Tenant tenant, JSONObject message) throws JSONException {
        JSONObject creator = user(s, tenant, message.optLong("creatorId"));
        return new JSONObject(message.toString())
                .put("id", String.valueOf(message.getLong("id")))
                .put("creator", creator == null ? new JSONObject() : creator);
    }

    private static Reply link(BackendServer s, Request r, boolean connect) throws JSONException {
        Tenant tenant = DocumentRoutes.need(r);
        JSONObject todo = tenant.collection("todo").get(r.id());
        JSONArray fileIds = todo.optJSONArray("fileIds");
        if (fileIds == null) {
            fileIds = new JSONArray();
        }
        JSONArray relations = r.json().optJSONArray("relations");
        for (int i = 0; relations != null && i < relations.length(); i++) {
            String id = relations.getJSONObject(i).optString("id");
            JSONArray kept = new JSONArray();
            for (int j = 0; j < fileIds.length(); j++) {
                if (!fileIds.optString(j).equals(id)) {
                    kept.put(fileIds.opt(j));
                }
            }
            if (connect) {
                kept.put(id);
            }
            fileIds = kept;
        }
        todo.put("fileIds", fileIds).put("updatedAt", DocumentRoutes.iso(new Date()));
        return BackendServer.ok(todo(s, tenant, todo));
    }
}
