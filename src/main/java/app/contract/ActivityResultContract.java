/*
 * Abstract base over the AndroidX contract that redeclares createIntent and parseResult as
 * abstract, so every subclass must supply both.
 */
package app.contract;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

public abstract class ActivityResultContract<I, O> extends androidx.activity.result.contract.ActivityResultContract<I, O> {

    public abstract Intent createIntent(Context context, I input);

    public abstract O parseResult(int resultCode, Intent intent);

    /**
     * The default gives no early answer (null), so the contract is launched through its intent as
     * usual.
     */
    public ActivityResultContract.SynchronousResult<O> getSynchronousResult(Context context, I input) {
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }
}
