/*
 * Formats and parses numbers with the fixed German-locale symbols (comma for decimals, dot for
 * grouping), and turns byte counts into B, kB, MB or GB text. All formatting and parsing share one
 * lazily created NumberFormat. format() sets its fraction digits and grouping again on every call.
 * The parse methods remove grouping separators themselves instead of relying on whatever grouping
 * flag the last format call left. Null-like or unparsable input is logged and yields 0.
 */
package app.util;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Objects;

import app.log.AppLog;

@SuppressWarnings("SpellCheckingInspection")
public class FileSizeFormatter {
    private static final Locale locale = Locale.GERMANY;
    /**
     * Both separators come from the same locale as the shared format. This lets the stripping in
     * the parse methods and the trimming in format() match the text the format produces.
     */
    private static final String decimalSeparator = Character.toString(DecimalFormatSymbols.getInstance(locale).getDecimalSeparator());
    private static final String groupingSeparator = Character.toString(DecimalFormatSymbols.getInstance(locale).getGroupingSeparator());

    private static NumberFormat numberFormat;

    private static NumberFormat getFormat() {
        if (numberFormat == null) {
            numberFormat = NumberFormat.getNumberInstance(locale);
            numberFormat.setMinimumIntegerDigits(1);
        }
        return numberFormat;
    }

    public static double round(double value, int decimalPlaces) {
        double scale = Math.pow(10, decimalPlaces);
        // Scales up, rounds half up to a whole number, then scales back down: round(3.14159, 2)
        // gives 314.159, then 314, then 3.14.
        return Math.round(value * scale) / scale;
    }

    public static String formatBytes(long size) {
        double newSize = size;
        String unit = "";
        int decimalPlaces = 0;
        // The thresholds are powers of 1024 and strict. For example, 1536 becomes 1.5 and prints
        // as "1,5 kB", while exactly 1024 stays in the byte branch with no decimals.
        if (size > 1073741824) {
            newSize = size / 1073741824d;
            unit = "G";
            decimalPlaces = 2;
        } else if (size > 1048576) {
            newSize = size / 1048576d;
            unit = "M";
            decimalPlaces = 2;
        } else if (size > 1024) {
            newSize = size / 1024d;
            unit = "k";
            decimalPlaces = 1;
        }

        return String.format("%s %sB", formatDecimal(newSize, decimalPlaces), unit);
    }

    /**
     * Parses German-formatted text: "1.234,5" becomes "1234,5" and then 1234.5. Null, empty, the
     * literal "null" and unparsable text all give 0.
     */
    public static double parseDouble(String stringValue) {
        double result = 0;
        if (stringValue != null && !stringValue.isEmpty() && !stringValue.equals("null")) {
            NumberFormat format = getFormat();
            try {
                // After the grouping separators are removed, text made only of separators is empty
                // and keeps the result at 0.
                stringValue = stringValue.replace(groupingSeparator, "");
                if (!stringValue.isEmpty())
                    result = Objects.requireNonNull(format.parse(stringValue)).doubleValue();
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled())
                    AppLog.errorWithThrowable("NumberUtils", "toDouble()", e);
            }
        }
        return result;
    }

    /**
     * Works like parseDouble but rounds half up before narrowing to int: "2,5" gives 3 and "1.000"
     * gives 1000.
     */
    public static int parseInt(String stringValue) {
        int result = 0;
        if (stringValue != null && !stringValue.isEmpty() && !stringValue.equals("null")) {
            NumberFormat format = getFormat();
            try {
                stringValue = stringValue.replace(groupingSeparator, "");
                if (!stringValue.isEmpty())
                    result = (int)round(Objects.requireNonNull(format.parse(stringValue)).doubleValue(), 0);
            } catch (Exception e) {
                if (AppLog.isLoggingEnabled())
                    AppLog.errorWithThrowable("NumberUtils", "toDouble()", e);
            }
        }
        return result;
    }

    public static String formatDecimal(double value, int decimalPlaces) {
        return format(value, decimalPlaces, true);
    }

    public static String format(double value, int minFractionDigits, boolean useThousandSeparator) {
        String result = "";
        NumberFormat format = getFormat();
        // A negative count is used as that many fixed digits, and the loop after formatting then
        // shortens the text.
        int maxFractionDigits = Math.abs(minFractionDigits);
        format.setMinimumFractionDigits(maxFractionDigits);
        format.setMaximumFractionDigits(maxFractionDigits);
        try {
            format.setGroupingUsed(useThousandSeparator);
            // With a negative count, format(2.5, -2, false) goes "2,50" to "2,5", and format(3.0,
            // -2, false) goes "3,00" to "3,0" to "3," to "3". The loop runs only while a separator
            // is present, so "10" keeps its zero.
            result = format.format(value);
            // a negative digit count means: strip trailing zeros and a dangling separator
            if (minFractionDigits < 0)
                while (result.contains(decimalSeparator) && (result.endsWith("0") || result.endsWith(decimalSeparator)))
                    result = result.substring(0, result.length() - 1);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled())
                AppLog.errorWithThrowable("NumberUtils", "toString()", e);
        }
        // A formatting failure is logged and leaves an empty string.
        return result;
    }

    public static String getDecimalSeparator() {
        return decimalSeparator;
    }

}
