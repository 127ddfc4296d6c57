package logging;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A base {@code Logger} where the logged messages are filtered based on a minimum logging level and
 * a set of allowed tags (for DEBUG messages only). All messages from a requested level above DEBUG
 * are always logged. Log messages are formatted (see {@code formatMessage()}) and delivered to one
 * of the log level specific methods (e.g. {@code debug}).
 */
public class FilteredLogger implements Logger2 {

    private final Level minLevel;
    private final Set<String> allowedTags;

    /**
     * Creates a new instance of a {@code FilteredLogger}.
     *
     * @param minLevel the minimum level to log
     * @param tags an optional list of tags to include; may be null
     */
    public FilteredLogger(Level minLevel, List<String> tags) {
        // A null list turns tag filtering off. A non-null list is copied into a set, so later
        // changes to the caller's list have no effect, and an empty one drops every DEBUG message.
        if (tags != null) {
            allowedTags = new HashSet<>(tags);
        } else {
            allowedTags = null;
        }
        this.minLevel = minLevel;
    }

    @Override
    public void log(Level level, String tag, String message, long time) {
        if (isLoggable(level, tag)) {
            message = formatMessage(level, tag, message, time);
            switch (level) {
                case ERROR:
                    error(tag, message);
                    break;
                case WARN:
                    warn(tag, message);
                    break;
                case INFO:
                    info(tag, message);
                    break;
                case DEBUG:
                    debug(tag, message);
                    break;
                default:
                    // Reached only by a Level constant outside these four that still passes
                    // isLoggable.
                    throw new RuntimeException("Should not reach here!");
            }
        }
    }

    /**
     * The base bodies throw a NullPointerException, so a subclass has to override these four
     * methods and formatMessage.
     */
    protected void error(String tag, String message) {
        throw null;
    }
    protected void warn(String tag, String message) {
        throw null;
    }
    protected void debug(String tag, String message) {
        throw null;
    }
    protected void info(String tag, String message) {
        throw null;
    }
    protected String formatMessage(Level level, String tag, String message, long time) {
        throw null;
    }

    /**
     * The level must be at or after minLevel in ordinal order, and tags restrict only DEBUG. With
     * tags {"net"}, a DEBUG message tagged "ui" is dropped, while any level ordered after DEBUG
     * skips the tag check.
     */
    protected boolean isLoggable(Level level, String tag) {
        return level.ordinal() >= minLevel.ordinal()
                && (allowedTags == null || level.ordinal() > Level.DEBUG.ordinal() || allowedTags.contains(tag));
    }

    @Override
    public Level getLevel() {
        return minLevel;
    }
}
