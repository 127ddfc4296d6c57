// Part of the backend replacement (see BackendServer): the server handshake, accounts
// (registration, confirmation code by mail, login with a password check, password recovery),
// sessions and tenants (creation, demo tenant, rename, switch, onboarding).
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.Locale;
import java.util.UUID;

import stubs.backend.BackendServer.Account;
import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;
import stubs.backend.BackendServer.Tenant;

final class SessionRoutes {

    static final String VERSION = "1.19.6";
    private static final SecureRandom RANDOM = new SecureRandom();

    private SessionRoutes() {
    }

    static void register(BackendServer s) {
        // handshake: the path of R.string.url_api_version; like the maker's backend it names the
        // production API (R.string.url_api), so the app still sees its development URL as changed
        s.route("GET", "version", false, r -> {
            String[] v = VERSION.split("\\.");
            return new Reply(200, new JSONObject()
                    .put("apiUrl", "https://api.invalid/")
                    .put("serverVersion", new JSONObject().put("major", v[0]).put("minor", v[1]).put("patch", v[2])));
        });

        s.route("POST", "auth/acmekonto/register", false, r -> {
            JSONObject body = r.json();
            String email = body.optString("email").trim().toLowerCase(Locale.ROOT);
            String password = body.optString("password");
            if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
                throw BackendServer.fieldError(400, "email", "INVALID");
            }
            if (password.length() < 8) {
                throw BackendServer.fieldError(400, "password", "TOO_SHORT");
            }
            synchronized (s) {
                if (s.accounts.containsKey(email)) {
                    throw BackendServer.fieldError(400, "email", "EXISTS");
                }
                Account account = new Account(s.nextAccountId++, email, password);
                s.accounts.put(email, account);
                sendCode(s, account);
            }
            return BackendServer.data(201, new JSONObject().put("email", email));
        });

        s.route("POST", "auth/acmekonto/confirmationcode", false, r -> {
            Account account = known(s, r.json().optString("email"));
            sendCode(s, account);
            return BackendServer.ok(new JSONObject().put("email", account.email));
        });

        s.route("POST", "auth/acmekonto/confirmate", false, r -> {
            JSONObject body = r.json();
            Account account = known(s, body.optString("email"));
            if (account.confirmationCode == null || !account.confirmationCode.equals(body.optString("confirmationCode").trim())) {
                throw BackendServer.fieldError(400, "code", "invalid-confirmation-code");
            }
            account.confirmed = true;
            account.confirmationCode = null;
            return BackendServer.ok(new JSONObject().put("email", account.email));
        });

        s.route("POST", "auth/acmekonto/login", false, r -> {
            JSONObject body = r.json();
            Account account = s.account(body.optString("email").trim());
            // a 401 makes the app open the confirmation screen: unknown accounts and wrong
            // passwords are 400s naming the field, as the login screen reads them
            if (account == null) {
                throw BackendServer.fieldError(400, "email", "user-not-found");
            }
            if (!account.password.equals(body.optString("password"))) {
                throw BackendServer.fieldError(400, "password", "invalid-user-credential");
            }
            if (!account.confirmed) {
                throw BackendServer.fieldError(400, "code", "user-not-approved");
            }
            return BackendServer.ok(new JSONObject().put("token", newSession(s, account, account.activeTenant)));
        });

        s.route("POST", "auth/acmekonto/passwordrecover", false, r -> {
            Account account = known(s, r.json().optString("email"));
            s.sendMail(account.email, "password", "Link to set a new password for " + account.email);
            return BackendServer.ok(new JSONObject().put("email", account.email));
        });

        s.route("GET", "user/self", true, r -> BackendServer.ok(user(r.account, r.tenant)));

        s.route("GET", "user/confirmed", true, r -> BackendServer.ok(new JSONObject()
                .put("email", r.account.email)
                .put("hasConfirmedEmail", r.account.confirmed)
                .put("onboardingFinished", r.tenant != null && r.tenant.onboardingFinished)
                .put("avv", r.tenant == null ? new JSONObject().put("isAccepted", false) : StartRoutes.avvStatus(r.tenant))));

        s.route("GET", "session/track", true, r -> BackendServer.ok(new JSONObject()
                .put("tenantId", r.tenant == null ? "" : String.valueOf(r.tenant.id))
                .put("userEmail", r.account.email)
                .put("tenantEmail", r.account.email)
                .put("firstName", r.account.firstName)
                .put("lastName", r.account.lastName)
                .put("planId", r.tenant == null || r.tenant.subscription == null ? "" : r.tenant.subscription.optString("planId"))
                .put("onboardingFinished", r.tenant != null && r.tenant.onboardingFinished)));

