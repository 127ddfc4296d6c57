package image.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

/**
 * init must run before getInstance, which throws otherwise.
 */
public class BitmapBlur {
    private static BitmapBlur INSTANCE;

    /**
     * RenderScript instance used to blur image
     */
    private static RenderScript renderScript;

    /**
     * Creates the singleton and its RenderScript instance once
     *
     * @param context Context to initialize RenderScript instance
     */
    public static void init(Context context) {
        // Later calls are ignored, so the first context's application context is kept.
        if (INSTANCE != null) {
            return;
        }

        INSTANCE = new BitmapBlur();

        // Initialize RenderScript instance
        renderScript = RenderScript.create(context.getApplicationContext());
    }

    /**
     * Getter for blur instance
     *
     * @return BlurKit singleton instance
     */
    public static BitmapBlur getInstance() {
        if (INSTANCE != null) {
            return INSTANCE;
        } else {
            throw new RuntimeException("BlurKit not initialized!");
        }
    }


    /**
     * Blur given bitmap with given radius
     *
     * @param original Original bitmap that need to be blurred
     * @param radius   Blur radius
     * @return Blurred bitmap
     */
    public Bitmap blur(Bitmap original, int radius) {
        // Output has the same type as the input, and the result is copied back into the original,
        // so the caller's bitmap is overwritten and the same object is returned. setRadius accepts
        // only values above 0 and up to 25.
        Allocation allocationIn = Allocation.createFromBitmap(renderScript, original);
        Allocation allocationOut = Allocation.createTyped(renderScript, allocationIn.getType());

        // The intrinsic is created for 4-channel 8-bit elements, so the bitmap must have that
        // layout.
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(renderScript, Element.U8_4(renderScript));
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.setInput(allocationIn);
        scriptIntrinsicBlur.forEach(allocationOut);

        allocationOut.copyTo(original);

        return original;
    }
}
