/*
 * Passes a task's failure to an OnFailureListener on a supplied executor. FailureNotifier later
 * reads the listener under this dispatcher's lock through the static accessors and hands it the
 * task's exception.
 */
package tasks;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

final class FailureDispatcher<TResult> implements OnCompleteListener<TResult> {
    private final Object lock = new Object();
    private final Executor executor;
    private OnFailureListener listener;

    public FailureDispatcher(Executor executor2, OnFailureListener listener2) {
        this.executor = executor2;
        this.listener = listener2;
    }
    static OnFailureListener getListener(FailureDispatcher dispatcher) {
        return dispatcher.listener;
    }
    static Object getLock(FailureDispatcher dispatcher) {
        return dispatcher.lock;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // Successful tasks are skipped and cancelled ones return early, so only tasks that ended
        // with an exception reach the listener.
        if (!task.isSuccessful()) {
            if (task.isCanceled()) {
                return;
            }
            // The lock is held only for the null check, so listener code runs on the executor
            // rather than on the completing thread; FailureNotifier repeats the check under the
            // same lock.
            synchronized (this.lock) {
                if (this.listener == null) {
                    return;
                }
            }
            this.executor.execute(new FailureNotifier(this, task));
        }
    }
}
