// Part of the backend replacement (see BackendServer): banking. The banking agreement, bank search,
// bank accounts with their setup check, turnovers and bookings with assignments, and the PSD2
// contact setup (bank, login and PIN, TAN) that connects a bank and activates its accounts. The
// bank side is never made up: a test's own call enters a bank with its login, PIN and accounts
// (addBank), delivers turnovers (addTurnover) and reads the TAN the bank sent (lastTan).
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;
import stubs.backend.BackendServer.Tenant;

/**
 * Keeps one State per BackendServer in a weak map, so each server has its own bank directory,
 * agreement tokens, setup tokens and last TAN, while accounts, bookings, contacts and documents
 * live in the Tenant's collections. register() installs the routes. A contact setup moves from
 * bank to credentials (or to redirect), then to tan and finished; each posted step consumes its
 * state token and hands back a fresh one. Connecting stores a contact that expires after 90 days,
 * with copies of the bank's accounts. Invoice or expense assignments lower a document's open
 * amount and mark it paid once at most 0.005 remains.
 */
public final class BankingRoutes {

    private static final SecureRandom RANDOM = new SecureRandom();
    /** The app's own web address (R.string.url_app), where a bank's redirect ends. */
    static final String APP_URL = "https://app.invalid/";

    /** Per server: the bank directory, the PSD2 tokens and the TANs sent. */
    private static final class State {
        final List<JSONObject> banks = new ArrayList<>();
        final Map<String, Setup> setups = new ConcurrentHashMap<>();
        final Map<String, Tenant> agreementTokens = new ConcurrentHashMap<>();
        String lastTan;
    }

    /** One contact setup: the tenant, its step and what was entered so far. */
    private static final class Setup {
        final Tenant tenant;
        final String transactionId = UUID.randomUUID().toString();
        String step = "bank";
        String error = "";
        JSONObject bank;
        String tan;
        String contactId;

        Setup(Tenant tenant) {
            this.tenant = tenant;
        }
    }

    private static final Map<BackendServer, State> STATES = new WeakHashMap<>();

    private BankingRoutes() {
    }

    private static synchronized State state(BackendServer s) {
        return STATES.computeIfAbsent(s, k -> new State());
    }

    /**
     * Enters a bank into the directory, e.g. {"bankCode":"10010010","name":"...","bic":"...",
     * "location":"...","login":"...","pin":"...","accounts":[{"accountName":"...",
     * "accountIban":"...","accountBalance":12.5,"accountType":"giro"}]}.
     */
    public static void addBank(BackendServer s, JSONObject bank) {
        State state = state(s);
        synchronized (state) {
            state.banks.add(bank);
        }
    }

    /** The TAN the bank sent last, or null. */
    public static String lastTan(BackendServer s) {
        State state = state(s);
        synchronized (state) {
            return state.lastTan;
        }
    }

    /** A turnover the bank delivers for one of the tenant's accounts. */
    public static JSONObject addTurnover(Tenant tenant, long accountId, JSONObject booking) throws JSONException {
        JSONObject account = tenant.collection("bankaccount").get(accountId);
        booking.put("bankAccountId", String.valueOf(accountId))
                .put("bankAccountName", account.optString("accountName"))
                .put("assignmentState", "notAssigned")
                .put("assignedAmount", 0)
                .put("assignments", new JSONArray());
        tenant.collection("booking").add(booking);
        booking.put("bookingId", String.valueOf(booking.getLong("id")));
        account.put("accountBalance", account.optDouble("accountBalance", 0) + booking.optDouble("bookingAmount", 0));
        return booking;
    }

    static void register(BackendServer s) {
        State state = state(s);

        // ---- agreement ----
        s.route("GET", "banking/agreements/missing", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            return BackendServer.ok(new JSONObject().put("agreementsMissing", !agreed(tenant)));
        });

