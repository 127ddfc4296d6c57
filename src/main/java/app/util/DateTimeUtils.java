/*
 * Static helpers that turn epoch milliseconds into calendar boundaries and text, and text back
 * into milliseconds, using Calendar and SimpleDateFormat in the default zone unless UTC is
 * requested. A time of 0 stands for "no value": the boundary methods return it unchanged, parsing
 * returns it on empty or bad input, and formatting returns a fallback string for it. Each "end"
 * method is built on its "start" counterpart: it moves to the start of the next period and then
 * steps back one millisecond.
 */
package app.util;

import app.log.AppLog;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressWarnings({"WeakerAccess", "unused"})
public class DateTimeUtils
{
	// Formats
	private static final String ISO_DATE = "yyyy-MM-dd";
	// The quoted T is a literal; the full ISO pattern also appends milliseconds and a literal Z,
	// so it is only correct when formatted with the UTC zone.
	private static final String ISO_TIME = "'T'HH:mm:ss";
	private static final String ISO_ZONE_LONG = ".SSS'Z'";
	private static final String ISO_FORMAT = ISO_DATE + ISO_TIME + ISO_ZONE_LONG;
	private static final String DEFAULT_FORMAT = "dd.MM.yyyy HH:mm";
	private static final String TIME_ONLY = "HH:mm";
	private static final String DATE_ONLY = "dd.MM.yyyy";
	private static final String FILE_STAMP = "yyyyMMdd-HHmmss";

	// Zone identifiers
	private static final String ZONE_BERLIN = "Europe/Berlin";
	private static final String ZONE_UTC = "UTC";


	public static long zeroTime()
	{
		return 0;
	}


	// Non-positive times are returned as given; others are cut back to midnight of the first day
	// of their year in the default zone.
	public static long startOfYear(long time)
	{
		if (time > 0)
		{
			final Calendar cal = calendarAt(time);
			cal.set(Calendar.MONTH, 0);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			time = cal.getTimeInMillis();
		}
		return time;
	}


	// One year after the year start, minus 1 ms, gives the last millisecond of the year, for
	// example 23:59:59.999 on the last day.
	public static long endOfYear(long time)
	{
		if (time > 0)
		{
			final Calendar cal = calendarAt(startOfYear(time));
			cal.add(Calendar.YEAR, 1);
			cal.add(Calendar.MILLISECOND, -1);
			time = cal.getTimeInMillis();
		}
		return time;
	}


	// Months are 0-based, so month 7 becomes 7 - 7 % 3 = 6, the first month of the third quarter.
	public static long startOfQuarter(long time)
	{
		if (time > 0)
		{
			final Calendar cal = calendarAt(time);
			final int monat = cal.get(Calendar.MONTH);
			cal.set(Calendar.MONTH, monat - monat % 3);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			time = cal.getTimeInMillis();
		}
		return time;
	}


	public static long endOfQuarter(long time)
	{
		if (time > 0)
		{
			final Calendar cal = calendarAt(startOfQuarter(time));
			cal.add(Calendar.MONTH, 3);
			cal.add(Calendar.MILLISECOND, -1);
			time = cal.getTimeInMillis();
		}
		return time;
	}


	// The result is 0-based (0 to 3), so month 4 gives 4 / 3 = 1; non-positive times also give 0.
	public static int quarterOf(long time)
	{
		return time > 0 ? calendarAt(time).get(Calendar.MONTH) / 3 : 0;
	}


	public static long startOfMonth(long time)
	{
		if (time > 0)
		{
			final Calendar cal = calendarAt(time);
			cal.set(Calendar.DAY_OF_MONTH, 1);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			time = cal.getTimeInMillis();
		}
		return time;
	}


	// For a February time, start of month plus one month lands on the first of March, and minus 1
	// ms gives the last millisecond of February, whatever its length.
	public static long endOfMonth(long time)
	{
		if (time > 0)
		{
			final Calendar cal = calendarAt(startOfMonth(time));
			cal.add(Calendar.MONTH, 1);
			cal.add(Calendar.MILLISECOND, -1);
			time = cal.getTimeInMillis();
		}
		return time;
	}


	public static long startOfDay(long time)
	{
		if (time > 0)
		{
			final Calendar cal = calendarAt(time);
			cal.set(Calendar.HOUR_OF_DAY, 0);
			cal.set(Calendar.MINUTE, 0);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			time = cal.getTimeInMillis();
		}
		return time;
	}


	// Only 0 is passed through here, through the boxed isZero check; a negative time is still
	// rounded, unlike in the other boundary methods.
	public static long endOfDay(long time)
	{
		long result = time;
		if (!isZero(time))
		{
			final Calendar cal = calendarAt(startOfDay(time));
			cal.add(Calendar.DAY_OF_MONTH, 1);
			cal.add(Calendar.MILLISECOND, -1);
			result = cal.getTimeInMillis();
		}
		return result;
	}


	public static long now()
	{
		return System.currentTimeMillis();
	}


	public static long startOfToday()
	{
		return startOfDay(now());
	}


	public static Calendar calendarAt(long time)
	{
		return calendarFor(time, false);
	}


	// Calendar.getInstance starts at the current moment, so when now is true a zero time keeps
	// that moment instead of the epoch; with now false the time is always applied.
	public static Calendar calendarFor(long time, boolean now)
	{
		final Calendar result = Calendar.getInstance();
		if (!isZero(time) || !now)
		{
			result.setTimeInMillis(time);
		}
		return result;
	}


