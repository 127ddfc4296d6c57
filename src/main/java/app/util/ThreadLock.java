/*
 * Lets threads block until a set number of unlock calls arrive. The shared LockCounter serves as
 * both the count and the monitor. unlock decrements it and wakes every waiter when it reaches
 * zero; waitForUnlock returns at once if it is already zero, or waits up to timeoutMillis. The
 * caller cannot tell whether the wait ended by unlock, timeout or interrupt.
 */
package app.util;

import app.log.AppLog;

/**
 * Countdown gate: waiters continue once unlock has run numberOfLocks times or the timeout passes.
 * The count is never reset, so each instance serves one round. A count of 0 starts unlocked.
 */
public class ThreadLock {
    private final String tag;
    private final long timeoutMillis;
    private final LockCounter counter;

    public ThreadLock(String tag, long timeoutMillis) {
        this(tag, 1, timeoutMillis);
    }

    public ThreadLock(String tag, int numberOfLocks, long timeoutMillis) {
        counter = new LockCounter(numberOfLocks);
        this.tag = tag;
        this.timeoutMillis = timeoutMillis;
    }

    public void unlock() {
        synchronized (counter) {
            if (counter.release()) {
                if (AppLog.isLoggingEnabled())
                    AppLog.debug("ThreadLock", String.format("unlock(%s) => unlocking", tag));
                // Waiters are woken only by a call that leaves the count at zero.
                counter.notifyAll();
            } else if (AppLog.isLoggingEnabled())
                AppLog.debug("ThreadLock", String.format("unlock(%s)", tag));
        }
    }

    public void waitForUnlock() {
        synchronized (counter) {
            try {
                if (counter.isZero()) {
                    if (AppLog.isLoggingEnabled())
                        AppLog.debug("ThreadLock", String.format("waitForUnlock(%s) => continue(already unlocked)", tag));
                } else {
                    if (AppLog.isLoggingEnabled())
                        AppLog.debug("ThreadLock", String.format("waitForUnlock(%s) => wait", tag));
                    // Object.wait treats 0 as no limit, so a timeoutMillis of 0 waits until
                    // notified.
                    counter.wait(timeoutMillis);
                    if (AppLog.isLoggingEnabled())
                        AppLog.debug("ThreadLock", String.format("waitForUnlock(%s) => continue", tag));
                }
            } catch (InterruptedException e) {
                // An interrupt is caught and logged like a timeout, and the method returns
                // normally.
                if (AppLog.isLoggingEnabled())
                    AppLog.debug("ThreadLock", String.format("waitForUnlock(%s) => continue(timeout)", tag));
            }
        }
    }

    private static class LockCounter {
        private int count;

        public LockCounter(int initialValue) {
            count = initialValue;
        }

        public boolean release() {
            // The count stops at zero, so extra unlock calls still return true and notify again.
            // With 2 locks, the first call leaves 1 and returns false; the second leaves 0 and
            // returns true.
            if (count > 0)
                count--;
            return count == 0;
        }

        public boolean isZero() {
            return count == 0;
        }
    }
}
