// Part of the backend replacement (see BackendServer): the settings screens' calls not served by
// the other parts. The user's own name and e-mail change request, support access consent, the AVV
// mailed again, the deletion of the account (its tenant); the notification switches; the tenant's
// users (the owner first, invitations by mail, edit, lock, unlock, delete); the text modules of
// each document kind; the numerations of the numbered kinds; the dunning levels and the auto
// dunning flag; the lists of titles, salutations, job titles and categories
// (setting/miscellaneous, saved through setting/contact|article|customer). All of it is kept in
// the tenant and read back from there.
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import stubs.backend.BackendServer.Account;
import stubs.backend.BackendServer.Collection;
import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;
import stubs.backend.BackendServer.Tenant;

final class SettingsRoutes {

    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";
    /** The document kinds that have a text module, and the dunning levels in their order with their names. */
    private static final String[] TEXT_KINDS = {"offer", "order", "deliveryNote", "invoice", "recurringInvoice", "creditNote", "cancellation"};
    private static final String[] LEVELS = {"paymentReminder", "firstReminder", "secondReminder", "lastReminder"};
    private static final String[] LEVEL_NAMES = {"Zahlungserinnerung", "1. Mahnung", "2. Mahnung", "Letzte Mahnung"};
    /** The document kinds that SalesRoutes numbers, each by its numeration. */
    private static final String[] NUMBERED_KINDS = {"offer", "order", "deliveryNote", "invoice", "creditNote", "cancellation"};

    private SettingsRoutes() {
    }

