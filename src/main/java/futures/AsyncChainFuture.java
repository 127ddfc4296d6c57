/*
 * Chains an input future through an asynchronous function. When run, it takes the input's value,
 * applies the function to get a second future, and completes itself with that future's outcome.
 * cancel, get and run coordinate through three things: a one-slot queue carrying the cancel flag,
 * a latch released when run finishes, and the volatile next future. Blocking gets wait for the
 * input, then the latch, then the next future, and only then read the result from the inherited
 * completer-backed future, so get blocks until run has executed.
 */
package futures;

import androidx.core.util.Preconditions;

import java.lang.reflect.UndeclaredThrowableException;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

class AsyncChainFuture<I, O> extends ResolvableFuture<O> implements Runnable {
    /**
     * cancel puts its mayInterruptIfRunning flag here after the first successful cancel. run takes
     * it when it sees cancellation after the function returned, so the next future is cancelled
     * with the caller's flag.
     */
    private final BlockingQueue<Boolean> cancelSignal = new LinkedBlockingQueue<>(1);

    /**
     * Released once, in run's finally block. get waits on it so that it reads nextFuture only
     * after run has set it or finished.
     */
    private final CountDownLatch doneLatch = new CountDownLatch(1);

    /**
     * The future returned by the function, kept so that it can be cancelled.
     */
    volatile u6.a_2<? extends O> nextFuture;
    /**
     * Both are cleared when run ends, which is why readers copy them into locals and test for
     * null.
     */
    private AsyncFunction<? super I, ? extends O> function;
    private u6.a_2<? extends I> inputFuture;

    AsyncChainFuture(AsyncFunction<? super I, ? extends O> function, u6.a_2<? extends I> future) {
        this.function = Preconditions.checkNotNull(function);
        this.inputFuture = Preconditions.checkNotNull(future);
    }

    /**
     * Retries the put after each interrupt and restores the thread's interrupt flag afterwards, so
     * the put cannot be skipped and the interrupt is not lost.
     */
    private <E> void putUninterruptibly(BlockingQueue<E> queue, E element) {
        boolean wasInterrupted = false;
        try {
            while (true) {
                try {
                    queue.put(element);
                    break;
                } catch (InterruptedException ignore) {
                    wasInterrupted = true;
                }
            }
        } finally {
            if (wasInterrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    /**
     * Like putUninterruptibly, this keeps waiting through interrupts and re-asserts the interrupt
     * flag before returning the element.
     */
    private <E> E takeUninterruptibly(BlockingQueue<E> queue) {
        boolean wasInterrupted = false;
        try {
            while (true) {
                try {
                    return queue.take();
                } catch (InterruptedException ignore) {
                    wasInterrupted = true;
                }
            }
        } finally {
            if (wasInterrupted) {
                Thread.currentThread().interrupt();
            }
        }
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        // Only a winning cancel signals. The flag goes into the queue before the chain is
        // cancelled, so run, if it sees isCancelled, finds a value to take. Both chained futures
        // are cancelled, and either may be null.
        if (super.cancel(mayInterruptIfRunning)) {
            // Unblock the Future that is already running (in run()), if any.
            putUninterruptibly(cancelSignal, mayInterruptIfRunning);
            // And cancel the future chain.
            cancelFuture(inputFuture, mayInterruptIfRunning);
            cancelFuture(nextFuture, mayInterruptIfRunning);
            return true;
        }
        return false;
    }

    @Override
    public O get() throws InterruptedException, ExecutionException {
        // An input failure surfaces here as the input's own ExecutionException, before the latch
        // is awaited.
        if (!isDone()) {
            final u6.a_2<? extends I> input = inputFuture;
            if (input != null) {
                // Make sure the input future get completed.
                input.get();
            }
            doneLatch.await();
            final u6.a_2<? extends O> next = nextFuture;
            if (next != null) {
                // Make sure the next future get completed.
                next.get();
            }
        }
        return super.get();
    }

    @Override
    public void run() {
        try {
            I value;
            // A cancelled input cancels this future; a failed input passes its cause on as this
            // future's failure.
            try {
                value = f_2.e(inputFuture);
            } catch (CancellationException e) {
                // Cancel this future when the input future was cancelled.
                cancel(false);
                return;
            } catch (ExecutionException e) {
                setException(e.getCause());
                return;
            }

            final u6.a_2<? extends O> next = function.apply(value);
            // The next future is published before checking cancellation, so a concurrent cancel
            // can also reach it.
            nextFuture = next;
            if (isCancelled()) {
                // The take blocks until cancel has put its flag. This covers the window between
                // super.cancel succeeding and the flag arriving.
                next.cancel(takeUninterruptibly(cancelSignal));
                nextFuture = null;
                return;
            }
            // The listener copies the next future's value, failure or cancellation into this
            // future, then clears nextFuture.
            next.c(new Runnable() {
                @Override
                public void run() {
                    try {
                        try {
                            set(f_2.e(next));
                        } catch (ExecutionException e) {
                            setException(e.getCause());
                        } catch (CancellationException e) {
                            cancel(false);
                        }
                    } finally {
                        nextFuture = null;
                    }
                }
            }, w.a_2.a());
        } catch (UndeclaredThrowableException e) {
            setException(e.getCause());
        } catch (Exception e) {
            setException(e);
        } catch (Error e) {
            setException(e);
        } finally {
            // These steps run on every path, so waiting get calls are released even when the
            // function throws.
            function = null;
            inputFuture = null;
            doneLatch.countDown();
        }
    }

    @Override
    public O get(long timeout, TimeUnit unit)
            throws TimeoutException, ExecutionException, InterruptedException {
        if (!isDone()) {
            // The budget is kept in nanoseconds; 2 SECONDS becomes 2,000,000,000 ns.
            if (unit != TimeUnit.NANOSECONDS) {
                timeout = TimeUnit.NANOSECONDS.convert(timeout, unit);
                unit = TimeUnit.NANOSECONDS;
            }
            final u6.a_2<? extends I> input = inputFuture;
            if (input != null) {
                // Make sure the input future has completed within this time budget.
                long start = System.nanoTime();
                input.get(timeout, unit);
                // Time spent on the input is taken off the budget. With a 2 s budget and an input
                // that takes 0.5 s, the latch gets the remaining 1.5 s. Elapsed time is clamped at
                // zero, so the budget never grows.
                long elapsedNanos = Math.max(0L, System.nanoTime() - start);
                timeout -= elapsedNanos;
            }
            long start = System.nanoTime();
            if (!doneLatch.await(timeout, unit)) {
                // Expired.
                throw new TimeoutException();
            }
            // The latch wait is also deducted, so the next future and the final read share what is
            // left.
            long elapsedNanos = Math.max(0L, System.nanoTime() - start);
            timeout -= elapsedNanos;
            final u6.a_2<? extends O> next = nextFuture;
            if (next != null) {
                // Make sure the next future has completed within this time budget.
                next.get(timeout, unit);
            }
        }
        return super.get(timeout, unit);
    }

    /**
     * Tolerates null because inputFuture is cleared after run and nextFuture is null before the
     * function returns and after completion.
     */
    private void cancelFuture(Future<?> future, boolean mayInterruptIfRunning) {
        if (future != null) {
            future.cancel(mayInterruptIfRunning);
        }
    }
}
