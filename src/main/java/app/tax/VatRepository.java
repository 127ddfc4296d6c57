/*
 * Keeps one process-wide list of VAT rates, which load replaces as a whole from a JSON array, and
 * answers lookups by percentage, code and date against it. Each lookup iterates over a copy of the
 * list, and getRates and getRateMap reuse the name-deduplicating filter in getRatesValidAt.
 * validateRates checks a set of percentages against the loaded rates and also stores its result
 * code for getStatus. The nested TaxCalculator converts between net, gross and tax amounts and
 * does not use the stored rates.
 */
package app.tax;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;

import app.log.AppLog;

public class VatRepository {

    /**
     * Guards creation of the single instance in getInstance.
     */
    private static final Object LOCK = new Object();
    private static VatRepository instance = null;
    private final ArrayList<VatRate> rates = new ArrayList<>();
    /**
     * Result of the last validateRates call; it stays 0 until that method runs.
     */
    private int status = 0;

    protected VatRepository() {
        // Exists only to defeat instantiation.
    }

    public static VatRepository getInstance() {
        if(instance == null) {
            synchronized (LOCK) {
                if(instance == null) {
                    instance = new VatRepository();
                }
            }
        }
        return instance;
    }

    /**
     * A nonzero row counts as valid if any rate with exactly that value is valid at currentMillis,
     * as outdated if rates match but none is valid then, and as missing if none match. The method
     * returns -2 for any missing row, 1 when every checked row is outdated, and -1 for a mix of
     * valid and outdated rows. It returns 2 otherwise, including for an empty list. Example: rows
     * 19 and 7, where only 19 has a currently valid rate, give -1.
     */
    public int validateRates(long currentMillis, ArrayList<Double> vatRows) {
        ArrayList<VatRate> vatRates = new ArrayList<>(rates);
        boolean anyValid = false;
        boolean anyOutdated = false;
        boolean anyMissing = false;
        for (Double vatRow : vatRows) {
            // Zero rows are not checked, so a list holding only zeros yields 2.
            if (vatRow == 0.0) {
                continue;
            }
            boolean valid = false;
            boolean outdated = false;
            for (VatRate vatRate : vatRates) {
                // Exact double comparison: a row must carry the same value the JSON supplied, so
                // 19.0 does not match 19.000001.
                if (vatRow == vatRate.getValue()) {
                    if (vatRate.isValidAt(currentMillis)) {
                        valid = true;
                    } else {
                        outdated = true;
                    }
                }
            }

            if (valid) {
                anyValid = true;
            } else if (outdated) {
                anyOutdated = true;
            } else {
                anyMissing = true;
                // Once a row is missing the result is fixed at -2, so the remaining rows are not
                // examined.
                break;
            }
        }
        if (anyMissing) {
            status = -2; // Mindestens 1 Mehrwertsteuersatz ist nicht hinterlegt
        } else if (!anyValid && anyOutdated) {
            status = 1; // Alle Mehrwertsteuersätze sind nicht mehr gültig
        } else if (anyValid && anyOutdated) {
            status = -1; // Mindestens 1 Mehrwertsteuersatz ist nicht mehr gültig
        } else {
            status = 2; // Alle gültig
        }
        return status;
    }

