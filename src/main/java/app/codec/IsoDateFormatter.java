/*
 * Formats a Date as a GMT timestamp with a numeric offset through one shared SimpleDateFormat,
 * whose calls are serialized because that class is not thread-safe.
 */
package app.codec;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class IsoDateFormatter {
    private static final SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZ", Locale.US);

    static {
        formatter.setTimeZone(TimeZone.getTimeZone("GMT"));
    }

    public static String format(Date date) {
        synchronized (formatter) {
            return formatter.format(date);
        }
    }
}