    static void register(BackendServer s) {
        // ---- the user's own account ----
        s.route("PUT", "user/self", true, r -> {
            JSONObject body = r.json();
            String first = body.optString("firstName").trim();
            String last = body.optString("lastName").trim();
            if (first.isEmpty() || last.isEmpty()) {
                throw BackendServer.fieldError(400, first.isEmpty() ? "firstName" : "lastName", "REQUIRED");
            }
            r.account.firstName = first;
            r.account.lastName = last;
            synchronized (r.account) {
                JSONObject owner = owner(users(SessionRoutes.need(r), r.account), r.account);
                owner.put("firstName", first).put("lastName", last);
            }
            return BackendServer.ok(new JSONObject().put("id", r.account.id).put("email", r.account.email)
                    .put("firstName", first).put("lastName", last));
        });

        s.route("PUT", "user/requestEmailChange", true, r -> {
            JSONObject body = r.json();
            String email = body.optString("email").trim().toLowerCase(Locale.ROOT);
            if (!email.matches(EMAIL)) {
                throw BackendServer.fieldError(400, "email", "INVALID");
            }
            if (!email.equalsIgnoreCase(body.optString("emailApprove").trim())) {
                throw BackendServer.fieldError(400, "emailApprove", "NOT_EQUAL");
            }
            if (s.account(email) != null) {
                throw BackendServer.fieldError(400, "email", "EXISTS");
            }
            s.sendMail(email, "email change", "Confirm the change of " + r.account.email + " to " + email);
            return BackendServer.ok(new JSONObject().put("email", r.account.email).put("requestedEmail", email));
        });

        // support access consent: each change is entered in the history; the status (read through
        // setting/{name}) is the last one
        s.route("POST", "setting/privacyConsentHistory", true, r -> {
            Tenant tenant = SessionRoutes.need(r);
            boolean allow = r.json().optBoolean("allowSupportLogin");
            tenant.collection("privacyConsentHistory").add(new JSONObject().put("allowSupportLogin", allow)
                    .put("email", r.account.email).put("date", new Date().getTime()));
            synchronized (tenant.settings) {
                return BackendServer.data(201, setting(tenant, "privacyConsentStatus").put("allowSupportLogin", allow));
            }
        });

        // the data processing agreement (AVV) mailed again to the user
        s.route("POST", "user/sendCurrentAvv", true, r -> {
            SessionRoutes.need(r);
            s.sendMail(r.account.email, "AVV", "The current data processing agreement for " + r.tenant.name);
            return BackendServer.ok(new JSONObject().put("email", r.account.email));
        });

        // deleting the account deletes the session's tenant; with its last tenant the account goes
        // too. A paid plan still running keeps the tenant till its end, marked with the reason,
        // unless the deletion is forced.
        s.route("DELETE", "tenant", true, r -> {
            Tenant tenant = SessionRoutes.need(r);
            JSONObject body = r.json();
            if (!body.optBoolean("forceDeletion") && tenant.subscription != null && !tenant.subscription.optBoolean("isExpired")) {
                setting(tenant, "accountDeletion").put("date", tenant.subscription.opt("end")).put("reason", body.optString("reason"));
                return new Reply(204, (JSONObject) null);
            }
            synchronized (s) {
                r.account.tenants.remove(tenant);
                r.account.activeTenant = r.account.tenants.isEmpty() ? null : r.account.tenants.get(0);
                s.sessions.values().removeIf(session -> session[1] == tenant);
                if (r.account.tenants.isEmpty()) {
                    s.accounts.remove(r.account.email);
                    s.sessions.values().removeIf(session -> session[0] == r.account);
                }
            }
            return new Reply(204, (JSONObject) null);
        });

        // ---- the tenant's users ----
        s.route("GET", "user", true, r -> BackendServer.list(r, users(SessionRoutes.need(r), r.account).all()));

        s.route("POST", "user", true, r -> {
            Collection users = users(SessionRoutes.need(r), r.account);
            JSONObject body = r.json();
            String email = body.optString("email").trim().toLowerCase(Locale.ROOT);
            if (!email.matches(EMAIL)) {
                throw BackendServer.fieldError(400, "email", "INVALID");
            }
            for (JSONObject user : users.all()) {
                if (email.equalsIgnoreCase(user.optString("email"))) {
                    throw BackendServer.fieldError(400, "email", "EXISTS");
                }
            }
            JSONObject user = users.add(new JSONObject().put("email", email)
                    .put("firstName", body.optString("firstName")).put("lastName", body.optString("lastName"))
                    .put("role", roles(body)).put("status", "invited").put("isLocked", false)
                    .put("invitationDate", new Date().getTime()).put("lastLogin", 0));
            user.put("id", String.valueOf(user.get("id")));
            s.sendMail(email, "invitation", "Invitation to " + r.tenant.name + " from " + r.account.email);
            return BackendServer.data(201, user);
        });

        s.route("PUT", "user/{id}", true, r -> {
            if (!r.params.get("id").matches("\\d+")) {
                // user/changePassword and the like: the route registered for that path
                BackendServer.Route named = s.registered("PUT", "user/" + r.params.get("id"));
                if (named == null) {
                    throw new Reply(404, BackendServer.error("not-found", "PUT " + r.path));
                }
                return named.handle(r);
            }
            JSONObject user = users(SessionRoutes.need(r), r.account).get(r.id());
            JSONObject body = r.json();
            for (String key : new String[]{"email", "firstName", "lastName"}) {
                if (body.has(key)) {
                    user.put(key, body.optString(key).trim());
                }
            }
            if (body.has("roles")) {
                user.put("role", roles(body));
            }
            return BackendServer.ok(user);
        });

        for (String action : new String[]{"lock", "unlock"}) {
            s.route("PUT", "user/{id}/" + action, true, r -> {
                JSONObject user = users(SessionRoutes.need(r), r.account).get(r.id());
                if (user.optLong("accountId") == r.account.id) {
                    throw new Reply(409, BackendServer.error("own-user", "the user can't lock himself"));
                }
                return BackendServer.ok(user.put("isLocked", "lock".equals(action)));
            });
        }

        s.route("DELETE", "user/{id}", true, r -> {
            Collection users = users(SessionRoutes.need(r), r.account);
            if (users.get(r.id()).optLong("accountId") == r.account.id) {
                throw new Reply(409, BackendServer.error("own-user", "the user can't delete himself"));
            }
            users.remove(r.id());
            return new Reply(204, (JSONObject) null);
        });

        // ---- notification switches: the whole object is sent and stored ----
        s.route("POST", "setting/notification", true, r -> {
            Tenant tenant = SessionRoutes.need(r);
            synchronized (tenant.settings) {
                tenant.settings.put("notification", r.json());
                return BackendServer.ok(r.json());
            }
        });

        // ---- text modules: one per document kind, by kind ----
        s.route("GET", "setting/textModule", true, r -> BackendServer.ok(textModules(SessionRoutes.need(r))));

        s.route("PUT", "setting/textModule/{id}", true, r -> {
            Tenant tenant = SessionRoutes.need(r);
            synchronized (tenant.settings) {
                JSONObject modules = textModules(tenant);
                Iterator<String> kinds = modules.keys();
                while (kinds.hasNext()) {
                    JSONObject module = modules.getJSONObject(kinds.next());
                    if (r.params.get("id").equals(module.optString("id"))) {
                        return BackendServer.ok(BackendServer.merge(module, r.json()));
                    }
                }
            }
            throw new Reply(404, BackendServer.error("not-found", "no text module " + r.params.get("id")));
        });

        // ---- numerations: one per document kind, by which SalesRoutes numbers the next documents ----
        s.route("GET", "setting/numeration", true, r -> BackendServer.ok(numerations(SessionRoutes.need(r))));

        s.route("POST", "setting/{kind}/changeNumeration", true, r -> {
            Tenant tenant = SessionRoutes.need(r);
            synchronized (tenant.settings) {
                JSONObject numerations = numerations(tenant);
                for (String kind : NUMBERED_KINDS) {
                    if (kind.equalsIgnoreCase(r.params.get("kind"))) {
                        JSONObject body = r.json();
                        body.remove("relationKind");
                        return BackendServer.ok(BackendServer.merge(numerations.getJSONObject(kind), body));
                    }
                }
            }
            throw new Reply(404, BackendServer.error("not-found", "no numeration " + r.params.get("kind")));
        });

        // ---- dunning levels and the auto dunning flag ----
        s.route("GET", "setting/dunningLevel", true, r -> {
            Tenant tenant = SessionRoutes.need(r);
            synchronized (tenant.settings) {
                JSONArray levels = levels(tenant);
                java.util.List<JSONObject> list = new java.util.ArrayList<>();
                for (int i = 0; i < levels.length(); i++) {
                    list.add(levels.getJSONObject(i));
                }
                return BackendServer.list(r, list);
            }
        });
        s.route("GET", "setting/dunningLevel/{id}", true, r -> BackendServer.ok(level(SessionRoutes.need(r), r.params.get("id"))));
        s.route("PUT", "setting/dunningLevel/{id}", true, r -> {
            Tenant tenant = SessionRoutes.need(r);
            JSONObject body = r.json();
            if (body.optInt("daysTillAlert", 0) < 0 || body.optDouble("charge", 0) < 0) {
                throw BackendServer.fieldError(400, body.optInt("daysTillAlert", 0) < 0 ? "daysTillAlert" : "charge", "NEGATIVE");
            }
            synchronized (tenant.settings) {
                body.remove("dunningLevel");
                return BackendServer.ok(BackendServer.merge(level(tenant, r.params.get("id")), body));
            }
        });

        s.route("GET", "dunning/setting", true, r -> BackendServer.ok(setting(SessionRoutes.need(r), "dunningSetting")));
        s.route("PUT", "dunning/setting", true, r -> {
            Tenant tenant = SessionRoutes.need(r);
            synchronized (tenant.settings) {
                return BackendServer.ok(setting(tenant, "dunningSetting")
                        .put("autoDunningEnabled", r.json().optBoolean("autoDunningEnabled")));
            }
        });

        // ---- titles, salutations, job titles, categories and units ----
        for (String name : new String[]{"contact", "article", "customer"}) {
            s.route("POST", "setting/" + name, true, r -> {
                Tenant tenant = SessionRoutes.need(r);
                synchronized (tenant.settings) {
                    return BackendServer.ok(BackendServer.merge(setting(tenant, name), r.json()));
                }
            });
        }
        s.route("GET", "setting/miscellaneous", true, r -> {
            Tenant tenant = SessionRoutes.need(r);
            synchronized (tenant.settings) {
                JSONObject contact = setting(tenant, "contact");
                JSONObject article = setting(tenant, "article");
                return BackendServer.ok(new JSONObject()
                        .put("titles", contact.optJSONArray("titles") == null ? new JSONArray() : contact.optJSONArray("titles"))
                        .put("salutations", contact.optJSONArray("salutations") == null ? new JSONArray() : contact.optJSONArray("salutations"))
                        .put("jobTitles", contact.optJSONArray("jobTitles") == null ? new JSONArray() : contact.optJSONArray("jobTitles"))
                        .put("customerCategories", array(setting(tenant, "customer"), "categories"))
                        .put("articleCategories", array(article, "categories"))
                        .put("articleUnits", array(article, "units")));
            }
        });
    }

