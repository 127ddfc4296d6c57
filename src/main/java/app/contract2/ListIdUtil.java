/*
 * Derives a numeric list id from a string id, falling back to its hash code when parsing fails.
 */
package app.contract2;

import app.log.AppLog;

public final class ListIdUtil {
    public static long buildListId(Listable item, String id) {
        long listId;
        try {
            // Empty gives 0 and "42" gives 42; "abc-12" gives -12, since the substring keeps the
            // dash.
            listId = id.isEmpty() ? 0 :
                    id.contains("-") ? Long.parseLong(
                            id.substring(id.lastIndexOf("-"))
                    ) : Long.parseLong(id);
        } catch (Exception e) {
            if (AppLog.isLoggingEnabled()) {
                AppLog.errorWithThrowable("Data.Listable", "buildListId()", e);
            }
            listId = id.hashCode();
        }
        return listId;
    }
}
