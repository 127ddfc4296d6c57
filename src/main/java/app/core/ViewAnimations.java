/*
 * Animates a view's height so that it opens from zero to its natural height, or closes from its
 * current height down to hidden.
 */
package app.core;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class ViewAnimations {
    public static void expand(final View view) {
        // The view is measured at its parent's exact width with unlimited height, to find the full
        // height it would wrap to.
        view.measure(View.MeasureSpec.makeMeasureSpec(((View) view.getParent()).getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int height = view.getMeasuredHeight();

        // The height is set to zero before the view is made visible, so it does not flash at full
        // size before the first frame.
        view.getLayoutParams().height = 0;
        view.setVisibility(View.VISIBLE);

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                // On the last frame, the height becomes WRAP_CONTENT instead of the measured pixel
                // value, so the view can still resize when its content changes.
                view.getLayoutParams().height = interpolatedTime == 1.0f ?
                        ViewGroup.LayoutParams.WRAP_CONTENT : (int) (height * interpolatedTime);
                view.requestLayout();
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        // The duration is one millisecond per dp. For example, 300 px at density 2.0 gives 150 ms.
        a.setDuration((int)
                (height / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }

    /**
     * The view must already have been measured, because the start height comes from its last
     * measurement.
     */
    public static void collapse(final View view) {
        final int height = view.getMeasuredHeight();

        Animation a = new Animation() {
            @Override
            protected void applyTransformation(float interpolatedTime, Transformation t) {
                if (interpolatedTime == 1.0f) {
                    view.setVisibility(View.GONE);
                } else {
                    // With a height of 200 at half time, the height becomes 200 - 100 = 100 px.
                    view.getLayoutParams().height =
                            height - (int) (height * interpolatedTime);
                    view.requestLayout();
                }
            }

            @Override
            public boolean willChangeBounds() {
                return true;
            }
        };

        a.setDuration((int)
                (height / view.getContext().getResources().getDisplayMetrics().density));
        view.startAnimation(a);
    }
}
