package app.util;

import android.annotation.SuppressLint;

import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import app.log.AppLog;

/**
 * Handles price related tasks like number to string and vice versa conversions
 * 
 */
@SuppressLint("DefaultLocale")
public class CurrencyUtils {

	/**
	 * Always German: ',' for decimals and '.' for grouping, whatever the device locale is.
	 */
	private static final Locale locale = Locale.GERMANY;
	private static NumberFormat decimalFormat;
	private static NumberFormat currencyFormat;
	private static final String decimalSeparator;
	private static final String groupingSeparator;

	private static NumberFormat getCurrencyFormat() {
		if (currencyFormat == null) {
			currencyFormat = NumberFormat.getCurrencyInstance(CurrencyUtils.locale);
		}
		return currencyFormat;
	}

	private static NumberFormat getDecimalFormat() {
		if (decimalFormat == null) {
			decimalFormat = NumberFormat.getNumberInstance(CurrencyUtils.locale);
			decimalFormat.setMinimumIntegerDigits(1);
			decimalFormat.setMinimumFractionDigits(2);
			decimalFormat.setMaximumFractionDigits(2);
		}
		return decimalFormat;
	}

	/**
	 * Parses a string into a decimal value.
	 * 
	 * @param source
	 *            String to cast from.
	 * @return Parsed decimal casted from the given string.
	 */
	public static double parseAmount(String source) {
		// null, empty, the text "null" and unparseable input all return 0.
		double result = 0f;
		if ((source != null) && (source.isEmpty() == false) && !source.equals("null")) {
			NumberFormat format = getDecimalFormat();
			try {
				String input;
				if (source.contains("€")) {
					input = source.replace("€", "").trim();
				} else {
					input = source;
				}
				// Example: "1.234,56 €" becomes "1234,56", which parses to 1234.56. parse reads
				// from the start and may stop before trailing text.
				String value = input.replace(" ", "").replace(groupingSeparator, "");
				if (value.isEmpty() == false) {
					result = format.parse(value).doubleValue();
				}
			} catch (Exception e) {
				if (AppLog.isLoggingEnabled()) {
					AppLog.errorWithThrowable("CurrencyUtils", "toDouble()", e);
				}
			}
		}
		return result;
	}

	/**
	 * Formats a number using the given format.
	 *
	 * @param value
	 *            Value to format.
	 * @param isCurrency
	 *            (true = currencyFormat, false = decimalFormat).
	 * @param hasGroups
	 *            Determines if thousand groups should be used.
	 * @return Formatted value.
	 */
	public static String formatNumber(double value, boolean isCurrency, boolean hasGroups) {
		String result = "";
		NumberFormat format = (isCurrency) ? getCurrencyFormat() : getDecimalFormat();
		try {
			// The formats are shared, so grouping is set again on every call.
			format.setGroupingUsed(hasGroups);
			result = format.format(value);
		} catch (Exception e) {
			if (AppLog.isLoggingEnabled()) {
				AppLog.errorWithThrowable("CurrencyUtils", "toString()", e);
			}
		}
		return result;
	}

	/**
	 * Gets the default currency symbol.
	 * 
	 * @return Default currency symbol (e.g. $, €, ...).
	 */
	public static String getCurrencySymbol() {
		// Fixed to match the '€' that parseAmount strips.
		return "€";
	}

	/**
	 * Rounds the given value to cents when necessary.
	 * 
	 * @param value
	 *            Value to round.
	 * @return Rounded value.
	 */
	public static double roundToCents(double value) {
		// Ties go toward positive infinity: 0.125 gives 0.13, -0.125 gives -0.12.
		return ((Math.round(value * 100)) / 100.0d);
	}

	/**
	 * Formats the given number using the decimal format.
	 * 
	 * @param value
	 *            Value to format.
	 * @return Formatted value.
	 */
	public static String formatDecimal(double value) {
		return formatNumber(value, false, false);
	}

	/**
	 * Formats the given number with thousand groups.
	 * 
	 * @param value
	 *            Value to format.
	 * @param isCurrency
	 *            (true = currencyFormat, false = decimalFormat).
	 * @return Formatted value.
	 */
	public static String formatGrouped(double value, boolean isCurrency) {
		return formatNumber(value, isCurrency, true);
	}

	/**
	 * Runs at class load, before parseAmount can use groupingSeparator.
	 */
	static
	{
		decimalSeparator = Character.toString(DecimalFormatSymbols.getInstance(CurrencyUtils.locale).getDecimalSeparator());
		groupingSeparator = Character.toString(DecimalFormatSymbols.getInstance(CurrencyUtils.locale).getGroupingSeparator());
	}
}
