/*
 * Asks the platform for several runtime permissions and reports each one as granted or not. Before
 * launching, getSynchronousResult checks the current grants and answers at once when the input is
 * empty or every permission is already held. Otherwise createIntent delegates to the shared
 * Companion factory for the REQUEST_PERMISSIONS intent. parseResult pairs the returned names with
 * their grant codes in a map.
 */
package app.contract;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.collections.MapsKt;

import kotlin.Pair;
import kotlin.TuplesKt;

public final class RequestMultiplePermissions extends ActivityResultContract<String[], Map<String, Boolean>> {
    /**
     * Shared factory instance that createIntent delegates to when building the request intent.
     */
    public static final PermissionsIntentFactory Companion = new PermissionsIntentFactory(null);

    @Override
    public ActivityResultContract.SynchronousResult<Map<String, Boolean>> getSynchronousResult(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        // An empty request is answered at once with an empty map, without launching anything.
        if (!(input.length == 0)) {
            boolean allGranted = false;
            // Stops at the first permission not granted, so allGranted ends true only if every
            // check returned 0, the platform's granted value.
            for (String permission : input) {
                if ((androidx.core.content.ContextCompat.checkSelfPermission(context, permission) == 0)) {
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
            // Sizes the map for the input but never below 16; e.g. three permissions give
            // mapCapacity 5, raised to 16.
            int capacity = kotlin.ranges.RangesKt.coerceAtLeast(MapsKt.mapCapacity(input.length), 16);
            LinkedHashMap linkedHashMap = new LinkedHashMap(capacity);
            for (String permission : input) {
                Pair pair = TuplesKt.to(permission, Boolean.TRUE);
                linkedHashMap.put(pair.getFirst(), pair.getSecond());
            }
            return new ActivityResultContract.SynchronousResult<>(linkedHashMap);
        }
        Map map = MapsKt.emptyMap();
        return new ActivityResultContract.SynchronousResult<>(map);
    }

    @Override
    public Map<String, Boolean> parseResult(int resultCode, Intent intent) {
        Map map = MapsKt.emptyMap();
        // A failed or cancelled reply, a missing intent or missing extras all yield an empty map
        // rather than null.
        if (resultCode != Activity.RESULT_OK) {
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
        // Grant code 0 becomes true and any other code false, keeping the order of the array.
        for (int grantResult : intArrayExtra) {
            collection.add(Boolean.valueOf(grantResult == 0));
        }
        // Names and booleans are paired by position, and zip stops at the shorter list; e.g.
        // [CAMERA, RECORD_AUDIO] with [0, -1] gives {CAMERA=true, RECORD_AUDIO=false}.
        return MapsKt.toMap(kotlin.collections.CollectionsKt.zip(kotlin.collections.ArraysKt.filterNotNull(stringArrayExtra), collection));
    }

    @Override
    public Intent createIntent(Context context, String[] input) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(input, "input");
        return Companion.createIntent(input);
    }

    public static final class PermissionsIntentFactory {
        private PermissionsIntentFactory() {
        }

        public final Intent createIntent(String[] input) {
            Intrinsics.checkNotNullParameter(input, "input");
            Intent intent = new Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS").putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input);
            Intrinsics.checkNotNullExpressionValue(intent, "Intent(ACTION_REQUEST_PE\u2026EXTRA_PERMISSIONS, input)");
            return intent;
        }

        public PermissionsIntentFactory(DefaultConstructorMarker marker) {
            this();
        }
    }
}