        s.route("GET", "banking/agreements/start", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            String token = UUID.randomUUID().toString();
            state.agreementTokens.put(token, tenant);
            return BackendServer.ok(new JSONObject()
                    .put("authtoken", token)
                    .put("displayTextHtml", "<p>" + tenant.name + "</p>"));
        });

        s.route("POST", "psd2/Agreements", false, r -> {
            Tenant tenant = state.agreementTokens.remove(token(r));
            if (tenant == null) {
                throw new Reply(401, BackendServer.error("unauthorized", "no valid agreement token"));
            }
            synchronized (tenant.settings) {
                tenant.settings.put("bankingAgreement", new JSONObject().put("agreedAt", DocumentRoutes.iso(new Date())));
            }
            return BackendServer.ok(new JSONObject());
        });

        // ---- bank directory ----
        s.route("GET", "banking/bank/find/{query}", true, r -> BackendServer.list(r, findBanks(state, r.params.get("query"))));
        s.route("GET", "banking/bank/find", true, r -> BackendServer.list(r, findBanks(state, "")));

        // ---- accounts, turnovers, bookings ----
        s.route("GET", "banking/bankaccount", true, r -> BackendServer.list(r, DocumentRoutes.need(r).collection("bankaccount").all()));

        s.route("GET", "banking/contacts/{id}/setuprequired", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            JSONObject contact = tenant.collection("contacts").get(r.id());
            long expires = contact.optLong("expires");
            // 0: nothing to do; 2: the consent has run out and the setup must be repeated
            int required = expires > 0 && expires < System.currentTimeMillis() ? 2 : 0;
            return new Reply(200, new JSONObject()
                    .put("contactSetupRequiredState", required)
                    .put("expirationDate", DocumentRoutes.iso(new Date(expires)))
                    .put("error", "")
                    .put("errorCode", 0)
                    .put("links", new JSONArray()));
        });

        s.route("GET", "banking/bankaccount/{id}/turnover", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            tenant.collection("bankaccount").get(r.id());
            List<JSONObject> bookings = new ArrayList<>();
            for (JSONObject booking : tenant.collection("booking").all()) {
                if (String.valueOf(r.id()).equals(booking.optString("bankAccountId"))) {
                    bookings.add(booking);
                }
            }
            return BackendServer.list(r, bookings);
        });

        s.route("GET", "banking/booking/{id}", true, r -> BackendServer.ok(DocumentRoutes.need(r).collection("booking").get(r.id())));

        s.route("DELETE", "banking/booking/{id}/assignments", true, r -> {
            JSONObject booking = DocumentRoutes.need(r).collection("booking").get(r.id());
            booking.put("assignments", new JSONArray())
                    .put("assignedAmount", 0)
                    .put("assignmentState", "notAssigned");
            return BackendServer.ok(booking);
        });

        // open documents a booking can be assigned to: invoices for money in, expenses and credit
        // notes for money out (their open amount negative, as the booking's), each leaving out the
        // states the query names
        s.route("POST", "transaction/filter/list", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            JSONObject queries = r.json().optJSONObject("queries");
            JSONArray result = new JSONArray();
            for (String key : new String[]{"invoices", "expenses", "creditNotes"}) {
                JSONObject query = queries == null ? null : queries.optJSONObject(key);
                if (query == null) {
                    continue;
                }
                JSONArray notIn = query.optJSONObject("query") == null || query.getJSONObject("query").optJSONObject("state") == null
                        ? new JSONArray() : query.getJSONObject("query").getJSONObject("state").optJSONArray("notIn");
                String type = DOCUMENT_TYPES.get(key);
                for (JSONObject document : tenant.collection(type).all()) {
                    if (!contains(notIn, document.optString("state"))) {
                        result.put(openDocument(type, document));
                    }
                }
            }
            return BackendServer.ok(result);
        });

        // assigns a booking to documents; each assignment pays the document off by its amount
        s.route("POST", "banking/booking/{id}/assignments", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            JSONObject booking = tenant.collection("booking").get(r.id());
            JSONArray entries = r.json().optJSONArray("default");
            if (entries == null || entries.length() == 0) {
                throw BackendServer.fieldError(422, "default", "REQUIRED");
            }
            Map<String, JSONObject> byDocument = new java.util.LinkedHashMap<>();
            double total = 0;
            for (int i = 0; i < entries.length(); i++) {
                JSONObject entry = entries.getJSONObject(i);
                String typeId = entry.optString("assignmentTypeId");
                int dash = typeId.lastIndexOf('-');
                if (dash < 0) {
                    throw BackendServer.fieldError(422, "assignmentTypeId", "INVALID");
                }
                String type = typeId.substring(0, dash);
                JSONObject document = tenant.collection(type).get(Long.parseLong(typeId.substring(dash + 1)));
                double amount = entry.optDouble("amount", 0);
                total += amount;
                JSONObject assigned = byDocument.get(typeId);
                if (assigned == null) {
                    assigned = new JSONObject()
                            .put("id", document.getLong("id"))
                            .put("type", type)
                            .put("number", document.optString("number"))
                            .put("date", document.optString("date"))
                            .put("totalGross", document.optDouble("totalGross", 0))
                            .put("thumbnails", new JSONArray())
                            .put("assignments", new JSONArray());
                    byDocument.put(typeId, assigned);
                }
                assigned.getJSONArray("assignments").put(new JSONObject()
                        .put("assignmentId", booking.getLong("id") + "-" + typeId + "-" + i)
                        .put("assignmentType", entry.optString("assignmentType"))
                        .put("assignmentTypeId", typeId)
                        .put("invoiceId", "invoice".equals(type) ? String.valueOf(document.getLong("id")) : "")
                        .put("customerId", document.optString("customerId"))
                        .put("amount", amount)
                        .put("notes", ""));
                // "invoice" and "expense" entries pay the document; discounts, charges and fees
                // only record the difference
                if ("invoice".equals(entry.optString("assignmentType")) || "expense".equals(entry.optString("assignmentType"))) {
                    double outstanding = open(document) - Math.abs(amount);
                    document.put("outstandingAmount", Math.max(0, Math.round(outstanding * 100) / 100.0));
                    if (outstanding <= 0.005) {
                        document.put("state", "paid");
                    }
                }
            }
            JSONArray assignments = new JSONArray();
            for (JSONObject assigned : byDocument.values()) {
                assignments.put(assigned);
            }
            booking.put("assignments", assignments)
                    .put("assignedAmount", total)
                    .put("assignmentState", Math.abs(total) + 0.005 >= Math.abs(booking.optDouble("bookingAmount", 0))
                            ? "fullyAssigned" : "partiallyAssigned");
            return BackendServer.ok(booking);
        });

        // ---- PSD2 contact setup ----
        s.route("POST", "banking/bankaccount/create", true, r -> startSetup(state, DocumentRoutes.need(r)));
        s.route("POST", "banking/bankaccount/{migration}/create", true, r -> startSetup(state, DocumentRoutes.need(r)));

        s.route("GET", "banking/transaction/{id}/running", true, r -> {
            for (Setup setup : state.setups.values()) {
                if (setup.transactionId.equals(r.params.get("id"))) {
                    return BackendServer.ok(new JSONObject()
                            .put("transactionId", setup.transactionId)
                            .put("transactionState", "succeeded"));
                }
            }
            throw new Reply(404, BackendServer.error("not-found", "no such transaction"));
        });

        // answered without a "data" wrapper: the app reads the transaction itself
        s.route("GET", "psd2/ContactSetupData/state", false, r -> new Reply(200, transaction(setup(state, r), DocumentRoutes.baseUrl(r))));

        // the bank's own login page for redirect banks (PayPal): opening it signs the customer in
        // and sends the browser back to the app's address, where the app closes its web view
        s.route("GET", "psd2/redirect/{id}", false, r -> {
            for (Setup setup : state.setups.values()) {
                if (setup.transactionId.equals(r.params.get("id")) && "redirect".equals(setup.step)) {
                    connect(setup);
                    String target = APP_URL + "banking/redirect/" + setup.transactionId;
                    return new Reply(200, "text/html; charset=utf-8", ("<html><head><meta http-equiv=\"refresh\" content=\"0;url=" + target
                            + "\"></head><body><a href=\"" + target + "\">" + setup.bank.optString("name") + "</a></body></html>")
                            .getBytes(java.nio.charset.StandardCharsets.UTF_8));
                }
            }
            throw new Reply(404, BackendServer.error("not-found", "no redirect pending"));
        });

        s.route("POST", "psd2/ContactSetupData/data", false, r -> {
            Setup setup = setup(state, r);
            state.setups.remove(token(r));
            Map<String, String> values = new ConcurrentHashMap<>();
            JSONArray fields = r.json().optJSONArray("fieldValues");
            for (int i = 0; fields != null && i < fields.length(); i++) {
                JSONObject field = fields.getJSONObject(i);
                if (!field.isNull("fieldName") && !field.isNull("value")) {
                    values.put(field.getString("fieldName"), field.getString("value"));
                }
            }
            advance(state, setup, values);
            String next = UUID.randomUUID().toString();
            state.setups.put(next, setup);
            return new Reply(200, new JSONObject().put("stateToken", next).put("transactionState", "running"));
        });

        // the accounts of a connected contact, and their activation as the tenant's bank accounts
        s.route("GET", "banking/contacts/{id}/accounts", true, r -> {
            JSONObject contact = DocumentRoutes.need(r).collection("contacts").get(r.id());
            return BackendServer.list(r, toList(contact.getJSONArray("accounts")));
        });

        s.route("POST", "banking/contacts/{id}/accounts/activate", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            JSONObject contact = tenant.collection("contacts").get(r.id());
            String iban = r.json().optString("accountIban");
            for (JSONObject account : toList(contact.getJSONArray("accounts"))) {
                if (account.optString("accountIban").equals(iban)) {
                    for (JSONObject known : tenant.collection("bankaccount").all()) {
                        if (known.optString("accountIban").equals(iban)) {
                            throw new Reply(409, BackendServer.error("conflict", "the account is already active"));
                        }
                    }
                    JSONObject active = new JSONObject(account.toString())
                            .put("accountActive", true)
                            .put("state", "active")
                            .put("initialSyncDone", true)
                            .put("accountBalanceDate", DocumentRoutes.iso(new Date()));
                    tenant.collection("bankaccount").add(active);
                    return BackendServer.data(201, active);
                }
            }
            throw BackendServer.fieldError(422, "accountIban", "NOT_FOUND");
        });
    }

    // ---- the PSD2 steps ----

    private static Reply startSetup(State state, Tenant tenant) throws JSONException {
        Setup setup = new Setup(tenant);
        String token = UUID.randomUUID().toString();
        state.setups.put(token, setup);
        return BackendServer.ok(new JSONObject()
                .put("transactionId", setup.transactionId)
                .put("transactionState", "succeeded")
                .put("contactSetupInfo", new JSONObject().put("initToken", token).put("setupState", "running")));
    }

    private static void advance(State state, Setup setup, Map<String, String> values) throws JSONException {
        setup.error = "";
        switch (setup.step) {
            case "bank":
                String code = values.getOrDefault("BANK_CODE", "");
                List<JSONObject> banks;
                synchronized (state) {
                    banks = new ArrayList<>(state.banks);
                }
                for (JSONObject bank : banks) {
                    if (bank.optString("bankCode").equals(code)) {
                        setup.bank = bank;
                        setup.step = bank.optBoolean("redirect") ? "redirect" : "credentials";
                        return;
                    }
                }
                setup.error = "Bank nicht gefunden: " + code;
                return;
            case "credentials":
                if (setup.bank.optString("login").equals(values.get("LOGIN")) && setup.bank.optString("pin").equals(values.get("PIN"))) {
                    setup.tan = String.format(Locale.ROOT, "%06d", RANDOM.nextInt(1000000));
                    synchronized (state) {
                        state.lastTan = setup.tan;
                    }
                    setup.step = "tan";
                } else {
                    setup.error = "Anmeldename oder PIN falsch";
                }
                return;
            case "tan":
                if (setup.tan.equals(values.get("TAN"))) {
                    connect(setup);
                    setup.step = "finished";
                } else {
                    setup.error = "TAN falsch";
                }
                return;
            default:
                break;
        }
    }

    /** The bank accepted the customer: a contact with the bank's accounts is stored. */
    private static void connect(Setup setup) throws JSONException {
        JSONArray accounts = new JSONArray();
        JSONObject contact = new JSONObject()
                .put("bankCode", setup.bank.optString("bankCode"))
                .put("bankName", setup.bank.optString("name"))
                .put("expires", System.currentTimeMillis() + 90L * 24 * 60 * 60 * 1000);
        setup.tenant.collection("contacts").add(contact);
        setup.contactId = String.valueOf(contact.getLong("id"));
        JSONArray bankAccounts = setup.bank.optJSONArray("accounts");
        for (int i = 0; bankAccounts != null && i < bankAccounts.length(); i++) {
            JSONObject account = new JSONObject(bankAccounts.getJSONObject(i).toString())
                    .put("contactId", setup.contactId)
                    .put("contactType", "psd2")
                    .put("bankName", setup.bank.optString("name"))
                    .put("bankCode", setup.bank.optString("bankCode"))
                    .put("bicCode", setup.bank.optString("bic"))
                    .put("accountCurrency", bankAccounts.getJSONObject(i).optString("accountCurrency", "EUR"));
            accounts.put(account);
        }
        contact.put("accounts", accounts);
        setup.step = "finished";
    }

    private static JSONObject transaction(Setup setup, String baseUrl) throws JSONException {
        if ("redirect".equals(setup.step)) {
            return new JSONObject()
                    .put("transactionId", setup.transactionId)
                    .put("transactionState", "waitingForRedirectCallback")
                    .put("provideRedirectRequest", new JSONObject()
                            .put("redirectUri", baseUrl + "psd2/redirect/" + setup.transactionId)
                            .put("token", setup.transactionId)
                            .put("expires", DocumentRoutes.iso(new Date(System.currentTimeMillis() + 600000))));
        }
        JSONObject result = new JSONObject()
                .put("transactionId", setup.transactionId)
                .put("transactionState", setup.error.isEmpty() ? "succeeded" : "failed")
                .put("errorMessage", setup.error);
        JSONArray fields = new JSONArray();
        String description;
        switch (setup.step) {
            case "bank":
                description = "Bank";
                fields.put(field("BANK_CODE", "Bankleitzahl", false));
                break;
            case "credentials":
                description = setup.bank.optString("name");
                fields.put(field("LOGIN", "Anmeldename", false)).put(field("PIN", "PIN", true));
                break;
            case "tan":
                description = "TAN";
                fields.put(field("TAN", "TAN", true));
                break;
            default:
                description = setup.bank.optString("name");
                break;
        }
        JSONObject step = new JSONObject()
                .put("step", setup.step)
                .put("pageDescription", description)
                .put("helpText", setup.error)
                .put("fields", fields)
                .put("buttons", new JSONArray());
        if (setup.contactId != null) {
            step.put("contactId", setup.contactId);
        }
        return result.put("contactSetupResult", step);
    }

    private static JSONObject field(String id, String label, boolean secret) throws JSONException {
        return new JSONObject()
                .put("id", id)
                .put("label", label)
                .put("fieldType", secret ? "password" : "text")
                .put("securityField", secret)
                .put("optional", false)
                .put("scheme", "")
                .put("valueEditable", true);
    }

    private static Setup setup(State state, Request r) {
        Setup setup = state.setups.get(token(r));
        if (setup == null) {
            throw new Reply(401, BackendServer.error("unauthorized", "no valid state token"));
        }
        return setup;
    }

    private static String token(Request r) {
        String token = r.header("authtoken");
        if (token == null) {
            token = r.header("Authorization");
        }
        if (token != null && token.startsWith("Bearer ")) {
            token = token.substring(7);
        }
        return token == null ? "" : token;
    }

    private static boolean agreed(Tenant tenant) {
        synchronized (tenant.settings) {
            return tenant.settings.has("bankingAgreement");
        }
    }

    private static List<JSONObject> findBanks(State state, String query) {
        String q = query.toLowerCase(Locale.ROOT).trim();
        List<JSONObject> result = new ArrayList<>();
        synchronized (state) {
            for (JSONObject bank : state.banks) {
                String text = (bank.optString("name") + " " + bank.optString("bankCode") + " " + bank.optString("bic") + " "
                        + bank.optString("location")).toLowerCase(Locale.ROOT);
                if (q.isEmpty() || text.contains(q) || q.contains(bank.optString("bankCode", "-"))) {
                    result.add(publicBank(bank));
                }
            }
        }
        return result;
    }

    /** A bank as the directory shows it: without the login data the test gave it. */
    private static JSONObject publicBank(JSONObject bank) {
        try {
            JSONObject copy = new JSONObject(bank.toString());
            copy.remove("login");
            copy.remove("pin");
            copy.remove("accounts");
            copy.put("id", copy.optString("bankCode"));
            return copy;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final Map<String, String> DOCUMENT_TYPES = Map.of("invoices", "invoice", "expenses", "expense", "creditNotes", "creditNote");

    private static boolean contains(JSONArray array, String value) {
        for (int i = 0; array != null && i < array.length(); i++) {
            if (value.equals(array.optString(i))) {
                return true;
            }
        }
        return false;
    }

    private static double open(JSONObject document) {
        return document.has("outstandingAmount") ? document.optDouble("outstandingAmount", 0) : document.optDouble("totalGross", 0);
    }

    private static JSONObject openDocument(String type, JSONObject document) throws JSONException {
        JSONObject contact = document.optJSONObject("customerData");
        if (contact == null) {
            contact = document.optJSONObject("payee");
        }
        return new JSONObject()
                .put("id", String.valueOf(document.getLong("id")))
                .put("financeApiId", type + "-" + document.getLong("id"))
                .put("type", type)
                .put("number", document.optString("number", document.optString("receiptNumber")))
                .put("name", contact == null ? document.optString("payee") : contact.optString("name"))
                .put("date", document.optString("date"))
                .put("totalGross", document.optDouble("totalGross", 0))
                .put("outstandingAmount", "invoice".equals(type) ? open(document) : -open(document));
    }

    private static List<JSONObject> toList(JSONArray array) throws JSONException {
        List<JSONObject> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            list.add(array.getJSONObject(i));
        }
        return list;
    }
}