    /**
     * The tenant's users; the first call enters the account that owns the tenant, under the
     * account's id, which the session and the todos name.
     */
    private static Collection users(Tenant tenant, Account account) throws JSONException {
        Collection users = tenant.collection("user");
        synchronized (users) {
            if (users.all().isEmpty()) {
                JSONObject owner = users.add(account.id, new JSONObject().put("accountId", account.id).put("email", account.email)
                        .put("firstName", account.firstName).put("lastName", account.lastName)
                        .put("role", new JSONArray().put("OWNER")).put("status", "active").put("isLocked", false)
                        .put("invitationDate", 0).put("lastLogin", new Date().getTime()));
                owner.put("id", String.valueOf(owner.get("id")));
            }
        }
        return users;
    }

    private static JSONObject owner(Collection users, Account account) {
        for (JSONObject user : users.all()) {
            if (user.optLong("accountId") == account.id) {
                return user;
            }
        }
        throw new Reply(404, BackendServer.error("not-found", "no user for " + account.email));
    }

    private static JSONArray roles(JSONObject body) {
        JSONArray roles = body.optJSONArray("roles");
        return roles == null || roles.length() == 0 ? new JSONArray().put("SALES") : roles;
    }

    private static JSONArray array(JSONObject setting, String key) {
        JSONArray value = setting.optJSONArray(key);
        return value == null ? new JSONArray() : value;
    }

