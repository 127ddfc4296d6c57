/*
 * Cash register settings held as one editable object, built from stored JSON plus separately
 * loaded receipt and payment settings. The constructor reads the JSON, toJson writes the editable
 * part back, and the copy constructor with getItem makes an independent snapshot. accepts compares
 * two instances to detect user changes before saving. The affiliate key and the receipt and
 * payment settings are kept but never written by toJson, so whoever loads the JSON must supply
 * them again.
 */
package app.cashregister5;

import app.util.JsonWrapper;

import app.contract2.ItemFilter;

import print.PrinterDevice;

import settings.CashAccountSettings;

import settings.ReceiptData;

import org.json.JSONException;
import org.json.JSONObject;

public class CashRegisterSettings implements ItemFilter<CashRegisterSettings> {
    private final ReceiptData cardSettings;
    private boolean initialized;
    private boolean priceIsGrossPrice;
    private boolean useCash;
    private boolean useSumUp;
    private boolean useCredit;
    private String creditName;
    private final String affiliateKey;
    private PrinterDevice receiptPrinter;
    private final CashAccountSettings paymentSettings;

    /**
     * Missing priceIsGrossPrice and useCash default to true, while the other flags, creditName and
     * affiliateKey come straight from the wrapper. An empty credit name is then replaced by a
     * fixed label, so a freshly stored "" reads back as "EC (manuell)".
     */
    public CashRegisterSettings(JSONObject json, ReceiptData cardSettings,
                                CashAccountSettings paymentSettings) {
        JsonWrapper jw = new JsonWrapper(json);
        this.initialized = jw.getBoolean("initialized");
        priceIsGrossPrice = jw.optBoolean("priceIsGrossPrice", true);
        useCash = jw.optBoolean("useCash", true);
        useSumUp = jw.getBoolean("useSumUp");
        useCredit = jw.getBoolean("useCredit");
        creditName = jw.getString("creditName");
        affiliateKey = jw.getString("affiliateKey");
        this.receiptPrinter = new PrinterDevice(jw.getJsonObject("receiptPrinter"));
        this.paymentSettings = paymentSettings;
        this.cardSettings = cardSettings;

        if (creditName.isEmpty()) {
            creditName = "EC (manuell)";
        }
    }

    /**
     * Returns true when any user-editable value differs from the given item, for example useCash
     * true here and false there. It also returns true when the card settings report a change or
     * when the printer's own accepts returns true. initialized, affiliateKey and paymentSettings
     * take no part in the comparison.
     */
    @Override
    public boolean accepts(CashRegisterSettings item) {
        return priceIsGrossPrice != item.priceIsGrossPrice
                || useCash != item.useCash
                || useSumUp != item.useSumUp
                || useCredit != item.useCredit
                || !creditName.equals(item.creditName)
                || cardSettings.hasChangedFrom(item.cardSettings)
                || receiptPrinter.accepts(item.receiptPrinter);
    }

    /**
     * initialized is always written as true, so settings saved once load as initialized
     * afterwards. affiliateKey, card settings and payment settings are left out and must be
     * supplied again on load.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("initialized", true);
        json.put("priceIsGrossPrice", priceIsGrossPrice);
        json.put("useCash", useCash);
        json.put("useSumUp", useSumUp);
        json.put("useCredit", useCredit);
        json.put("creditName", creditName);
        json.put("receiptPrinter", receiptPrinter.toJson());
        return json;
    }

    /**
     * The printer, payment and card settings are rebuilt through their copy constructors, so
     * editing the copy does not touch the original's nested objects. Strings and booleans are
     * copied by value.
     */
    public CashRegisterSettings(CashRegisterSettings item) {
        this.initialized = item.initialized;
        this.priceIsGrossPrice = item.priceIsGrossPrice;
        this.useCash = item.useCash;
        this.useSumUp = item.useSumUp;
        this.useCredit = item.useCredit;
        this.creditName = item.creditName;
        this.affiliateKey = item.affiliateKey;
        this.receiptPrinter = new PrinterDevice(item.receiptPrinter);
        this.paymentSettings = new CashAccountSettings(item.paymentSettings);
        this.cardSettings = new ReceiptData(item.cardSettings);
    }

    /**
     * Returns a fresh copy each call, usable as an unchanged snapshot to compare against with
     * accepts.
     */
    @Override
    public CashRegisterSettings getItem() {
        return new CashRegisterSettings(this);
    }

    public String getAffiliateKey() {
        return affiliateKey;
    }

    public String getCreditName() {
        return creditName;
    }

    /**
     * Returns the held printer object itself, so changes made through it alter these settings
     * directly.
     */
    public PrinterDevice getReceiptPrinter() {
        return receiptPrinter;
    }

    public ReceiptData getCardSettings() {
        return cardSettings;
    }

    /**
     * Unlike the constructor, this does not substitute the default label for an empty name.
     */
    public void setCreditName(String creditName) {
        this.creditName = creditName;
    }

    public void setReceiptPrinter(PrinterDevice receiptPrinter) {
        this.receiptPrinter = receiptPrinter;
    }

    public void setUseCash(boolean useCash) {
        this.useCash = useCash;
    }

    public void setUseCredit(boolean useCredit) {
        this.useCredit = useCredit;
    }

    public void setUseSumUp(boolean useSumUp) {
        this.useSumUp = useSumUp;
    }

    public boolean isUseCash() {
        return useCash;
    }

    public boolean isUseCredit() {
        return useCredit;
    }

    public boolean isUseSumUp() {
        return useSumUp;
    }
}