    /**
     * Returns the first matching rate that is valid at currentMillis. If none is valid, it returns
     * the last matching rate in list order, or null when no rate has that value. An exception
     * during the scan is logged, and whatever fallback was found so far is returned.
     */
    public VatRate findByPercent(long currentMillis, double percent) {
        VatRate alternativeRate = null;
        try {
            for (VatRate vatRate : new ArrayList<>(rates)) {
                if (vatRate.getValue() == percent) {
                    if (vatRate.isValidAt(currentMillis)) {
                        return vatRate;
                    } else {
                        alternativeRate = vatRate;
                    }
                }
            }
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("VatRepository", "findByPercent()", e);
            }
        }
        return alternativeRate;
    }

    /**
     * Among rates that pass the date check, only the first one for each name in load order is
     * kept. Passing 0 skips the date check entirely.
     */
    public ArrayList<VatRate> getRatesValidAt(long currentMillis) {
        ArrayList<VatRate> validRates = new ArrayList<>();
        ArrayList<String> rateNames = new ArrayList<>();
        ArrayList<VatRate> allRates = new ArrayList<>(rates);
        for (VatRate rate : allRates) {
            if (!rateNames.contains(rate.getName())
                    && (currentMillis == 0 || rate.isValidAt(currentMillis))) {
                rateNames.add(rate.getName());
                validRates.add(rate);
            }
        }
        return validRates;
    }

    public VatRate findByCode(long currentMillis, String vatCode) {
        // A non-positive time returns null without searching. With a null vatCode, the first
        // default rate valid at that time is returned; otherwise it is the first valid rate whose
        // code equals vatCode.
        if (currentMillis > 0) for (VatRate vatRate : new ArrayList<>(rates)) {
            if (vatRate.isValidAt(currentMillis) && ((vatCode == null && vatRate.isDefault()) ||
                    vatRate.getVatCode().equals(vatCode))) {
                return vatRate;
            }
        }
        return null;
    }

    public HashMap<Double, String> getRateMap() {
        // Values are the keys. If two rates share a value, the later name replaces the earlier
        // one, while the key keeps its first position in insertion order.
        LinkedHashMap<Double, String> rateMap = new LinkedHashMap<>();
        ArrayList<VatRate> rates = getRates();
        for (VatRate rate : rates) {
            rateMap.put(rate.getValue(), rate.getName());
        }
        return rateMap;
    }

    public void load(JSONArray jsonArray) {
        if (AppLog.isLoggingEnabled()) {
            AppLog.debug("VatRepository", "loadAsync()");
        }
        // The list is cleared first, so a null or empty array leaves no rates loaded.
        rates.clear();
        rates.addAll(VatRate.parseList(jsonArray));
    }

    public ArrayList<VatRate> getRates() {
        // The 0 turns off the date filter, so this returns every loaded rate, deduplicated by
        // name.
        return getRatesValidAt(0);
    }

    @SuppressWarnings("WeakerAccess")
    public int getStatus() {
        return status;
    }

    public static class TaxCalculator {

        /**
         * Only values above 1 are treated as percentages: 19 gives 0.19, while 1 or less,
         * including negatives, gives 0.
         */
        private static double percentToFraction(double taxPercent) {
            if (taxPercent > 1) {
                return taxPercent / 100;
            }
            return 0;
        }

        public static double grossToNet(double gross, double percent) {
            if (gross > 0) {
                // Divides by 1 plus the fraction: gross 119 at 19 gives 119 / 1.19 = 100. A
                // non-positive gross returns 0.
                double net = gross / (normalizeRate(percent) + 1);
                if (net > 0) {
                    return net;
                }
            }
            return 0;
        }

        public static double grossToNetForRate(double gross, VatRate vatRate) {
            if (vatRate != null) {
                // A null rate yields 0 instead of the unchanged gross.
                return grossToNet(gross, vatRate.getValue());
            }
            return 0;
        }

        public static double netToGross(double net, double percent) {
            if (net > 0) {
                // Net 100 at 19 gives 100 + 0.19 * 100 = 119.
                double gross = net + normalizeRate(percent) * net;
                if (gross > 0) {
                    return gross;
                }
            }
            return 0;
        }

        private static double normalizeRate(double rate) {
            // Values strictly between 0 and 1 are taken as fractions already, so 0.19 and 19 give
            // the same result. A rate of exactly 1 falls through and becomes 0.
            if (rate > 0 && rate < 1) {
                return rate;
            }
            return percentToFraction(rate);
        }

        public static double vatAmount(double amount, double percent) {
            // Calls percentToFraction directly, so a fraction such as 0.19 gives 0 here, while
            // amount 100 at 19 gives 19.
            return percentToFraction(percent) * amount;
        }
    }
}
