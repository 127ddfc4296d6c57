package app.executor;

/**
 * Handed to an ExecutorFactory along with the thread factory when an executor is created.
 */
public interface TaskCallback {
}
