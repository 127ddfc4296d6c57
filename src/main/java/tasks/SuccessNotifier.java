/*
 * A Runnable that runs on the dispatcher's executor and calls the dispatcher's success listener
 * with the task's result.
 */
package tasks;

import com.google.android.gms.tasks.Task;

final class SuccessNotifier implements Runnable {

    final Task task;
    final SuccessDispatcher owner;

    SuccessNotifier(SuccessDispatcher dispatcher, Task task) {
        this.owner = dispatcher;
        this.task = task;
    }

    @Override
    public final void run() {
        // The listener is checked again under the lock because the earlier check ran on another
        // thread before scheduling.
        synchronized (SuccessDispatcher.getLock(this.owner)) {
            if (SuccessDispatcher.getListener(owner) != null) {
                SuccessDispatcher.getListener(owner).onSuccess(this.task.getResult());
            }
        }
    }
}
