package logging;

/** A log sink with a lowest level; the levels run from DEBUG up to ERROR. */
public interface Logger2 {
    enum Level {
        DEBUG, INFO, WARN, ERROR
    }

    void log(Level level, String tag, String message, long time);

    Level getLevel();
}
