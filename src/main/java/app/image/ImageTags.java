package app.image;

/** The log tag of the image loading code. */
public final class ImageTags {
    public static final String TAG = "ImageLoader";

    private ImageTags() {
    }
}
