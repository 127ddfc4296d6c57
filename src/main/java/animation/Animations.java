/*
 * Static animation timing helpers: five shared interpolator instances built once when the class
 * loads, plus linear interpolation for floats and ints, and one variant that clamps its input to a
 * range first.
 */
package animation;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

public class Animations {
    public static final TimeInterpolator accelerateInterpolator;
    public static final TimeInterpolator anticipateInterpolator;
    public static final TimeInterpolator decelerateInterpolator;
    public static final TimeInterpolator linearInterpolator;
    public static final TimeInterpolator overshootInterpolator;

    static {
        linearInterpolator = new LinearInterpolator();
        accelerateInterpolator = new androidx.interpolator.view.animation.FastOutSlowInInterpolator();
        anticipateInterpolator = new androidx.interpolator.view.animation.FastOutLinearInInterpolator();
        overshootInterpolator = new androidx.interpolator.view.animation.LinearOutSlowInInterpolator();
        decelerateInterpolator = new DecelerateInterpolator();
    }

    public static float lerp(float f, float f2, float f3) {
        // Gives f at fraction 0 and f2 at fraction 1; fractions outside 0..1 extrapolate, e.g.
        // lerp(10, 20, 0.25) gives 12.5.
        return f + (f3 * (f2 - f));
    }

    public static float clampedLerp(float f, float f2, float f3, float f4, float f5) {
        if (f5 < f3) {
            return f;
        }
        // Maps f5 from the range f3..f4 onto f..f2, e.g. clampedLerp(0, 100, 0.2, 0.6, 0.4)
        // computes fraction 0.5 and returns 50.
        return f5 > f4 ? f2 : lerp(f, f2, (f5 - f3) / (f4 - f3));
    }

    public static int lerpInt(int i, int i2, float f) {
        // Math.round rounds halves up, so lerpInt(0, 5, 0.5) gives 3.
        return i + Math.round(f * (i2 - i));
    }
}
