package tasks;

final class CancelNotifier implements Runnable {

    final CancelDispatcher owner;

    CancelNotifier(CancelDispatcher dispatcher) {
        this.owner = dispatcher;
    }

    @Override
    public final void run() {
        // Reads and calls the listener under the dispatcher's lock, like the other notifiers.
        synchronized (CancelDispatcher.getLock(this.owner)) {
            if (CancelDispatcher.getListener(this.owner) != null) {
                CancelDispatcher.getListener(this.owner).onCanceled();
            }
        }
    }
}
