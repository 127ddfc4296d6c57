package app.textformat;

/**
 * The mask characters of MaskedTextWatcher: '9' takes a digit, 'A' a letter (shown upper case),
 * 'a' a letter (shown lower case), '#' a letter or digit; any other mask character takes any
 * character.
 */
public final class MaskChars {
    public static final char DIGIT = '9';
    public static final char UPPER = 'A';
    public static final char LOWER = 'a';
    public static final char ALNUM = '#';

    private MaskChars() {
    }

    public static char format(char raw, char maskChar) throws MaskException {
        switch (maskChar) {
            case DIGIT:
                if (!Character.isDigit(raw)) {
                    throw new MaskException();
                }
                return raw;
            case UPPER:
                if (!Character.isLetter(raw)) {
                    throw new MaskException();
                }
                return Character.toUpperCase(raw);
            case LOWER:
                if (!Character.isLetter(raw)) {
                    throw new MaskException();
                }
                return Character.toLowerCase(raw);
            case ALNUM:
                if (!Character.isLetterOrDigit(raw)) {
                    throw new MaskException();
                }
                return Character.toUpperCase(raw);
            default:
                return raw;
        }
    }
}
