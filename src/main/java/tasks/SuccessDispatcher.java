/*
 * Delivers a successful task's result to an OnSuccessListener on a supplied executor.
 * SuccessNotifier reads the listener under this dispatcher's lock and passes it task.getResult().
 */
package tasks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

final class SuccessDispatcher<TResult> implements OnCompleteListener<TResult> {
    private final Object lock = new Object();
    private final Executor executor;
    private OnSuccessListener<TResult> listener;

    public SuccessDispatcher(Executor executor2, OnSuccessListener<TResult> listener2) {
        this.executor = executor2;
        this.listener = listener2;
    }
    static OnSuccessListener getListener(SuccessDispatcher dispatcher) {
        return dispatcher.listener;
    }
    static Object getLock(SuccessDispatcher dispatcher) {
        return dispatcher.lock;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        synchronized (this.lock) {
            // Both conditions are tested under the lock; a failed or cancelled task, or a null
            // listener, means nothing is scheduled.
            if (this.listener == null || !task.isSuccessful()) {
                return;
            }
        }
        this.executor.execute(new SuccessNotifier(this, task));
    }
}
