/*
 * Holds the process-wide executor factory, which is a ThreadPoolProvider by default. getProvider
 * returns whichever factory is active.
 */
package app.executor;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutors {

    private static final ExecutorFactory defaultProvider = new ThreadPoolProvider();
    /**
     * Marked volatile so every thread sees the current factory.
     */
    private static volatile ExecutorFactory activeProvider = defaultProvider;

    public static ExecutorFactory getProvider() {
        return activeProvider;
    }

    private static class ThreadPoolProvider implements ExecutorFactory {

        public ExecutorService newThreadPool(int maxThreads, ThreadFactory threadFactory, TaskCallback callback) {
            // Core size and maximum size are equal and the queue is unbounded, so up to maxThreads
            // threads run and further tasks wait in the queue. allowCoreThreadTimeOut lets idle
            // threads end after 60 seconds.
            ThreadPoolExecutor executor = new ThreadPoolExecutor(
                    maxThreads, maxThreads,
                    60L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<>(),
                    threadFactory);
            executor.allowCoreThreadTimeOut(true);
            // The wrapper hides the ThreadPoolExecutor, so callers cannot cast it back and resize
            // it.
            return Executors.unconfigurableExecutorService(executor);
        }

        @Override
        public ExecutorService newSingleThreadExecutor(ThreadFactory threadFactory, TaskCallback callback) {
            return newThreadPool(1, threadFactory, callback);
        }
    }
}
