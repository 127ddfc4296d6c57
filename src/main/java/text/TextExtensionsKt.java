package text;

import android.widget.TextView;

/**
 * Text helpers of the solo buttons.
 */
public final class TextExtensionsKt {
    private TextExtensionsKt() {
    }

    /**
     * Sets the text, a null text as empty.
     */
    public static void setTextSafe(TextView view, String text) {
        view.setText(text == null ? "" : text);
    }
}