        // creates the user's first tenant, or a demo tenant beside it
        s.route("POST", "tenant", true, r -> {
            JSONObject body = r.json();
            Tenant tenant;
            synchronized (s) {
                tenant = new Tenant(s.nextTenantId++, body.optBoolean("createDemoTenant") ? "Demo" : r.account.email);
            }
            tenant.demo = body.optBoolean("createDemoTenant");
            r.account.tenants.add(tenant);
            if (r.account.activeTenant == null) {
                r.account.activeTenant = tenant;
            }
            Tenant active = r.tenant == null ? tenant : r.tenant;
            return BackendServer.data(201, tenant(r.account, tenant, active).put("token", newSession(s, r.account, active)));
        });

        s.route("GET", "tenant", true, r -> {
            Tenant tenant = need(r);
            return BackendServer.ok(tenant(r.account, tenant, tenant)
                    .put("vatCodeList", new JSONArray()
                            .put(vat("Umsatzsteuer 19 %", 19, "DE", "VAT1", true))
                            .put(vat("Umsatzsteuer 7 %", 7, "DE", "VAT2", false))
                            .put(vat("Steuerfrei", 0, "DE", "VAT0", false))));
        });

        s.route("PUT", "tenant/name", true, r -> {
            Tenant tenant = need(r);
            String name = r.json().optString("tenantName").trim();
            if (name.isEmpty()) {
                throw BackendServer.fieldError(400, "tenantName", "REQUIRED");
            }
            tenant.name = name;
            return BackendServer.ok(tenant(r.account, tenant, tenant));
        });

        s.route("POST", "tenant/switch", true, r -> {
            long id = r.json().optLong("tenantId");
            for (Tenant tenant : r.account.tenants) {
                if (tenant.id == id) {
                    r.account.activeTenant = tenant;
                    return BackendServer.ok(tenant(r.account, tenant, tenant).put("token", newSession(s, r.account, tenant)));
                }
            }
            throw new Reply(404, BackendServer.error("not-found", "no such tenant " + id));
        });

        s.route("POST", "tenant/finishOnboarding", true, r -> {
            Tenant tenant = need(r);
            StartRoutes.finishOnboarding(r.account, tenant, r.json());
            tenant.onboardingFinished = true;
            return BackendServer.ok(tenant(r.account, tenant, tenant).put("token", newSession(s, r.account, tenant)));
        });
    }

    static Tenant need(Request r) {
        if (r.tenant == null) {
            throw new Reply(403, BackendServer.error("no-tenant", "the user has no tenant"));
        }
        return r.tenant;
    }

    private static Account known(BackendServer s, String email) {
        Account account = s.account(email.trim());
        if (account == null) {
            throw BackendServer.fieldError(400, "email", "NOT_FOUND");
        }
        return account;
    }

    private static void sendCode(BackendServer s, Account account) {
        account.confirmationCode = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1_000_000));
        s.sendMail(account.email, "confirmation", account.confirmationCode);
    }

    private static String newSession(BackendServer s, Account account, Tenant tenant) {
        // shaped like the backend's JSON web token (unsigned): the app reads the account's globalId claim
        java.util.Base64.Encoder base64 = java.util.Base64.getUrlEncoder().withoutPadding();
        String token = base64.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(java.nio.charset.StandardCharsets.UTF_8))
                + "." + base64.encodeToString(("{\"globalId\":\"" + account.id + "\",\"jti\":\"" + UUID.randomUUID()
                + "\"}").getBytes(java.nio.charset.StandardCharsets.UTF_8)) + ".";
        s.sessions.put(token, new Object[]{account, tenant});
        return token;
    }

    private static JSONObject vat(String name, double value, String country, String code, boolean isDefault) throws JSONException {
        return new JSONObject().put("name", name).put("value", value).put("vatPercent", value)
                .put("countryCode", country).put("vatCode", code).put("isDefault", isDefault);
    }

    private static JSONObject tenant(Account account, Tenant tenant, Tenant active) throws JSONException {
        return new JSONObject()
                .put("tenantId", tenant.id)
                .put("tenantUserId", account.id + "-" + tenant.id)
                .put("tenantName", tenant.name)
                .put("isDefault", tenant == active)
                .put("isOwner", true)
                .put("isDemo", tenant.demo);
    }

    private static JSONObject user(Account account, Tenant active) throws JSONException {
        JSONArray tenants = new JSONArray();
        for (Tenant tenant : account.tenants) {
            tenants.put(tenant(account, tenant, active));
        }
        boolean hasDemo = false;
        for (Tenant tenant : account.tenants) {
            hasDemo |= tenant.demo;
        }
        return new JSONObject()
                .put("id", account.id)
                .put("email", account.email)
                .put("tenantId", active == null ? 0 : active.id)
                .put("firstName", account.firstName)
                .put("lastName", account.lastName)
                .put("hasDemo", hasDemo)
                .put("isDemo", active != null && active.demo)
                .put("isOwner", true)
                .put("finishedOnboarding", active != null && active.onboardingFinished)
                .put("subscription", active == null || active.subscription == null ? "" : active.subscription.optString("planId"))
                .put("activeTenant", active == null ? new JSONObject() : tenant(account, active, active))
                .put("tenants", tenants)
                .put("roles", new JSONObject());
    }
}
