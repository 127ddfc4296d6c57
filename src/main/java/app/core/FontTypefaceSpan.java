/*
 * Applies a given Typeface object to a span of text, rather than a font looked up by family name.
 */
package app.core;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

public class FontTypefaceSpan extends TypefaceSpan {

    private Typeface typeface;

    public FontTypefaceSpan(Typeface typeface) {
        // The family name is not used, because both state updates below replace the paint's
        // typeface directly.
        super("");
        this.typeface = typeface;
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        applyTypeface(ds, typeface);
    }

    /**
     * Setting the typeface during measurement as well as drawing keeps the measured width equal to
     * the drawn width.
     */
    @Override
    public void updateMeasureState(TextPaint paint) {
        applyTypeface(paint, typeface);
    }

    private static void applyTypeface(Paint p, Typeface tf) {
        p.setTypeface(tf);
    }
}
