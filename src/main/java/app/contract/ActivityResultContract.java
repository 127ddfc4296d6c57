package app.contract;

import android.content.Context;
import android.content.Intent;

import kotlin.jvm.internal.Intrinsics;

/**
 * Turns an input into a launch Intent, and a result code plus returned Intent into an output.
 */
public abstract class ActivityResultContract<I, O> {

    public abstract Intent createIntent(Context context, I input);

    public abstract O parseResult(int resultCode, Intent intent);

    /**
     * The base version offers no immediate result (null); subclasses override it to answer without
     * launching.
     */
    public ActivityResultContract.SynchronousResult<O> createSynchronousResult(Context context, I input) {
        Intrinsics.checkNotNullParameter(context, "context");
        return null;
    }

    /**
     * Holds a result that is available without launching; the value may be null.
     */
    public static final class SynchronousResult<T> {

        private final T value;

        public SynchronousResult(T value) {
            this.value = value;
        }

        public final T getValue() {
            return this.value;
        }
    }
}
