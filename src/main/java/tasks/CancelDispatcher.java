/*
 * Acts as a task completion listener that forwards a cancellation to an OnCanceledListener on a
 * given executor. CancelNotifier receives this dispatcher and reaches the listener and the lock
 * through the static accessors.
 */
package tasks;

import com.google.android.gms.tasks.OnCanceledListener;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.concurrent.Executor;

final class CancelDispatcher<TResult> implements OnCompleteListener<TResult> {
    private final Object lock = new Object();
    private final Executor executor;
    private OnCanceledListener listener;

    public CancelDispatcher(Executor executor, OnCanceledListener listener2) {
        this.executor = executor;
        this.listener = listener2;
    }
    static OnCanceledListener getListener(CancelDispatcher dispatcher) {
        return dispatcher.listener;
    }
    static Object getLock(CancelDispatcher dispatcher) {
        return dispatcher.lock;
    }

    @Override
    public final void onComplete(Task<TResult> task) {
        // Successful and failed completions are ignored; only cancellation is dispatched.
        if (!task.isCanceled()) {
            return;
        }
        // The listener is read under the lock, but the notifier runs later on the executor, so
        // this null check only decides whether anything is scheduled.
        synchronized (this.lock) {
            if (this.listener == null) {
                return;
            }
        }
        this.executor.execute(new CancelNotifier(this));
    }
}
