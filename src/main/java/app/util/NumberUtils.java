package app.util;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.util.Locale;

/**
 * Numbers as the app shows and reads them, in German form (decimal comma, dot grouping).
 */
public final class NumberUtils {
    private static final Locale LOCALE = Locale.GERMANY;

    private NumberUtils() {
    }

    /**
     * Formats a number. A fraction of n >= 0 shows exactly n decimals; a negative one shows up to
     * -n decimals and drops trailing zeros.
     */
    public static String format(double value, int fraction, boolean grouping) {
        NumberFormat format = NumberFormat.getNumberInstance(LOCALE);
        format.setGroupingUsed(grouping);
        format.setMinimumIntegerDigits(1);
        format.setMinimumFractionDigits(Math.max(fraction, 0));
        format.setMaximumFractionDigits(Math.abs(fraction));
        return format.format(value);
    }

    /** Formats a number with grouping; fraction as in format. */
    public static String formatDecimal(double value, int fraction) {
        return format(value, fraction, true);
    }

    /** A file size in B, KB, MB or GB. */
    public static String formatBytes(long bytes) {
        final String[] units = {"B", "KB", "MB", "GB", "TB"};
        double size = bytes;
        int unit = 0;
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return format(size, unit == 0 ? 0 : -1, true) + " " + units[unit];
    }

    public static String getDecimalSeparator() {
        return String.valueOf(DecimalFormatSymbols.getInstance(LOCALE).getDecimalSeparator());
    }

    private static String normalize(String text) {
        String value = text.replace("\u20ac", "").replace(" ", "").trim();
        String decimal = getDecimalSeparator();
        String grouping = String.valueOf(DecimalFormatSymbols.getInstance(LOCALE).getGroupingSeparator());
        if (value.contains(decimal)) {
            value = value.replace(grouping, "").replace(decimal, ".");
        }
        return value;
    }

    /** Reads "1.234,5", "1234,5" or "1234.5"; empty or unreadable text gives 0. */
    public static double parseDouble(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        try {
            return Double.parseDouble(normalize(text));
        } catch (NumberFormatException e) {
            try {
                return ((DecimalFormat) NumberFormat.getNumberInstance(LOCALE)).parse(text.trim()).doubleValue();
            } catch (ParseException e2) {
                return 0;
            }
        }
    }

    /** Reads a whole number ("1.234" with grouping too); empty or unreadable text gives 0. */
    public static int parseInt(String text) {
        if (text == null || text.trim().isEmpty()) {
            return 0;
        }
        String grouping = String.valueOf(DecimalFormatSymbols.getInstance(LOCALE).getGroupingSeparator());
        try {
            return Integer.parseInt(text.trim().replace(grouping, "").replace(" ", ""));
        } catch (NumberFormatException e) {
            return (int) parseDouble(text);
        }
    }
}
