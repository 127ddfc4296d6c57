// Part of the backend replacement (see BackendServer): the cash register. Its settings (cash
// account, receipt header image and footer), the POS cash account, cash invoices from receipt
// lines or from an open order (totals and VAT per rate computed here from what is sent), their
// credit notes and PDFs, deposits and withdrawals, the X report and the Z report (computed from
// the stored cash invoices and bookings since the last Z report) and the TSE. The TSE is the
// backend's: its registration (fiskaly/setup) makes a key pair, and each cash invoice and booking
// gets a signed transaction record (number, timestamps, signature counter). A test's own call may
// make the TSE provider stop before a registration step (stopTseRegistrationAt).
package stubs.backend;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import java.util.WeakHashMap;

import stubs.backend.BackendServer.Account;
import stubs.backend.BackendServer.Reply;
import stubs.backend.BackendServer.Request;
import stubs.backend.BackendServer.Tenant;

/**
 * Keeps per-tenant register state in two places: the cash settings object from cash(), whose lock
 * guards the invoice, booking, Z report and TSE counters, and weak maps for the TSE key pairs and
 * header images (keyed by tenant) and the registration stops (keyed by server), each locked on its
 * own. Sales and credits go through totals() and then store(), which numbers and signs the record
 * with the cash lock held before adding it to the invoice collection. report() reads the records
 * without a zReportId, and the Z report route stamps them with its id.
 */
public final class CashRoutes {

    /** The customer name of a receipt without a customer. */
    static final String WALK_IN = "Laufkundschaft";

    private static final Map<Tenant, KeyPair> TSE_KEYS = new WeakHashMap<>();
    private static final Map<Tenant, byte[]> HEADER_IMAGES = new WeakHashMap<>();
    private static final Map<BackendServer, Integer> TSE_STOPS = new WeakHashMap<>();

    private CashRoutes() {
    }

    /** Makes the TSE provider fail before this registration step (1 to 5); 0 lets it run through. */
    public static synchronized void stopTseRegistrationAt(BackendServer s, int step) {
        TSE_STOPS.put(s, step);
    }

    /** A test's own call: the tenant's TSE as a finished registration (the five steps of fiskaly/setup) leaves it. */
    public static void registerTse(Tenant tenant, String companyName) throws JSONException {
        JSONObject cash = cash(tenant);
        synchronized (cash) {
            cash.put("posLocationData", new JSONObject().put("name", companyName));
            for (int step = 1; step <= 5; step++) {
                registrationStep(tenant, cash, step);
                cash.put("fiskalyTSSCreationSteps", step);
            }
        }
    }

    private static synchronized int tseStop(BackendServer s) {
        Integer step = TSE_STOPS.get(s);
        return step == null ? 0 : step;
    }

    static void register(BackendServer s) {
        // ---- receipt header image and footer ----
        s.route("GET", "setting/letterpaper/cash", true, r -> {
            JSONObject cash = cash(DocumentRoutes.need(r));
            synchronized (cash) {
                int version = cash.optInt("headerImageVersion");
                return BackendServer.ok(new JSONObject()
                        .put("header", new JSONObject().put("imageUrl", version == 0 ? "" : "setting/cash/image?v=" + version))
                        .put("footer", new JSONObject().put("text", cash.optString("footerText"))));
            }
        });

        s.route("POST", "setting/cash/image", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            DocumentRoutes.Part image = DocumentRoutes.parseMultipart(r).get("image");
            JSONObject cash = cash(tenant);
            synchronized (cash) {
                boolean empty = image == null || image.data.length == 0;
                synchronized (HEADER_IMAGES) {
                    if (empty) {
                        HEADER_IMAGES.remove(tenant);
                    } else {
                        HEADER_IMAGES.put(tenant, image.data);
                    }
                }
                cash.put("headerImageVersion", empty ? 0 : cash.optInt("headerImageVersion") + 1);
                return BackendServer.ok(new JSONObject().put("imageUrl", empty ? "" : "setting/cash/image?v=" + cash.getInt("headerImageVersion")));
            }
        });

        s.route("GET", "setting/cash/image", true, r -> {
            byte[] image;
            synchronized (HEADER_IMAGES) {
                image = HEADER_IMAGES.get(DocumentRoutes.need(r));
            }
            if (image == null) {
                throw new Reply(404, BackendServer.error("not-found", "no receipt header image"));
            }
            return new Reply(200, "image/png", image);
        });

