package app.contract;

import android.content.Context;
import android.content.Intent;

import fh.g_2;
import fh.k_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.a0_2;

import vg.n_2;
import vg.s_2;

public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {
    public static final PermissionsIntentFactory Companion = new PermissionsIntentFactory(null);

    @Override
    public ActivityResultContract.SynchronousResult<Map<String, Boolean>> createSynchronousResult(Context context, String[] input) {
        k_2.f(context, "context");
        k_2.f(input, "input");
        // An empty request is answered at once with an empty map, without launching anything.
        if (!(input.length == 0)) {
            boolean allGranted = false;
            // Stops at the first permission whose check is not 0; then null is returned and the
            // request must be launched.
            for (String permission : input) {
                if ((androidx.core.content.a_2.a(context, permission) == 0)) {
                    allGranted = true;
                } else {
                    allGranted = false;
                }
                if (!allGranted) {
                    break;
                }
            }
            if (!allGranted) {
                return null;
            }
            int capacity = kh.d_2.c(a0_2.a(input.length), 16);
            LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
            // All permissions are already held, so each maps to TRUE in input order; duplicate
            // names collapse into one entry.
            for (String permission : input) {
                n_2 pair = s_2.a(permission, Boolean.TRUE);
                linkedHashMap.put(pair.c(), pair.e());
            }
            return new ActivityResultContract.SynchronousResult<>(linkedHashMap);
        }
        Map map = a0_2.d();
        ActivityResultContract.SynchronousResult<Map<String, Boolean>> synchronousResult = new ActivityResultContract.SynchronousResult<>(map);
        return synchronousResult;
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        Map map = a0_2.d();
        // A non-OK code, a missing Intent or either missing extra all yield an empty map.
        if (resultCode != -1) {
            return map;
        }
        if (intent == null) {
            return map;
        }
        String[] stringArrayExtra = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS");
        int[] intArrayExtra = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS");
        if (intArrayExtra == null || stringArrayExtra == null) {
            return map;
        }
        Collection collection = new ArrayList(intArrayExtra.length);
        // A grant code of 0 becomes true and anything else false, in the same order as the
        // returned permissions.
        for (int grantResult : intArrayExtra) {
            collection.add(Boolean.valueOf(grantResult == 0));
        }
        return a0_2.j(kotlin.collections.k_2.V(kotlin.collections.e_2.o(stringArrayExtra), collection));
    }

    @Override
    public Intent createIntent(Context context, String[] input) {
        k_2.f(context, "context");
        k_2.f(input, "input");
        // Only the permission list goes into the Intent; the context is checked but not used.
        return Companion.createIntent(input);
    }

    /**
     * Builds the request Intent under the same extra key that parseResult later reads back.
     */
    public static final class PermissionsIntentFactory {
        private PermissionsIntentFactory() {
        }

        public final Intent createIntent(String[] input) {
            k_2.f(input, "input");
            Intent intent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            k_2.e(intent, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
            return intent;
        }

        /**
         * Delegates to the private constructor; the argument is not used.
         */
        public PermissionsIntentFactory(g_2 marker) {
            this();
        }
    }
}
