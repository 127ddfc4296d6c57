/*
 * Holds one message for a snackbar: its type, its display length and its text. Type and length are
 * plain int constants from the nested classes, and toString turns them back into names for
 * logging. The factory methods create info, success and error messages, all with the normal
 * length.
 */
package app.snack;

public class Snack {
    private final int type;
    private final int length;
    private final String message;

    /**
     * Any int is accepted for type and length, and values that match no constant print as
     * "unknown" in toString.
     */
    public Snack(int type, int length, String message) {
        this.type = type;
        this.length = length;
        this.message = message;
    }

    @Override
    public String toString() {
        return String.format("Snack{type: %s, length: %s, message: %s}",
                Snack.SnackType.typeName(type),
                Snack.SnackLength.lengthName(length),
                message
        );
    }

    /**
     * None of the factories makes a warning; one has to be built with the constructor and
     * SnackType.WARNING.
     */
    public static Snack error(String message) {
        return new Snack(SnackType.ERROR, SnackLength.NORMAL, message);
    }

    public static Snack success(String message) {
        return new Snack(SnackType.SUCCESS, SnackLength.NORMAL, message);
    }

    public static Snack info(String message) {
        return new Snack(SnackType.INFO, SnackLength.NORMAL, message);
    }

    public int getLength() {
        return length;
    }

    public String getMessage() {
        return message;
    }

    public int getType() {
        return type;
    }

    public static class SnackType {
        public static final int INFO = 0;
        public static final int WARNING = 1;
        public static final int ERROR = 2;
        public static final int SUCCESS = 3;

        /**
         * Maps a type constant to its lowercase name; for example, 2 gives "error".
         */
        public static String typeName(int type) {
            switch (type) {
                case INFO:
                    return "info";
                case WARNING:
                    return "warning";
                case ERROR:
                    return "error";
                case SUCCESS:
                    return "success";
                default:
                    return "unknown";
            }
        }
    }

    public static class SnackLength {
        /**
         * The lengths are distinct values, so each one maps back to exactly one name in
         * lengthName.
         */
        public static final int NORMAL = 3500;
        public static final int SHORT = 2500;
        public static final int LONG = 5000;

        /**
         * The input must equal one of the three constants exactly; for example, 3000 gives
         * "unknown".
         */
        public static String lengthName(int length) {
            switch (length) {
                case NORMAL:
                    return "normal";
                case SHORT:
                    return "short";
                case LONG:
                    return "long";
                default:
                    return "unknown";
            }
        }
    }
}