        s.route("PUT", "setting/cash/footer", true, r -> {
            JSONObject cash = cash(DocumentRoutes.need(r));
            synchronized (cash) {
                cash.put("footerText", r.json().optString("text"));
                return BackendServer.ok(new JSONObject().put("text", cash.getString("footerText")));
            }
        });

        // ---- the POS cash account ----
        s.route("POST", "banking/contacts/account/pos", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            JSONObject body = r.json();
            JSONObject cash = cash(tenant);
            synchronized (cash) {
                if (cash.optBoolean("financeApiCashAccount")) {
                    throw new Reply(409, BackendServer.error("pos-account-exists", "the cash account is already set up"));
                }
                double balance = body.optDouble("initialBalanceAmount", 0);
                JSONObject account = tenant.collection("bankaccount").add(new JSONObject()
                        .put("accountName", body.optString("accountName"))
                        .put("accountType", "pos")
                        .put("accountBalance", balance)
                        .put("createdAt", DocumentRoutes.iso(new Date())));
                cash.put("financeApiCashAccount", true)
                        .put("posAccountId", account.getLong("id"))
                        .put("posName", account.getString("accountName"))
                        .put("initialBalance", balance)
                        .put("openedAt", account.getString("createdAt"));
                return BackendServer.data(201, account);
            }
        });

        // ---- sales at the register ----
        s.route("POST", "invoice/cash", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            JSONObject body = r.json();
            JSONArray positions = body.optJSONArray("positions");
            if (positions == null || positions.length() == 0) {
                throw BackendServer.fieldError(422, "positions", "REQUIRED");
            }
            JSONObject customer = body.has("customerId") ? tenant.collection("customer").get(body.getLong("customerId")) : null;
            JSONObject invoice = cashInvoice(r, tenant, positions, customer, body);
            return BackendServer.data(201, new JSONObject().put("id", invoice.getLong("id")).put("path", invoice.getString("path")));
        });

        s.route("POST", "order/{id}/cashInvoice", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            JSONObject order = tenant.collection("order").get(r.id());
            synchronized (order) {
                if (!isOpen(order)) {
                    throw new Reply(409, BackendServer.error("order-not-open", "the order is " + order.optString("state")));
                }
                String customerId = order.optString("customerId");
                JSONObject customer = customerId.matches("\\d+") ? tenant.collection("customer").find(Long.parseLong(customerId)) : null;
                JSONObject invoice = cashInvoice(r, tenant, order.optJSONArray("positions"), customer, r.json()
                        .put("orderId", order.getLong("id")).put("priceKind", "gross".equals(order.optString("priceKind")) ? "gross" : "net"));
                order.put("state", "invoiced").put("invoiceId", invoice.getLong("id"));
                JSONArray invoices = order.optJSONArray("invoices");
                if (invoices != null) {
                    invoices.put(new JSONObject().put("id", invoice.getLong("id")).put("number", invoice.getString("number")));
                }
                return BackendServer.data(201, new JSONObject().put("id", invoice.getLong("id")).put("path", invoice.getString("path")));
            }
        });

        s.route("POST", "invoice/{id}/credit", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            JSONObject invoice = tenant.collection("invoice").get(r.id());
            JSONObject credit;
            synchronized (invoice) {
                if ("credited".equals(invoice.optString("state")) || invoice.optString("type").endsWith("Credit")
                        || "creditNote".equals(invoice.optString("type"))) {
                    throw new Reply(409, BackendServer.error("not-creditable", "the invoice is " + invoice.optString("state")));
                }
                boolean cash = "cashInvoice".equals(invoice.optString("type"));
                JSONObject totals = totals(invoice.optJSONArray("positions"), -1, !"net".equals(invoice.optString("priceKind")));
                credit = new JSONObject()
                        .put("type", cash ? "cashCredit" : "creditNote")
                        .put("state", "paid")
                        .put("creditedInvoiceId", invoice.getLong("id"))
                        .put("customerId", invoice.optString("customerId"))
                        .put("customerData", invoice.optJSONObject("customerData"))
                        .put("paymentType", invoice.optString("paymentType"))
                        .put("priceKind", invoice.optString("priceKind", "gross"))
                        .put("notes", r.json().optString("notes"));
                BackendServer.merge(credit, totals);
                store(r, tenant, credit, cash ? "Stornobon" : "Gutschrift");
                invoice.put("state", "credited").put("outstandingAmount", 0).put("creditId", credit.getLong("id"));
            }
            return BackendServer.ok(credit);
        });

        s.route("GET", "invoice/{id}/pdf", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            return new Reply(200, "application/pdf", pdf(tenant, tenant.collection("invoice").get(r.id())));
        });

        // the register's lists: cash invoices (filter=cashInvoice) and orders it can take (filter=posable)
        s.route("GET", "invoice", true, r -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject invoice : DocumentRoutes.need(r).collection("invoice").all()) {
                if (!r.query.containsKey("filter") || invoice.optString("type").equals(r.query.get("filter"))) {
                    items.add(invoice);
                }
            }
            return BackendServer.list(r, items);
        });

        s.route("GET", "order", true, r -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject order : DocumentRoutes.need(r).collection("order").all()) {
                if (!"posable".equals(r.query.get("filter")) || isOpen(order)) {
                    items.add(order);
                }
            }
            return BackendServer.list(r, items);
        });

        // ---- cash book ----
        s.route("POST", "pos/booking", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            JSONObject body = r.json();
            double amount = round(body.optDouble("bookingAmount", 0));
            if (amount == 0) {
                throw BackendServer.fieldError(422, "bookingAmount", "REQUIRED");
            }
            JSONObject cash = cash(tenant);
            JSONObject booking = new JSONObject()
                    .put("amount", amount)
                    .put("purposeDescription", body.optString("purposeDescription"))
                    .put("date", DocumentRoutes.iso(new Date()))
                    .put("userName", userName(r.account));
            synchronized (cash) {
                booking.put("accountName", cash.optString("posName"))
                        .put("number", cash.optInt("bookingNumber") + 1);
                cash.put("bookingNumber", booking.getInt("number"));
                sign(tenant, cash, booking, "SonstigerVorgang",
                        (amount > 0 ? "Einzahlung^" : "Entnahme^") + String.format(Locale.ROOT, "%.2f", amount));
            }
            tenant.collection("posBooking").add(booking);
            booking.put("defaultAddress", new JSONObject().put("companyAddress", companyAddress(tenant)));
            return BackendServer.data(201, booking);
        });

        s.route("GET", "pos/x-report", true, r -> BackendServer.ok(report(r, DocumentRoutes.need(r), 0)));

        s.route("POST", "pos/z-report/validate", true, r -> {
            JSONObject report = report(r, DocumentRoutes.need(r), r.json().optDouble("cashAmount", 0));
            return BackendServer.ok(new JSONObject()
                    .put("nominalBalance", report.get("nominalBalance"))
                    .put("actualBalance", report.get("actualBalance"))
                    .put("difference", report.get("difference"))
                    .put("validated", report.get("validated")));
        });

        s.route("POST", "pos/z-report", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            JSONObject cash = cash(tenant);
            synchronized (cash) {
                JSONObject report = report(r, tenant, r.json().optDouble("cashAmount", 0));
                report.put("number", cash.optInt("zReportNumber") + 1)
                        .put("tenantId", String.valueOf(tenant.id))
                        .put("userId", String.valueOf(r.account.id));
                tenant.collection("zReport").add(report);
                // what the report counts is closed: the next X report starts from here
                for (String name : new String[]{"invoice", "posBooking"}) {
                    for (JSONObject record : open(tenant, name)) {
                        record.put("zReportId", report.getLong("id"));
                    }
                }
                cash.put("zReportNumber", report.getInt("number"))
                        .put("balance", report.getDouble("actualBalance"))
                        .put("openedAt", report.getString("reportDate"));
                return BackendServer.data(201, report);
            }
        });

        // ---- TSE registration ----
        s.route("POST", "fiskaly/setup", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            JSONObject body = r.json();
            JSONObject cash = cash(tenant);
            synchronized (cash) {
                if (!cash.optBoolean("financeApiCashAccount")) {
                    throw new Reply(409, BackendServer.error("no-pos-account", "the cash account is not set up"));
                }
                for (String field : new String[]{"name", "address_line1", "zip", "town", "tax_number"}) {
                    if (body.optString(field).trim().isEmpty()) {
                        throw BackendServer.fieldError(422, field, "REQUIRED");
                    }
                }
                cash.put("posLocationData", new JSONObject()
                        .put("name", body.getString("name"))
                        .put("created_bye_user", (body.optString("firstName") + " " + body.optString("lastName")).trim())
                        .put("managed_by_organization_id", cash.optString("organizationId"))
                        .put("vat_id", body.optString("vat_id"))
                        .put("tax_number", body.getString("tax_number"))
                        .put("address_line1", body.getString("address_line1"))
                        .put("zip", body.getString("zip"))
                        .put("town", body.getString("town"))
                        .put("country_code", "DEU"));
                int stop = tseStop(s);
                for (int step = cash.optInt("fiskalyTSSCreationSteps") + 1; step <= 5; step++) {
                    if (step == stop) {
                        JSONObject error = BackendServer.error("tse-registration", "the TSE provider stopped before step " + step);
                        error.put("error", new JSONArray().put(new JSONObject()
                                .put("code", new JSONObject().put("registrationStep", step - 1))));
                        throw new Reply(503, error);
                    }
                    registrationStep(tenant, cash, step);
                    cash.put("fiskalyTSSCreationSteps", step);
                }
                return BackendServer.ok(new JSONObject(cash.toString()));
            }
        });

        s.route("POST", "fiskaly/notify", true, r -> {
            Tenant tenant = DocumentRoutes.need(r);
            JSONObject cash = cash(tenant);
            String text;
            synchronized (cash) {
                text = String.format(Locale.ROOT, "TSS-ID: %s%nClient-ID: %s%nOrganisations-ID: %s%nRegistrierungsschritt: %d von 5%n",
                        cash.optString("tssId"), cash.optString("clientId"), cash.optString("organizationId"),
                        cash.optInt("fiskalyTSSCreationSteps"));
            }
            s.sendMail(r.account.email, "TSE " + tenant.name, text);
            return BackendServer.ok(new JSONObject().put("sentTo", r.account.email));
        });
    }

    // ---- cash account and TSE ----

    /** The tenant's cash settings (GET setting/cash answers them through the generic setting route). */
    static JSONObject cash(Tenant tenant) throws JSONException {
        synchronized (tenant.settings) {
            JSONObject cash = tenant.settings.optJSONObject("cash");
            if (cash == null) {
                cash = new JSONObject();
                tenant.settings.put("cash", cash);
            }
            return cash;
        }
    }

    private static void registrationStep(Tenant tenant, JSONObject cash, int step) throws JSONException {
        switch (step) {
            case 1: // create the TSS with its key pair
                try {
                    KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
                    generator.initialize(new ECGenParameterSpec("secp256r1"));
                    synchronized (TSE_KEYS) {
                        TSE_KEYS.put(tenant, generator.generateKeyPair());
                    }
                } catch (GeneralSecurityException e) {
                    throw new IllegalStateException(e);
                }
                cash.put("tssId", UUID.randomUUID().toString());
                break;
            case 2: // personalise: the organisation the TSS belongs to
                cash.put("organizationId", UUID.randomUUID().toString());
                cash.getJSONObject("posLocationData").put("managed_by_organization_id", cash.getString("organizationId"));
                break;
            case 3: // initialise
                cash.put("tseCounter", 0).put("tseTransaction", 0);
                break;
            case 4: // register this register as a client
                cash.put("clientId", UUID.randomUUID().toString());
                break;
            default: // activate
                cash.put("tssActive", true);
                break;
        }
    }

    /**
     * Gives a record its TSE transaction ("fiskalyData", "tssStatus", "tssCertified"): a number, the
     * start and end time, the signature counter and an ECDSA signature over the process data.
     * Without an active TSS the record says "noTss". Called with the cash settings locked.
     */
    private static void sign(Tenant tenant, JSONObject cash, JSONObject record, String processType, String processData) throws JSONException {
        KeyPair keys;
        synchronized (TSE_KEYS) {
            keys = TSE_KEYS.get(tenant);
        }
        record.put("tssCertified", false);
        if (!cash.optBoolean("tssActive") || keys == null) {
            record.put("tssStatus", "noTss").put("fiskalyData", new JSONObject());
            return;
        }
        long start = System.currentTimeMillis();
        int number = cash.optInt("tseTransaction") + 1;
        int counter = cash.optInt("tseCounter") + 1;
        cash.put("tseTransaction", number).put("tseCounter", counter);
        long end = System.currentTimeMillis();
        String publicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        String signed = String.join(";", String.valueOf(number), String.valueOf(counter), String.valueOf(start),
                String.valueOf(end), processType, processData);
        String signature;
        String serial;
        try {
            Signature ecdsa = Signature.getInstance("SHA256withECDSA");
            ecdsa.initSign(keys.getPrivate());
            ecdsa.update(signed.getBytes(StandardCharsets.UTF_8));
            signature = Base64.getEncoder().encodeToString(ecdsa.sign());
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(keys.getPublic().getEncoded())) {
                hex.append(String.format("%02x", b));
            }
            serial = hex.toString();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
        record.put("tssStatus", "success").put("fiskalyData", new JSONObject()
                .put("_id", UUID.randomUUID().toString())
                .put("number", String.valueOf(number))
                .put("state", "FINISHED")
                .put("time_start", start)
                .put("time_end", end)
                .put("revision", "2")
                .put("tss_id", cash.optString("tssId"))
                .put("certificate_serial", serial)
                .put("client_serial_number", cash.optString("clientId"))
                .put("log", new JSONObject().put("operation", "finishTransaction").put("timestamp", end)
                        .put("timestamp_format", "unixTime"))
                .put("signature", new JSONObject().put("value", signature).put("algorithm", "SHA256withECDSA")
                        .put("counter", String.valueOf(counter)).put("public_key", publicKey))
                .put("qr_code_data", String.join(";", "V0", cash.optString("clientId"), processType, processData,
                        String.valueOf(number), String.valueOf(counter), String.valueOf(start), String.valueOf(end),
                        "SHA256withECDSA", "unixTime", signature, publicKey)));
    }

    // ---- invoices ----

    private static JSONObject cashInvoice(Request r, Tenant tenant, JSONArray positions, JSONObject customer, JSONObject body) throws JSONException {
        String priceKind = body.optString("priceKind", "gross");
        JSONObject totals = totals(positions, 1, "gross".equals(priceKind));
        JSONObject invoice = new JSONObject()
                .put("type", "cashInvoice")
                .put("priceKind", priceKind)
                .put("state", "paid")
                .put("paymentType", body.optString("paymentType", "cash"))
                .put("customerId", customer == null ? "" : String.valueOf(customer.getLong("id")))
                .put("customerData", customerData(customer));
        if (body.has("orderId")) {
            invoice.put("orderId", body.getLong("orderId"));
        }
        if (body.has("sumupData")) {
            invoice.put("sumupData", body.getJSONObject("sumupData"));
        }
        BackendServer.merge(invoice, totals);
        return store(r, tenant, invoice, customer == null ? "Kassenbon" : "Rechnung");
    }

    /** Numbers, dates, signs and stores an invoice or credit note; its PDF lies under "path". */
    private static JSONObject store(Request r, Tenant tenant, JSONObject invoice, String title) throws JSONException {
        JSONObject cash = cash(tenant);
        String now = DocumentRoutes.iso(new Date());
        invoice.put("title", title)
                .put("date", now)
                .put("dueToDate", now)
                .put("outstandingAmount", 0)
                .put("projectId", "")
                .put("userName", userName(r.account))
                .put("metaData", new JSONObject().put("isOverDue", false).put("nextDunning", new JSONObject())
                        .put("currentDunning", new JSONObject()).put("cancellation", new JSONObject()));
        StringBuilder data = new StringBuilder("Beleg^");
        JSONArray taxes = invoice.getJSONArray("taxInformation");
        for (int i = 0; i < taxes.length(); i++) {
            data.append(i == 0 ? "" : "_").append(String.format(Locale.ROOT, "%.2f", taxes.getJSONObject(i).getDouble("totalGross")));
        }
        data.append(String.format(Locale.ROOT, "^%.2f:%s", invoice.getDouble("totalGross"),
                "cash".equals(invoice.optString("paymentType")) ? "Bar" : "Unbar"));
        synchronized (cash) {
            invoice.put("number", String.valueOf(cash.optInt("invoiceNumber") + 1));
            cash.put("invoiceNumber", cash.optInt("invoiceNumber") + 1);
            sign(tenant, cash, invoice, "Kassenbeleg-V1", data.toString());
        }
        tenant.collection("invoice").add(invoice);
        invoice.put("path", "invoice/" + invoice.getLong("id") + "/pdf");
        return invoice;
    }

    /**
     * The lines with their totals, and the totals and VAT per rate. With gross prices (the
     * register's receipts) a line's gross is amount times gross price less its discount (each
     * rounded to cents) and a rate's net is taken from its gross; with net prices (an order priced
     * net) a line's net is amount times net price less its discount, and its gross follows from it.
     * sign -1 gives a credit note's negative lines.
     */
    static JSONObject totals(JSONArray positions, int sign, boolean grossPrices) throws JSONException {
        JSONArray lines = new JSONArray();
        Map<Double, double[]> rates = new TreeMap<>();
        for (int i = 0; positions != null && i < positions.length(); i++) {
            JSONObject line = new JSONObject(positions.getJSONObject(i).toString());
            double vat = line.optDouble("vatPercent", 0);
            double amount = sign * line.optDouble("amount", 0);
            double discount = line.optDouble("discountPercent", 0) / 100;
            double gross;
            double net;
            if (grossPrices) {
                double price = line.optDouble("priceGross", 0);
                gross = round(amount * price) - round(amount * price * discount);
                net = round(gross / (1 + vat / 100));
            } else {
                net = round(amount * (1 - discount) * line.optDouble("priceNet", 0));
                gross = round(net * (1 + vat / 100));
            }
            line.put("amount", amount).put("totalGross", gross).put("totalGrossAd", gross).put("totalNet", net).put("totalNetAd", net);
            lines.put(line);
            double[] sum = rates.computeIfAbsent(vat, k -> new double[2]);
            sum[0] += gross;
            sum[1] += net;
        }
        JSONArray taxes = new JSONArray();
        double totalGross = 0;
        double totalNet = 0;
        for (Map.Entry<Double, double[]> rate : rates.entrySet()) {
            double gross = round(rate.getValue()[0]);
            double net = grossPrices ? round(gross / (1 + rate.getKey() / 100)) : round(rate.getValue()[1]);
            taxes.put(new JSONObject().put("vatPercent", rate.getKey()).put("totalGross", gross).put("totalNet", net)
                    .put("vat", round(gross - net)));
            totalGross += gross;
            totalNet += net;
        }
        return new JSONObject().put("positions", lines).put("taxInformation", taxes)
                .put("totalGross", round(totalGross)).put("totalNet", round(totalNet)).put("totalVat", round(totalGross - totalNet));
    }

    private static JSONObject customerData(JSONObject customer) throws JSONException {
        if (customer == null) {
            return new JSONObject().put("kind", "company").put("companyName", WALK_IN).put("name", WALK_IN);
        }
        JSONObject address = null;
        JSONObject defaults = customer.optJSONObject("customerDefaultAddress");
        if (defaults != null) {
            address = defaults.optJSONObject("billingAddress");
        }
        JSONArray addresses = customer.optJSONArray("addresses");
        if (address == null && addresses != null && addresses.length() > 0) {
            address = addresses.optJSONObject(0);
        }
        if (address == null) {
            address = new JSONObject();
        }
        String person = (customer.optString("firstName") + " " + customer.optString("lastName")).trim();
        return new JSONObject()
                .put("kind", customer.optString("kind", customer.optString("companyName").isEmpty() ? "person" : "company"))
                .put("name", customer.optString("companyName").isEmpty() ? person : customer.optString("companyName"))
                .put("number", customer.optLong("number", customer.optLong("id")))
                .put("companyName", customer.optString("companyName"))
                .put("companyNameAffix", customer.optString("companyNameAffix"))
                .put("street", address.optString("street"))
                .put("zipCode", address.optString("zipCode"))
                .put("city", address.optString("city"))
                .put("country", address.optString("country"))
                .put("countryIso", address.optString("countryIso"))
                .put("vatNumber", customer.optString("vatNumber"));
    }

    /** Orders the register can still turn into a cash invoice: neither invoiced nor cancelled. */
    private static boolean isOpen(JSONObject order) {
        String state = order.optString("state");
        return !"invoiced".equals(state) && !"cancelled".equals(state) && !"rejected".equals(state);
    }

    // ---- reports ----

    /** The records of a collection that no Z report has closed yet. */
    private static List<JSONObject> open(Tenant tenant, String name) {
        List<JSONObject> result = new ArrayList<>();
        for (JSONObject record : tenant.collection(name).all()) {
            boolean cash = !"invoice".equals(name) || record.optString("type").startsWith("cash");
            if (cash && !record.has("zReportId")) {
                result.add(record);
            }
        }
        return result;
    }

    /**
     * The X report: payments, cancellations, deposits and withdrawals since the last Z report, VAT
     * per payment kind and rate, and the nominal balance (counted cash of the last Z report, or the
     * cash account's opening balance, plus the cash movements since). With the counted cash amount
     * it also holds the difference to it.
     */
    private static JSONObject report(Request r, Tenant tenant, double counted) throws JSONException {
        JSONObject cash = cash(tenant);
        double[][] entries = new double[5][4];
        String[] types = {"cashPayments", "cardPayments", "cancellations", "deposits", "withdraws"};
        Map<String, double[]> taxes = new TreeMap<>();
        double balance;
        String start;
        synchronized (cash) {
            balance = cash.has("balance") ? cash.optDouble("balance", 0) : cash.optDouble("initialBalance", 0);
            start = cash.optString("openedAt", DocumentRoutes.iso(new Date()));
        }
        for (JSONObject invoice : open(tenant, "invoice")) {
            boolean inCash = "cash".equals(invoice.optString("paymentType"));
            boolean credit = "cashCredit".equals(invoice.optString("type"));
            int entry = credit ? 2 : inCash ? 0 : 1;
            add(entries[entry], invoice.optDouble("totalNet", 0), invoice.optDouble("totalVat", 0), invoice.optDouble("totalGross", 0));
            if (inCash) {
                balance += invoice.optDouble("totalGross", 0);
            }
            JSONArray vat = invoice.optJSONArray("taxInformation");
            for (int i = 0; vat != null && i < vat.length(); i++) {
                JSONObject rate = vat.getJSONObject(i);
                String key = (credit ? "credited" : inCash ? "cash" : "cashless") + "|"
                        + String.format(Locale.ROOT, "%05.2f", rate.optDouble("vatPercent", 0));
                double[] sum = taxes.computeIfAbsent(key, k -> new double[3]);
                sum[0] += rate.optDouble("totalNet", 0);
                sum[1] += rate.optDouble("vat", 0);
                sum[2] += rate.optDouble("totalGross", 0);
            }
        }
        for (JSONObject booking : open(tenant, "posBooking")) {
            double amount = booking.optDouble("amount", 0);
            add(entries[amount > 0 ? 3 : 4], amount, 0, amount);
            balance += amount;
        }
        JSONArray entryList = new JSONArray();
        for (int i = 0; i < types.length; i++) {
            entryList.put(new JSONObject().put("type", types[i]).put("count", (int) entries[i][0])
                    .put("net", round(entries[i][1])).put("vat", round(entries[i][2])).put("gross", round(entries[i][3])));
        }
        JSONArray taxList = new JSONArray();
        for (Map.Entry<String, double[]> tax : taxes.entrySet()) {
            String[] key = tax.getKey().split("\\|");
            taxList.put(new JSONObject().put("type", key[0])
                    .put("vatType", String.format(Locale.GERMANY, "%s %%", stripZeros(Double.parseDouble(key[1]))))
                    .put("totalNet", round(tax.getValue()[0])).put("vat", round(tax.getValue()[1]))
                    .put("totalGross", round(tax.getValue()[2])));
        }
        String now = DocumentRoutes.iso(new Date());
        balance = round(balance);
        double difference = round(counted - balance);
        JSONObject report = new JSONObject()
                .put("userName", userName(r.account))
                .put("date", now)
                .put("reportDate", now)
                .put("startDate", start)
                .put("entries", entryList)
                .put("taxInformation", taxList)
                .put("nominalBalance", balance)
                .put("actualBalance", round(counted))
                .put("difference", difference)
                .put("validated", difference == 0)
                .put("address", companyAddress(tenant));
        synchronized (cash) {
            report.put("posName", cash.optString("posName")).put("bankAccount", cash.optString("posName"));
        }
        return report;
    }

    private static void add(double[] entry, double net, double vat, double gross) {
        entry[0]++;
        entry[1] += net;
        entry[2] += vat;
        entry[3] += gross;
    }

    // ---- helpers ----

    static double round(double value) {
        return Math.round(value * 100) / 100.0;
    }

    private static String stripZeros(double value) {
        return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value).replace('.', ',');
    }

    private static String userName(Account account) {
        String name = (account.firstName + " " + account.lastName).trim();
        return name.isEmpty() ? account.email : name;
    }

    private static JSONObject companyAddress(Tenant tenant) throws JSONException {
        synchronized (tenant.settings) {
            JSONObject account = tenant.settings.optJSONObject("account");
            JSONObject address = account == null ? null : account.optJSONObject("companyAddress");
            return new JSONObject(address == null ? "{}" : address.toString());
        }
    }

    // ---- PDF ----

    /** The invoice as a one-page PDF of text lines (Helvetica, Latin-1). */
    private static byte[] pdf(Tenant tenant, JSONObject invoice) throws JSONException {
        List<String> lines = new ArrayList<>();
        JSONObject address = companyAddress(tenant);
        lines.add(address.optString("companyName", tenant.name));
        lines.add(address.optString("street"));
        lines.add((address.optString("zipCode") + " " + address.optString("city")).trim());
        lines.add("");
        lines.add(invoice.optString("title") + " " + invoice.optString("number") + "  " + invoice.optString("date"));
        lines.add(invoice.getJSONObject("customerData").optString("name"));
        lines.add("");
        JSONArray positions = invoice.optJSONArray("positions");
        for (int i = 0; positions != null && i < positions.length(); i++) {
            JSONObject p = positions.getJSONObject(i);
            lines.add(String.format(Locale.GERMANY, "%s x %s  %.2f EUR  (%s %% MwSt.)", stripZeros(p.optDouble("amount")),
                    p.optString("title"), p.optDouble("totalGross"), stripZeros(p.optDouble("vatPercent"))));
        }
        lines.add("");
        JSONArray taxes = invoice.getJSONArray("taxInformation");
        for (int i = 0; i < taxes.length(); i++) {
            JSONObject t = taxes.getJSONObject(i);
            lines.add(String.format(Locale.GERMANY, "MwSt. %s %%: netto %.2f  MwSt. %.2f  brutto %.2f EUR",
                    stripZeros(t.getDouble("vatPercent")), t.getDouble("totalNet"), t.getDouble("vat"), t.getDouble("totalGross")));
        }
        lines.add(String.format(Locale.GERMANY, "Summe %.2f EUR (%s)", invoice.getDouble("totalGross"),
                "cash".equals(invoice.optString("paymentType")) ? "bar" : "unbar"));
        JSONObject tse = invoice.optJSONObject("fiskalyData");
        if (tse != null && tse.length() > 0) {
            lines.add("TSE-Transaktion " + tse.optString("number") + ", Signaturzaehler "
                    + tse.getJSONObject("signature").optString("counter"));
            lines.add("TSS-ID " + tse.optString("tss_id"));
        }
        StringBuilder text = new StringBuilder("BT /F1 10 Tf 40 800 Td 14 TL\n");
        for (String line : lines) {
            text.append('(').append(line.replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)")).append(") Tj T*\n");
        }
        text.append("ET");
        byte[] content = text.toString().getBytes(StandardCharsets.ISO_8859_1);
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
            "<< /Length " + content.length + " >>\nstream\n" + new String(content, StandardCharsets.ISO_8859_1) + "\nendstream",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica /Encoding /WinAnsiEncoding >>"
        };
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        write(out, "%PDF-1.4\n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format(Locale.ROOT, "%010d 00000 n \n", out.size()));
            write(out, (i + 1) + " 0 obj\n" + objects[i] + "\nendobj\n");
        }
        int start = out.size();
        write(out, xref + "trailer\n<< /Size " + (objects.length + 1) + " /Root 1 0 R >>\nstartxref\n" + start + "\n%%EOF\n");
        return out.toByteArray();
    }

    private static void write(ByteArrayOutputStream out, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        out.write(bytes, 0, bytes.length);
    }
}
