/*
 * A future that forwards queries, listeners and cancellation to a delegate. The delegate either
 * wraps an existing future or, with the no-argument constructor, comes from c_2.a. In the second
 * case the callback captures a completer, which set and setException use to complete the future.
 * transform and transformAsync chain further work through static helpers and cast the result back.
 */
package futures;

import androidx.concurrent.futures.c_2;
import androidx.core.util.Preconditions;

import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class ResolvableFuture<V> implements u6.a_2<V> {
    private final u6.a_2<V> delegate;

    /**
     * Stays null for wrapped delegates, so set and setException return false there.
     */
    c_2.a_2<V> completer;

    ResolvableFuture(u6.a_2<V> delegate) {
        this.delegate = Preconditions.checkNotNull(delegate);
    }

    /**
     * Returns a ResolvableFuture unchanged instead of wrapping it again.
     */
    public static <V> ResolvableFuture<V> wrap(u6.a_2<V> delegate) {
        return delegate instanceof ResolvableFuture
                ? (ResolvableFuture) delegate
                : new ResolvableFuture<>(delegate);
    }

    /**
     * Returns false when there is no completer; otherwise returns the completer's own result.
     */
    boolean set(V value) {
        c_2.a_2<V> completer = this.completer;
        if (completer != null) {
            return completer.c(value);
        }
        return false;
    }

    boolean setException(Throwable throwable) {
        c_2.a_2<V> completer = this.completer;
        if (completer != null) {
            return completer.f(throwable);
        }
        return false;
    }

    @Override
    public V get() throws InterruptedException, ExecutionException {
        return delegate.get();
    }

    @Override
    public V get(long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return delegate.get(timeout, unit);
    }

    ResolvableFuture() {
        this.delegate =
                c_2.a(
                        new c_2.c_3<V>() {
                            @Override
                            public Object a(c_2.a_2<V> completer) {
                                // The callback may store a completer only once; a second call
                                // throws. The returned string labels the future with this object's
                                // toString.
                                Preconditions.checkState(
                                        ResolvableFuture.this.completer == null,
                                        "The result can only set once!");
                                ResolvableFuture.this.completer = completer;
                                return "FutureChain[" + ResolvableFuture.this + "]";
                            }
                        });
    }

    @Override
    public void c(Runnable listener, Executor executor) {
        delegate.c(listener, executor);
    }

    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        return delegate.cancel(mayInterruptIfRunning);
    }

    public final <T> ResolvableFuture<T> transform(
            final k.a_2<? super V, T> function, Executor executor) {
        return (ResolvableFuture<T>) f_2.o(this, function, executor);
    }

    public final <T> ResolvableFuture<T> transformAsync(
            final AsyncFunction<? super V, T> function, Executor executor) {
        return (ResolvableFuture<T>) f_2.p(this, function, executor);
    }

    @Override
    public boolean isCancelled() {
        return delegate.isCancelled();
    }

    @Override
    public boolean isDone() {
        return delegate.isDone();
    }
}