    /** One object of the tenant's settings by name, entered empty on first use. */
    static JSONObject setting(Tenant tenant, String name) throws JSONException {
        synchronized (tenant.settings) {
            JSONObject setting = tenant.settings.optJSONObject(name);
            if (setting == null) {
                setting = new JSONObject();
                tenant.settings.put(name, setting);
            }
            return setting;
        }
    }

    private static JSONObject textModules(Tenant tenant) throws JSONException {
        synchronized (tenant.settings) {
            JSONObject modules = setting(tenant, "textModule");
            for (int i = 0; i < TEXT_KINDS.length; i++) {
                if (!modules.has(TEXT_KINDS[i])) {
                    modules.put(TEXT_KINDS[i], new JSONObject().put("id", String.valueOf(i + 1)).put("introduction", "")
                            .put("conclusion", "").put("emailSubject", "").put("email", ""));
                }
            }
            return modules;
        }
    }

    /** The numerations as SalesRoutes numbers by them, each kind's entered on first use, with an id each. */
    private static JSONObject numerations(Tenant tenant) throws JSONException {
        synchronized (tenant.settings) {
            for (int i = 0; i < NUMBERED_KINDS.length; i++) {
                SalesRoutes.nextNumber(tenant, NUMBERED_KINDS[i], false);
                setting(tenant, "numeration").getJSONObject(NUMBERED_KINDS[i]).put("id", i + 1);
            }
            return setting(tenant, "numeration");
        }
    }

    /** The levels as SalesRoutes reads them when it dunns: a list under "dunningLevel". */
    static JSONArray levels(Tenant tenant) throws JSONException {
        synchronized (tenant.settings) {
            JSONArray levels = tenant.settings.optJSONArray("dunningLevel");
            if (levels == null) {
                levels = new JSONArray();
                for (int i = 0; i < LEVELS.length; i++) {
                    levels.put(new JSONObject().put("id", String.valueOf(i + 1)).put("dunningLevel", LEVELS[i])
                            .put("label", LEVEL_NAMES[i]).put("daysTillAlert", 7 * (i + 1)).put("charge", 0).put("active", true)
                            .put("introduction", "").put("conclusion", "").put("email", ""));
                }
                tenant.settings.put("dunningLevel", levels);
            }
            return levels;
        }
    }

    private static JSONObject level(Tenant tenant, String id) throws JSONException {
        JSONArray levels = levels(tenant);
        for (int i = 0; i < levels.length(); i++) {
            JSONObject level = levels.getJSONObject(i);
            if (id.equals(level.optString("id")) || id.equals(level.optString("dunningLevel"))) {
                return level;
            }
        }
        throw new Reply(404, BackendServer.error("not-found", "no dunning level " + id));
    }
}
