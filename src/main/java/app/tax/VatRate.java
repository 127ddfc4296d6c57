/*
 * Holds one VAT rate read from a JSON object and tells whether it applies at a given time. The
 * constructor accepts two object shapes, parseList turns an array into rates, and isValidAt checks
 * a timestamp against the rate's optional validity window. All fields are final, so an instance
 * never changes after parsing.
 */
package app.tax;

import android.content.Context;

import app.util.DateTimeUtils;
import app.util.JsonWrapper;
import app.util.PercentageUtils;

import com.BuhlData.MeinBuero2.R;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class VatRate {

    private final String name;
    private final double value;
    private final String countryCode;
    private final String vatCode;
    private final long validFrom;
    private final long validTo;
    private final boolean isDefault;

    /**
     * Only the presence of the "id" key picks the shape; the remaining keys are read the same way
     * in both shapes.
     */
    public VatRate(JSONObject json) {
        JsonWrapper jsonWrapper = new JsonWrapper(json);
        if (json.has("id")) {
            // Format mit "id": Name wird aus dem Prozentsatz gebildet
            value = jsonWrapper.getDouble("vatPercent");
            name = PercentageUtils.format(value, true);
        } else {
            // Format mit Name und Wert
            name = jsonWrapper.getString("name");
            value = jsonWrapper.getDouble("value");
        }
        countryCode = jsonWrapper.getString("countryCode");
        vatCode = jsonWrapper.getString("vatCode");
        validFrom = jsonWrapper.getTimestamp("validFrom");
        validTo = jsonWrapper.getTimestamp("validTo");
        isDefault = jsonWrapper.getBoolean("isDefault");
    }

    /**
     * A null array gives an empty list, and entries that are not JSON objects are skipped instead
     * of failing the whole parse.
     */
    public static ArrayList<VatRate> parseList(JSONArray jsonArray) {
        ArrayList<VatRate> vatRates = new ArrayList<>();
        if (jsonArray != null) for (int i = 0; i < jsonArray.length(); i++) {
            JSONObject jsonObject = jsonArray.optJSONObject(i);
            if (jsonObject != null) {
                vatRates.add(new VatRate(jsonObject));
            }
        }
        return vatRates;
    }

    @Override public String toString() {
        return String.format(Locale.getDefault(),
                "Vat{name=%s, value=%f, countryCode='%s', vatCode='%s', validFrom=%s, validTo=%s, isDefault=%b}", name,
                value, countryCode, vatCode, DateTimeUtils.toIso(validFrom), DateTimeUtils.toIso(validTo), isDefault);
    }

    public String getVatCode() { return vatCode; }

    @SuppressWarnings("WeakerAccess")
    public String getName() {
        return name;
    }

    public String getDisplayName(Context context) {
        // With a null context only the name is returned, without the localized prefix.
        return (context != null) ? context.getString(R.string.taxes) + " " + name : name;
    }

    public double getValue() { return value; }

    @SuppressWarnings("WeakerAccess")
    public boolean isDefault() {
        return isDefault;
    }

    public boolean isValidAt(long dateMillis) {
        // A bound of 0 leaves that side open, and both bounds are inclusive: with validFrom 0 and
        // validTo 1000, isValidAt(1000) is true and isValidAt(1001) is false.
        return (validFrom == 0 || validFrom <= dateMillis) && (validTo == 0 || validTo >= dateMillis);
    }

    public static class VatRateCodes {

        public static final String[] CODES = { "VAT0", "VAT2", "VAT1" };
        /**
         * Each entry equals the position of the code at the same index in CODES.
         */
        public static final int[] CODE_INDEXES = { 0, 1, 2 };
    }
}
