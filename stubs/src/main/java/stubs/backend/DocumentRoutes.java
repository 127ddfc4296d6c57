// Part of the backend replacement (see BackendServer): documents (multipart upload, meta data,
// download, delete) with their tags, the account and tax accountant settings, accountant exports
// (create, read, send by mail) and subscriptions (detail, plan types, purchases). Plans and a
// paid subscription are never made up: a test's own call sets them (setPlans,
// BackendServer.setSubscription), else the tenant's trial is over; a purchase sent by the app is
// kept and turned into the bought plan's subscription.
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import stubs.backend.BackendServer.Collection;
import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;
import stubs.backend.BackendServer.Tenant;

public final class DocumentRoutes {

    /** The plan types each server offers, as a test set them. */
    private static final Map<BackendServer, JSONArray> PLANS = new WeakHashMap<>();
    /** Uploaded file contents by tenant and document id. */
    private static final Map<Tenant, Map<Long, byte[]>> FILES = new WeakHashMap<>();

    private DocumentRoutes() {
    }

    /** Sets the plan types GET subscription/types answers (the backend's product list). */
    public static synchronized void setPlans(BackendServer server, JSONArray plans) {
        PLANS.put(server, plans);
    }

    /**
     * The marketing catalog sent beside the plan types: an entry per plan under its name, with its
     * title and description, and a module per feature the plans name, marked included ("true") in
     * each plan that has it (a count above 0, or an entry that is not disabled).
     */
    static JSONObject marketingInfos(JSONArray plans) throws JSONException {
        Map<String, JSONObject> modules = new LinkedHashMap<>();
        JSONArray entries = new JSONArray();
        for (int i = 0; i < plans.length(); i++) {
            JSONObject plan = plans.getJSONObject(i);
            JSONObject features = plan.has("features") ? plan.getJSONObject("features") : new JSONObject();
            JSONArray planModules = new JSONArray();
            for (Iterator<String> names = features.keys(); names.hasNext(); ) {
                String name = names.next();
                JSONObject feature = features.optJSONObject(name);
                String title = feature == null || feature.optString("title").isEmpty() ? name : feature.getString("title");
                modules.putIfAbsent(name, new JSONObject().put("id", name).put("type", "isIncluded")
                        .put("text", texts(title)).put("isDetail", true).put("mobile", true).put("web", true)
                        .put("subModules", new JSONArray()).put("styles", new JSONArray()));
                boolean included = feature == null ? features.optInt(name) > 0 : !feature.optBoolean("disabled");
                planModules.put(new JSONObject().put("id", name).put("text", texts(String.valueOf(included))).put("isDetail", true));
            }
            entries.put(new JSONObject().put("name", plan.optString("name")).put("title", plan.optString("title"))
                    .put("subtitle", plan.optString("description")).put("isHighlighted", plan.optBoolean("bestseller"))
                    .put("monthly", new JSONObject().put("text", "*Preis gilt monatlich zzgl. Mehrwertsteuer, 1 Monat Mindestlaufzeit."))
                    .put("yearly", new JSONObject().put("text", "*Preis gilt monatlich bei jährlicher Abrechnung zzgl. Mehrwertsteuer, 12 Monate Mindestlaufzeit."))
                    .put("modules", planModules).put("disabled", plan.optBoolean("disabled")));
        }
        return new JSONObject().put("modules", new JSONArray(modules.values())).put("yearlyHint", "").put("monthlyHint", "")
                .put("footNodes", new JSONObject().put("yearly", new JSONArray()).put("monthly", new JSONArray()))
                .put("plans", entries);
    }

    private static JSONArray texts(String value) throws JSONException {
        return new JSONArray().put(new JSONObject().put("value", value).put("type", "string").put("styles", new JSONArray()));
    }

    /** The bytes stored for an uploaded document, or null. */
    public static synchronized byte[] fileContent(Tenant tenant, long id) {
        Map<Long, byte[]> files = FILES.get(tenant);
        return files == null ? null : files.get(id);
    }

