package utils;

/**
 * Delays of the old screens, in milliseconds.
 */
public final class Delays {
    /** How long a confirmation stays visible before its dialog closes and the next screen opens. */
    public static final int DELAYED_DURATION = 1500;

    private Delays() {
    }
}
