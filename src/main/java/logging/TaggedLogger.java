package logging;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * A simple logging facade for constructing log messages with a fixed message tag and for running
 * a particular message formatting on the log messages.
 */
public class TaggedLogger {

    private final String prefix;
    private final String tag;
    private final Logger2 logger;

    /**
     * Constructs a new {@code TaggedLogger} which logs via the provided {@code logger}. Messages
     * produced by this logger instance are tagged with the provided {@code tag} in all messages.
     */
    public TaggedLogger(Logger2 logger, String tag) {
        this(logger, tag, null);
    }

    /**
     * Constructs a new {@code TaggedLogger} which logs via the provided {@code logger}. Messages
     * produced by this logger instance are both tagged with the provided {@code tag} for
     * identification and consistently prefixed by the provided {@code prefix}.
     */
    public TaggedLogger(Logger2 logger, String tag, String prefix) {
        this.logger = logger;
        this.tag = tag;
        this.prefix = prefix;
    }

    /**
     * Logs the provided message at DEBUG level using the default tag of this logger instance and
     * including the stack trace of the provided {@code throwable}.
     */
    public void debug(String message, Throwable throwable, Object... args) {
        // Formatting and stack trace capture are skipped when the backing logger's level is
        // ordered after DEBUG.
        if (isDebugEnabled()) {
            message = formatLine(message, args);
            if (throwable != null) {
                message += "\n" + stackTraceToString(throwable);
            }
            logger.log(Logger2.Level.DEBUG, tag, message, currentTime());
        }
    }

    /**
     * Logs the provided message at DEBUG level using the default tag of this logger instance.
     */
    public void debug(String message, Object... args) {
        // A null throwable means no stack trace is appended.
        debug(message, null, args);
    }

    /**
     * Logs the provided message at ERROR level using the default tag of this logger instance and
     * including the stack trace of the provided {@code throwable}.
     */
    public void error(String message, Throwable throwable) {
        // formatLine gets no arguments here, so String.format is not applied and a "%" in the
        // message stays as text; the same holds for info and warn.
        message = formatLine(message) + "\n" + stackTraceToString(throwable);
        logger.log(Logger2.Level.ERROR, tag, message, currentTime());
    }

    /**
     * Logs the provided message at INFO level using the default tag of this logger instance.
     */
    public void info(String message) {
        logger.log(Logger2.Level.INFO, tag, formatLine(message), currentTime());
    }

    /**
     * Logs the provided message at WARN level using the default tag of this logger instance and
     * including the stack trace of the provided {@code throwable}.
     */
    public void warn(String message, Throwable throwable) {
        message = formatLine(message);
        if (throwable != null) {
            message += "\n" + stackTraceToString(throwable);
        }
        logger.log(Logger2.Level.WARN, tag, message, currentTime());
    }

    public void warn(String message) {
        warn(message, null);
    }

    /**
     * Wall-clock milliseconds since the epoch, taken when the log call is made.
     */
    private long currentTime() {
        return System.currentTimeMillis();
    }

    public boolean isDebugEnabled() {
        // True when the backing logger's minimum level is DEBUG or ordered before it.
        return logger.getLevel().ordinal() <= Logger2.Level.DEBUG.ordinal();
    }

    /**
     * printStackTrace writes the full trace, including causes, into the returned text.
     */
    private static String stackTraceToString(Throwable throwable) {
        StringWriter writer = new StringWriter();
        throwable.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    private String formatLine(String message, Object... args) {
        // String.format runs only when arguments are given. For example, ("%d items", 3) gives "3
        // items", and with prefix "Sync" the line becomes "Sync - 3 items".
        if (args.length > 0) {
            message = String.format(message, args);
        }
        return prefix != null ? prefix + " - " + message : message;
    }
}
