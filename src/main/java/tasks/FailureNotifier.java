package tasks;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.tasks.Task;

final class FailureNotifier implements Runnable {
    final FailureDispatcher owner;

    final Task task;

    FailureNotifier(FailureDispatcher dispatcher, Task task2) {
        this.owner = dispatcher;
        this.task = task2;
    }

    @Override
    public final void run() {
        // Runs on the dispatcher's executor; the listener is read and called under the
        // dispatcher's lock, and the task's exception goes through Preconditions.checkNotNull first.
        synchronized (FailureDispatcher.getLock(this.owner)) {
            FailureDispatcher dispatcher = this.owner;
            if (FailureDispatcher.getListener(dispatcher) != null) {
                FailureDispatcher.getListener(dispatcher).onFailure(Preconditions.checkNotNull(this.task.getException()));
            }
        }
    }
}