    /** Stores an uploaded document (file/upload, or one uploaded on the web) and its bytes. */
    public static JSONObject addFile(Tenant tenant, String baseUrl, String name, String mimeType, byte[] data) throws JSONException {
        String now = iso(new Date());
        JSONObject document = new JSONObject()
                .put("name", name)
                .put("mimetype", mimeType)
                .put("size", data.length)
                .put("notes", "")
                .put("isAssigned", false)
                .put("tags", new JSONArray())
                .put("origin", "upload")
                .put("type", "")
                .put("thumbnailUrl", "")
                .put("syncToMbk", false)
                .put("createdAt", now)
                .put("updatedAt", now);
        tenant.collection("file").add(document);
        long id = document.getLong("id");
        files(tenant).put(id, data);
        return document.put("url", baseUrl + "file/" + id + "/download");
    }

    private static synchronized Map<Long, byte[]> files(Tenant tenant) {
        return FILES.computeIfAbsent(tenant, t -> new ConcurrentHashMap<>());
    }

    static void register(BackendServer s) {
        // ---- documents ----
        s.route("GET", "file", true, r -> BackendServer.list(r, need(r).collection("file").all()));

        s.route("POST", "file/upload", true, r -> {
            Tenant tenant = need(r);
            Map<String, Part> parts = parseMultipart(r);
            Part file = parts.get("file");
            if (file == null || file.filename == null) {
                throw BackendServer.fieldError(422, "file", "REQUIRED");
            }
            String mimeType = file.contentType == null ? "application/octet-stream" : file.contentType;
            if (!mimeType.startsWith("image/") && !mimeType.equals("application/pdf")) {
                throw BackendServer.fieldError(422, "mimetype", "NOT_ALLOWED");
            }
            return BackendServer.data(201, addFile(tenant, baseUrl(r), file.filename, mimeType, file.data));
        });

        // the app reads this answer as the document itself, without a "data" wrapper
        s.route("GET", "file/{id}/meta", true, r -> new Reply(200, need(r).collection("file").get(r.id())));

        s.route("PUT", "file/{id}/meta", true, r -> {
            Tenant tenant = need(r);
            JSONObject document = tenant.collection("file").get(r.id());
            JSONObject body = r.json();
            if (body.has("name")) {
                if (body.getString("name").trim().isEmpty()) {
                    throw BackendServer.fieldError(422, "name", "REQUIRED");
                }
                document.put("name", body.getString("name"));
            }
            if (body.has("tags")) {
                document.put("tags", storeTags(tenant, body.getJSONArray("tags")));
            }
            document.put("notes", body.optString("notes", ""));
            document.put("syncToMbk", body.optBoolean("syncToMbk"));
            document.put("updatedAt", iso(new Date()));
            return BackendServer.ok(document);
        });

        s.route("GET", "file/{id}/download", true, r -> {
            Tenant tenant = need(r);
            JSONObject document = tenant.collection("file").get(r.id());
            byte[] data = fileContent(tenant, r.id());
            if (data == null) {
                throw new Reply(404, BackendServer.error("not-found", "no content for file " + r.id()));
            }
            return new Reply(200, document.getString("mimetype"), data);
        });

        s.route("DELETE", "file/{id}", true, r -> {
            Tenant tenant = need(r);
            JSONObject document = tenant.collection("file").get(r.id());
            if (document.optBoolean("isAssigned")) {
                throw new Reply(409, BackendServer.error("conflict", "the document is assigned"));
            }
            tenant.collection("file").remove(r.id());
            files(tenant).remove(r.id());
            return new Reply(204, (JSONObject) null);
        });

        // tags, filtered by "category=..." (documents get the two system categories the app
        // names: "Beleg" for receipts and "Sonstiges" for anything else)
        s.route("GET", "tags", true, r -> {
            Tenant tenant = need(r);
            String category = "";
            String filter = r.query.getOrDefault("filter", "");
            if (filter.startsWith("category=")) {
                category = filter.substring("category=".length());
            }
            Collection tags = tenant.collection("tags");
            synchronized (tags) {
                if ("documents".equals(category) && tags.all().stream().noneMatch(t -> "documents".equals(t.optString("category")))) {
                    for (String label : new String[]{"Beleg", "Sonstiges"}) {
                        tags.add(tag(label, "documents", true));
                    }
                }
            }
            List<JSONObject> result = new ArrayList<>();
            for (JSONObject tag : tags.all()) {
                if (category.isEmpty() || category.equals(tag.optString("category"))) {
                    result.add(tag);
                }
            }
            return BackendServer.list(r, result);
        });

        // ---- settings read by the exports ----
        s.route("GET", "setting/{name}", true, r -> {
            Tenant tenant = need(r);
            synchronized (tenant.settings) {
                JSONObject setting = tenant.settings.optJSONObject(r.params.get("name"));
                return BackendServer.ok(setting == null ? new JSONObject() : setting);
            }
        });

        s.route("PUT", "setting/{name}", true, r -> saveSetting(need(r), r.params.get("name"), r.json()));
        // the tax consultant's form saves with POST
        s.route("POST", "setting/taxAccountant", true, r -> saveSetting(need(r), "taxAccountant", r.json()));

        // ---- accountant exports ----
        s.route("GET", "brivoLin", true, r -> BackendServer.list(r, need(r).collection("brivoLin").all()));

        s.route("POST", "brivoLin", true, r -> {
            Tenant tenant = need(r);
            JSONObject body = r.json();
            String type = body.optString("exportType");
            String period = body.optString("exportPeriod");
            if (type.isEmpty()) {
                throw BackendServer.fieldError(422, "exportType", "REQUIRED");
            }
            if (period.isEmpty()) {
                throw BackendServer.fieldError(422, "exportPeriod", "REQUIRED");
            }
            String start = body.optString("startDate");
            String end = body.optString("endDate");
            if (start.compareTo(end) > 0) {
                throw BackendServer.fieldError(422, "startDate", "AFTER_END");
            }
            JSONObject consultant = setting(tenant, "taxAccountant");
            if (type.contains("DATEV") && (consultant.optString("clientId").isEmpty() || consultant.optString("consultantId").isEmpty())) {
                throw BackendServer.fieldError(422, "exportType", "TAX_ACCOUNTANT_MISSING");
            }
            // the parts of the export under the ids the app labels (ExportJob.getContentLabels)
            JSONArray content = new JSONArray(type.contains("DATEV")
                    ? List.of("batches_of_entries", "account_labels", "customers_vendors") : List.of("documents"));
            JSONObject job = new JSONObject()
                    .put("exportType", type)
                    .put("exportPeriod", periodLabel(period, start, end))
                    .put("startDate", start)
                    .put("endDate", end)
                    .put("content", content)
                    .put("status", "success")
                    .put("createdAt", iso(new Date()))
                    .put("sentAt", JSONObject.NULL);
            tenant.collection("brivoLin").add(job);
            job.put("documentUrl", baseUrl(r) + "brivoLin/" + job.getLong("id") + "/download");
            return BackendServer.data(201, job);
        });

        s.route("GET", "brivoLin/{id}", true, r -> BackendServer.ok(need(r).collection("brivoLin").get(r.id())));

        s.route("POST", "brivoLin/{id}/send", true, r -> {
            Tenant tenant = need(r);
            JSONObject job = tenant.collection("brivoLin").get(r.id());
            JSONObject mail = r.json();
            JSONArray recipients = mail.optJSONArray("recipients");
            if (recipients == null || recipients.length() == 0) {
                throw BackendServer.fieldError(422, "recipients", "REQUIRED");
            }
            if (!"success".equals(job.optString("status"))) {
                throw new Reply(409, BackendServer.error("conflict", "the export is not ready"));
            }
            for (int i = 0; i < recipients.length(); i++) {
                s.sendMail(recipients.getString(i), mail.optString("subject"), mail.optString("text") + "\n" + job.optString("documentUrl"));
            }
            job.put("sentAt", iso(new Date()));
            return BackendServer.ok(job);
        });

        // ---- subscriptions ----
        s.route("GET", "subscription/detail", true, r -> {
            Tenant tenant = need(r);
            if (tenant.subscription == null) {
                // no plan bought: the tenant's trial is over (the app then offers the plans and
                // keeps its screens read-only); it has no modules
                Date now = new Date();
                return BackendServer.ok(new JSONObject().put("type", "trial").put("title", "Trial")
                        .put("begin", iso(new Date(now.getTime() - 14L * 24 * 60 * 60 * 1000))).put("end", iso(now))
                        .put("isCancelled", false).put("isExpired", true).put("isDemo", tenant.demo)
                        .put("limitations", new JSONObject()).put("details", new JSONArray()));
            }
            return BackendServer.ok(tenant.subscription);
        });

        s.route("GET", "subscription/types", true, r -> {
            need(r);
            JSONArray plans;
            synchronized (DocumentRoutes.class) {
                plans = PLANS.getOrDefault(s, new JSONArray());
            }
            return new Reply(200, new JSONObject()
                    .put("data", plans)
                    .put("marketingInfos", marketingInfos(plans)));
        });

        // a store purchase resent or bought in the app (TSE module, or a subscription resend)
        s.route("PUT", "tenant/purchase", true, r -> {
            Tenant tenant = need(r);
            JSONObject body = r.json();
            if (body.optString("purchaseToken").isEmpty()) {
                throw BackendServer.fieldError(422, "purchaseToken", "REQUIRED");
            }
            return BackendServer.ok(tenant.collection("purchase").add(body));
        });

        // a subscription bought through the store: the plan becomes the tenant's subscription
        s.route("PUT", "subscription", true, r -> {
            Tenant tenant = need(r);
            JSONObject body = r.json();
            JSONObject store = body.optJSONObject("store");
            String plan = body.optString("subscriptionType");
            if (store == null || store.optString("purchaseToken").isEmpty() || plan.isEmpty()) {
                throw BackendServer.fieldError(422, "store", "REQUIRED");
            }
            tenant.collection("purchase").add(new JSONObject(body.toString()));
            JSONObject price = body.optJSONObject("price");
            String period = price == null ? "month" : price.optString("period", "month");
            Calendar end = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
            Date begin = end.getTime();
            end.add("year".equals(period) ? Calendar.YEAR : Calendar.MONTH, price == null ? 1 : price.optInt("duration", 1));
            JSONObject subscription = new JSONObject()
                    .put("type", plan)
                    .put("planId", plan)
                    .put("title", plan)
                    .put("begin", iso(begin))
                    .put("end", iso(end.getTime()))
                    .put("isCancelled", false)
                    .put("isExpired", false)
                    .put("isDemo", tenant.demo)
                    .put("paymentType", body.optString("paymentType"))
                    .put("limitations", new JSONObject())
                    .put("details", new JSONArray());
            s.setSubscription(tenant, subscription);
            return BackendServer.ok(subscription);
        });
    }

