package formatting;

/**
 * Text casing of the circuit design buttons: the first letter is upper case, the rest as given.
 */
public final class TextFormatter {
    private TextFormatter() {
    }

    public static CharSequence format(String text) {
        if (text == null || text.isEmpty()) {
            return "";
        }
        return text.substring(0, 1).toUpperCase() + text.substring(1);
    }
}
