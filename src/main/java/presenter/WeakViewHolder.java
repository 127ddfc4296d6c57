/*
 * Holds a view weakly and hands it out only while it is usable. An Activity must be neither
 * finishing nor destroyed, and a Fragment must be added. attach must run before getActiveView,
 * because the reference is set only there.
 */
package presenter;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.lang.ref.WeakReference;

public class WeakViewHolder<ViewType extends BaseView> {

    /**
     * A weak reference does not keep the view from being garbage-collected; once it is collected,
     * get() yields null.
     */
    private WeakReference<ViewType> mViewReference;

    // Returns null when the view is gone or no longer usable; the messages are built but not logged.
    public ViewType getActiveView() {
        BaseView view = mViewReference.get();
        // A collected view is null, fails both instanceof tests and comes back as null from the
        // final return.
        if (view instanceof Activity) {
            Activity activity = (Activity)view;
            if (activity.isFinishing()) {
                String.format("Activity %s is finishing.", activity.getClass().getCanonicalName());
                return null;
            }
            if (activity.isDestroyed()) {
                String.format("Activity %s is destroyed.", activity.getClass().getCanonicalName());
                return null;
            }
        }
        if (view instanceof Fragment) {
            Fragment f = (Fragment)view;
            if (!f.isAdded()) {
                String.format("Fragment %s is not added.", view.getClass().getCanonicalName());
                return null;
            }
        }
        // This is an unchecked cast; attach stored the referent as ViewType.
        return (ViewType) view;
    }

    public void attach(ViewType view) {
        mViewReference = new WeakReference<>(view);
    }
}
