package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadFactory;

/**
 * Creates the executors that background work runs on.
 */
public interface ExecutorFactory {

    ExecutorService newThreadPool(int maxThreads, ThreadFactory threadFactory, TaskCallback callback);

    ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory, TaskCallback callback);
}
