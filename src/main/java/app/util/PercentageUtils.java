/*
 * Formats numbers in the default locale, either as whole numbers or as percentages. It uses two
 * lazily created NumberFormat instances, and the locale is fixed when the class loads. Percentage
 * input is on a 0–100 scale.
 */
package app.util;

import java.text.NumberFormat;
import java.util.Locale;

import app.log.AppLog;

public class PercentageUtils {
    private static final Locale locale = Locale.getDefault();

    private static NumberFormat numberFormat;
    private static NumberFormat percentFormat;

    /**
     * The fraction digits are applied only when the instance is first created; later calls get
     * that same instance whatever count they pass.
     */
    private static NumberFormat getNumberFormat(int fractionDigits) {
        if (numberFormat == null) {
            numberFormat = NumberFormat.getNumberInstance(locale);
            numberFormat.setMinimumIntegerDigits(1);
            numberFormat.setMinimumFractionDigits(fractionDigits);
            numberFormat.setMaximumFractionDigits(fractionDigits);
        }
        return numberFormat;
    }

    public static String getPercentSign() {
        return "%";
    }

    private static NumberFormat getPercentFormat() {
        if (percentFormat == null)
            percentFormat = NumberFormat.getPercentInstance(locale);
        return percentFormat;
    }

    public static double toFraction(double percentValue) {
        return percentValue / 100.0;
    }

    public static String format(double value, boolean asPercentage) {
        NumberFormat format;
        if (asPercentage) {
            // The percent format multiplies by 100, so the value is first brought back to a
            // fraction: 25 becomes 0.25 and prints as "25%" (spacing depends on the locale).
            value /= 100.0;
            format = getPercentFormat();
        } else
            format = getNumberFormat(0);
        // Without percent, values print with no decimals, e.g. 3.7 prints as "4"; a formatting
        // failure gives "".
        String result;
        try {
            result = format.format(value);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable("PercentageUtils", "toString()", e);
            result = "";
        }
        return result;
    }
}
