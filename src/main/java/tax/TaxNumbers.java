/*
 * Holds a tax number and a VAT number read from account JSON, copied for editing through getItem
 * and written back as JSON.
 */
package tax;

import org.json.JSONException;
import org.json.JSONObject;

import app.contract2.ItemFilter;
import app.util.JsonWrapper;

public class TaxNumbers implements ItemFilter<TaxNumbers> {

    private String taxNumber;
    private String vatNumber;

    public TaxNumbers(JSONObject data) {
        JsonWrapper json = new JsonWrapper(data);
        this.taxNumber = json.getString("taxNumber");
        this.vatNumber = json.getString("vatNumber");
    }

    public TaxNumbers(TaxNumbers source) {
        this.taxNumber = source.taxNumber;
        this.vatNumber = source.vatNumber;
    }

    /**
     * True when at least one number differs. Example: the same tax number with a different VAT
     * number returns true, and identical pairs return false. A null number on this side throws
     * from equals.
     */
    @Override
    public boolean accepts(TaxNumbers other) {
        return !taxNumber.equals(other.taxNumber) || !vatNumber.equals(other.vatNumber);
    }

    @Override
    public TaxNumbers getItem() {
        return new TaxNumbers(this);
    }

    /**
     * In org.json, put with a null value removes the key, so a null number is left out rather than
     * sent as null.
     */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("taxNumber", taxNumber);
        json.put("vatNumber", vatNumber);
        return json;
    }

    public String getTaxNumber() {
        return taxNumber;
    }

    public String getVatNumber() {
        return vatNumber;
    }

    public void setTaxNumber(String taxNumber) {
        this.taxNumber = taxNumber;
    }

    public void setVatNumber(String vatNumber) {
        this.vatNumber = vatNumber;
    }


}