    // ---- helpers ----

    static Tenant need(Request r) {
        if (r.tenant == null) {
            throw new Reply(403, BackendServer.error("no-tenant", "the user has no tenant"));
        }
        return r.tenant;
    }

    static String iso(Date date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.ROOT);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(date);
    }

    /**
     * The period as the app names it in its chooser (ExportPeriod.buildPeriodOptions): a month, a
     * quarter, or a custom period by its first and last day. The app shows it in the export list
     * and the mail.
     */
    private static String periodLabel(String period, String start, String end) {
        Calendar c = Calendar.getInstance();
        int months = List.of("currentMonth", "lastMonth", "secondLastMonth").indexOf(period);
        if (months >= 0) {
            c.add(Calendar.MONTH, -months);
            return new SimpleDateFormat("MMMM yyyy", Locale.GERMANY).format(c.getTime());
        }
        int quarters = List.of("currentQuarter", "lastQuarter", "secondLastQuarter").indexOf(period);
        if (quarters >= 0) {
            c.add(Calendar.MONTH, -3 * quarters);
            return (c.get(Calendar.MONTH) / 3 + 1) + ". Quartal " + c.get(Calendar.YEAR);
        }
        return day(start) + " - " + day(end);
    }

    /** yyyy-MM-dd as dd.MM.yyyy. */
    private static String day(String iso) {
        return iso.substring(8, 10) + "." + iso.substring(5, 7) + "." + iso.substring(0, 4);
    }

    /** The address the app reached this server under, for links in answers. */
    static String baseUrl(Request r) {
        String host = r.header("Host");
        return "http://" + host + "/";
    }

    private static Reply saveSetting(Tenant tenant, String name, JSONObject values) throws JSONException {
        synchronized (tenant.settings) {
            JSONObject setting = tenant.settings.optJSONObject(name);
            if (setting == null) {
                setting = new JSONObject();
                tenant.settings.put(name, setting);
            }
            return BackendServer.ok(BackendServer.merge(setting, values));
        }
    }

    private static JSONObject setting(Tenant tenant, String name) {
        synchronized (tenant.settings) {
            JSONObject setting = tenant.settings.optJSONObject(name);
            return setting == null ? new JSONObject() : setting;
        }
    }

    private static JSONObject tag(String label, String category, boolean system) throws JSONException {
        return new JSONObject()
                .put("label", label)
                .put("category", category)
                .put("tagType", category)
                .put("isSystem", system)
                .put("isAssignable", true)
                .put("syncToMbk", false);
    }

    /** Keeps known tags, and stores new ones ("__isNew__") in the tenant's document tags. */
    private static JSONArray storeTags(Tenant tenant, JSONArray sent) throws JSONException {
        JSONArray result = new JSONArray();
        Collection tags = tenant.collection("tags");
        for (int i = 0; i < sent.length(); i++) {
            JSONObject tag = sent.getJSONObject(i);
            JSONObject stored = null;
            if (!tag.optBoolean("__isNew__")) {
                try {
                    stored = tags.find(Long.parseLong(tag.optString("id")));
                } catch (NumberFormatException e) {
                    stored = null;
                }
            }
            if (stored == null) {
                stored = null;
                for (JSONObject known : tags.all()) {
                    if (known.optString("label").equals(tag.optString("label")) && "documents".equals(known.optString("category"))) {
                        stored = known;
                    }
                }
                if (stored == null) {
                    stored = tags.add(tag(tag.optString("label"), "documents", false));
                }
            }
            result.put(stored);
        }
        return result;
    }

    /** One part of a multipart/form-data body. */
    static final class Part {
        String filename;
        String contentType;
        byte[] data;

        String text() {
            return new String(data, StandardCharsets.UTF_8);
        }
    }

    /** Splits a multipart/form-data body into its parts by field name. */
    static Map<String, Part> parseMultipart(Request r) {
        String type = r.header("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            throw new Reply(400, BackendServer.error("bad-request", "not a multipart body"));
        }
        String boundary = type.substring(b + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 maps every byte to one char, so part contents keep their bytes
        String body = new String(r.body, StandardCharsets.ISO_8859_1);
        Map<String, Part> parts = new LinkedHashMap<>();
        for (String chunk : body.split("--" + java.util.regex.Pattern.quote(boundary))) {
            int headerEnd = chunk.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String headers = chunk.substring(0, headerEnd);
            String content = chunk.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            Part part = new Part();
            String name = null;
            for (String line : headers.split("\r\n")) {
                String lower = line.toLowerCase(Locale.ROOT);
                if (lower.startsWith("content-disposition:")) {
                    name = attribute(line, "name");
                    part.filename = attribute(line, "filename");
                } else if (lower.startsWith("content-type:")) {
                    part.contentType = line.substring("content-type:".length()).trim();
                }
            }
            if (name != null) {
                part.data = content.getBytes(StandardCharsets.ISO_8859_1);
                parts.put(name, part);
            }
        }
        return parts;
    }

    private static String attribute(String header, String key) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(header);
        return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
    }
}
