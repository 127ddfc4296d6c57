package app.resources;

public final class ResourceIds {

    /**
     * Fixed integer resource ids for a title and a message, set when the class loads.
     */
    public static final int titleResId;
    public static final int messageResId;

    static {
        titleResId = 2132082982;
        messageResId = 2132083209;
    }
}