	@SuppressWarnings("SameParameterValue")
	public static long parse(boolean isUtc, String format, String value)
	{
		long result = zeroTime();
		// The literal text "null" is treated like a missing value, so serialized nulls give 0
		// instead of a logged parse error.
		if ((value != null) && !value.isEmpty() && !"null".equals(value))
		{
			try
			{
				final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
				if (isUtc)
				{
					sdf.setTimeZone(utcZone());
				}
				final Date date = sdf.parse(value);
				if (date != null)
				{
					result = date.getTime();
				}
			}
			catch (ParseException ex)
			{
				if (AppLog.isLoggingEnabled())
				{
					AppLog.errorWithThrowable("DateTimeUtils", String.format("from(%b, '%s', %s)", isUtc, format, value), ex);
				}
			}
		}
		return result;
	}


	// The pattern is assembled from the separators found in the value, so a value with '-', 'T',
	// ':' and 'Z' gets "yyyy-MM-dd'T'HH:mm:ss'Z'". Positions are tested with > 0, so a separator
	// at index 0 is ignored. The result is parsed as UTC; a '+' offset adds the X pattern letter,
	// which then takes the zone from the text.
	public static long parseAuto(String value)
	{
		long result;
		if ((value != null) && !value.isEmpty())
		{
			String format = "";
			if (value.indexOf('-') > 0)
			{
				format += ISO_DATE;
			}
			if (value.indexOf('T') > 0)
			{
				format += "'T'";
			}
			else if (value.indexOf(' ') > 0)
			{
				format += "' '";
			}
			if (value.indexOf(':') > 0)
			{
				format += "HH:mm:ss";
			}
			// A dot found after index 4 adds a three-digit millisecond field.
			if (value.indexOf('.') > 4) // not just seconds
			{
				format += ".SSS";
			}
			if (value.indexOf('Z') > 0)
			{
				format += "'Z'";
			}
			else if (value.indexOf('+') > 0)
			{
				format += "X";
			}
			result = parse(true, format, value);
		}
		else
		{
			result = zeroTime();
		}
		return result;
	}


	public static long parseDate(String value)
	{
		return parse(false, DATE_ONLY, value);
	}


	public static long parseTime(String value)
	{
		return parse(false, TIME_ONLY, value);
	}


	// Non-positive values skip formatting and return onError. Any exception, such as an invalid
	// pattern, is logged and also yields onError.
	public static String format(boolean isUtc, String format, long value, String onError)
	{
		String result = onError;
		if (value > 0)
		{
			try
			{
				final SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
				if (isUtc)
				{
					sdf.setTimeZone(utcZone());
				}
				final Date date = new Date(value);
				result = sdf.format(date);
			}
			catch (Exception ex)
			{
				if (AppLog.isLoggingEnabled())
				{
					AppLog.errorWithThrowable("DateTimeUtils", String.format("to(%b, '%s', %s, '%s')", isUtc, format, value, onError), ex);
				}
			}
		}
		return result;
	}


	public static String format(boolean isUtc, String format, long value)
	{
		return format(isUtc, format, value, "");
	}


	// Example: 1565 minutes gives 1 day, 1565 % 1440 = 125, so 2 hours and 5 minutes, formatted as
	// "1:02:05". Below one day, the day prefix is dropped, giving "02:05".
	public static String formatMinutes(int minutes)
	{
		final int tage = minutes / (24 * 60);
		final int stunden = minutes % (24 * 60) / 60;
		final int minuten = minutes % 60;
		return String.format(Locale.getDefault(), "%s%02d:%02d",
							 (tage > 0 ? String.format(Locale.getDefault(), "%d:", tage) : ""),
							 stunden, minuten);
	}


	public static TimeZone berlinZone()
	{
		return TimeZone.getTimeZone(ZONE_BERLIN);
	}


	public static TimeZone utcZone()
	{
		return TimeZone.getTimeZone(ZONE_UTC);
	}


	public static String formatDateTime(long millis)
	{
		return format(false, DEFAULT_FORMAT, millis);
	}


	public static String formatDate(long millis)
	{
		return format(false, DATE_ONLY, millis);
	}


	public static String formatDateWith(long millis, String onError)
	{
		return format(false, DATE_ONLY, millis, onError);
	}


	public static String toTime(long millis)
	{
		return format(false, TIME_ONLY, millis);
	}


	public static String toIso(long millis)
	{
		return format(true, ISO_FORMAT, millis);
	}


	public static String nowIso()
	{
		return toIso(now());
	}


	public static String toIsoDate(long millis)
	{
		return format(true, ISO_DATE, millis);
	}


	// A date of 0 means today. The date fields come from date and the hour, minute, second and
	// millisecond from time, both read in the default zone.
	public static long mergeTime(long date, long time)
	{
		long result = (date == 0 ? now() : date);
		final Calendar datenCal = calendarAt(result);
		final Calendar zeitCal = calendarAt(time);
		datenCal.set(Calendar.HOUR_OF_DAY, zeitCal.get(Calendar.HOUR_OF_DAY));
		datenCal.set(Calendar.MINUTE, zeitCal.get(Calendar.MINUTE));
		datenCal.set(Calendar.SECOND, zeitCal.get(Calendar.SECOND));
		datenCal.set(Calendar.MILLISECOND, zeitCal.get(Calendar.MILLISECOND));
		result = datenCal.getTimeInMillis();
		return result;
	}


	// A long argument is autoboxed, so the null test only matters for callers that pass a Long.
	public static boolean isZero(Long value)
	{
		return (value == null) || (value == 0);
	}


	public static String currentFileTimestamp()
	{
		return fileTimestamp(now());
	}


	// A sortable local-time stamp without separators that could be awkward in file names; returns
	// "" for non-positive millis.
	public static String fileTimestamp(long millis)
	{
		return format(false, FILE_STAMP, millis);
	}
}
