/*
 * Combines the locally stored register options (price mode, enabled payment types, credit label
 * and receipt printer) with the backend cash account and receipt settings into one editable
 * object. The JSON constructor reads the local options and takes the two backend objects as given.
 * The copy constructor copies all three parts, so edits stay apart from the original, and matches
 * tells whether an edited copy differs. toJson writes back only the local options, so the backend
 * parts and the affiliate key must be supplied again on each load.
 */
package settings;

import app.contract2.ItemFilter;
import app.util.JsonWrapper;
import app.viewmodel.Copyable;

import org.json.JSONException;
import org.json.JSONObject;

import print.PrinterDevice;

public class CashRegisterSettings implements Copyable<CashRegisterSettings>, ItemFilter<CashRegisterSettings> {
  private boolean initialized;
  private boolean priceIsGrossPrice;
  private boolean useCash;
  private boolean useSumUp;
  private boolean useCredit;
  private String creditName;
  private final String affiliateKey;
  private PrinterDevice receiptPrinter;

  private final CashAccountSettings cashAccountSettings;

  private final ReceiptData receiptSettings;


  public CashRegisterSettings(JSONObject data, ReceiptData letterPaperCash, CashAccountSettings cashAccountSettings) {
    JsonWrapper json = new JsonWrapper(data);
    this.initialized = json.getBoolean("initialized");
    // A missing priceIsGrossPrice or useCash key defaults to true; the other flags use plain
    // getBoolean.
    this.priceIsGrossPrice = json.optBoolean("priceIsGrossPrice", true);
    this.useCash = json.optBoolean("useCash", true);
    this.useSumUp = json.getBoolean("useSumUp");
    this.useCredit = json.getBoolean("useCredit");
    this.creditName = json.getString("creditName");
    this.affiliateKey = json.getString("affiliateKey");
    this.receiptPrinter = new PrinterDevice(json.getJsonObject("receiptPrinter"));
    this.cashAccountSettings =  cashAccountSettings;
    this.receiptSettings = letterPaperCash;
    // An empty credit name is replaced by a fixed label, so the getter never returns an empty
    // string after construction.
    if (creditName.isEmpty()) {
      creditName = "EC (manuell)";
    }
  }

  @Override
  public boolean matches(CashRegisterSettings temp) {
    // Returns true when any editable value differs, including changes found by the receipt and
    // printer objects' own matches. The initialized flag, the affiliate key and the cash account
    // settings are not compared.
    return priceIsGrossPrice != temp.priceIsGrossPrice
        || useCash != temp.useCash
        || useSumUp != temp.useSumUp
        || useCredit != temp.useCredit
        || !creditName.equals(temp.creditName)
        || receiptSettings.matches(temp.receiptSettings)
        || receiptPrinter.matches(temp.receiptPrinter);
  }

  public JSONObject toJson() throws JSONException {
    JSONObject data = new JSONObject();
    // Saved data is always marked as initialized, whatever the current flag holds.
    data.put("initialized", true);
    data.put("priceIsGrossPrice", priceIsGrossPrice);
    data.put("useCash", useCash);
    data.put("useSumUp", useSumUp);
    data.put("useCredit", useCredit);
    data.put("creditName", creditName);
    data.put("receiptPrinter", receiptPrinter.toJson());
    return data;
  }

  public CashRegisterSettings(CashRegisterSettings original) {
    this.initialized = original.initialized;
    this.priceIsGrossPrice = original.priceIsGrossPrice;
    this.useCash = original.useCash;
    this.useSumUp = original.useSumUp;
    this.useCredit = original.useCredit;
    this.creditName = original.creditName;
    this.affiliateKey = original.affiliateKey;
    // The printer, cash account and receipt parts are copied through their copy constructors. The
    // receipt copy keeps its URL and footer, but its header image cache is static and stays
    // shared.
    this.receiptPrinter = new PrinterDevice(original.receiptPrinter);
    this.cashAccountSettings = new CashAccountSettings(original.cashAccountSettings);
    this.receiptSettings = new ReceiptData(original.receiptSettings);
  }

  @Override
  public CashRegisterSettings copy() {
    return new CashRegisterSettings(this);
  }

  // The settings screens outside the register handle the same comparison and copy as ItemFilter.
  @Override
  public boolean accepts(CashRegisterSettings item) {
    return matches(item);
  }

  @Override
  public CashRegisterSettings getItem() {
    // Each call hands out a fresh copy, so edits to the returned item leave this instance
    // unchanged.
    return copy();
  }

  public String getAffiliateKey() {
    return affiliateKey;
  }

  public String getCreditName() {
    return creditName;
  }

  public boolean isPriceIsGrossPrice() {
    return priceIsGrossPrice;
  }

  public PrinterDevice getReceiptPrinter() {
    return receiptPrinter;
  }

  public CashAccountSettings getCashAccountSettings() {
    return cashAccountSettings;
  }

  public ReceiptData getReceiptSettings() {
    return receiptSettings;
  }

  public void setCreditName(String txt) {
    creditName = txt;
  }

  public void setReceiptPrinter(PrinterDevice printer) {
    receiptPrinter = printer;
  }

  public void setUseCash(boolean flag) {
    useCash = flag;
  }

  public void setUseCredit(boolean flag) {
    useCredit = flag;
  }

  public void setUseSumUp(boolean flag) {
    useSumUp = flag;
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
