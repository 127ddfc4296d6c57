/*
 * Opens the app-private preferences file named by the literal below only when call runs, so the
 * open can be deferred to an executor.
 */
package preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.concurrent.Callable;

final class SharedPrefsCallable implements Callable<SharedPreferences> {
    @Override
    public final SharedPreferences call() throws Exception {
        return context.getSharedPreferences("google_sdk_flags", Context.MODE_PRIVATE);
    }

    private final Context context;

    SharedPrefsCallable(Context context) {
        this.context = context;
    }
}
