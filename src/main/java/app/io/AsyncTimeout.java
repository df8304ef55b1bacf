package app.io;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * A timeout that a TimeoutWatchdog thread fires once its deadline passes. Entered timeouts form a
 * queue sorted by deadline behind a sentinel head; the queue is guarded by one shared lock.
 */
public class AsyncTimeout extends Timeout {
    static final long IDLE_TIMEOUT_NANOS = TimeUnit.SECONDS.toNanos(1);

    private static final ReentrantLock lock = new ReentrantLock();
    static final Condition condition = lock.newCondition();
    private static AsyncTimeout head;

    AsyncTimeout next;
    long deadlineNanos;
    private boolean inQueue;

    public static Lock getLock() {
        return lock;
    }

    public static AsyncTimeout getHead() {
        return head;
    }

    public static void setHead(AsyncTimeout timeout) {
        head = timeout;
    }

    /**
     * Called on the watchdog thread once the deadline has passed.
     */
    public void timedOut() {
    }

    /**
     * Enters the queue with a deadline timeoutNanos from now, starting a watchdog when none runs.
     */
    public final void enter(long timeoutNanos) {
        lock.lock();
        try {
            if (inQueue) {
                throw new IllegalStateException("Unbalanced enter/exit");
            }
            inQueue = true;
            if (head == null) {
                head = new AsyncTimeout();
                TimeoutWatchdog watchdog = new TimeoutWatchdog("Okio Watchdog");
                watchdog.setDaemon(true);
                watchdog.start();
            }
            deadlineNanos = System.nanoTime() + timeoutNanos;
            AsyncTimeout prev = head;
            while (prev.next != null && prev.next.deadlineNanos - deadlineNanos <= 0) {
                prev = prev.next;
            }
            next = prev.next;
            prev.next = this;
            if (prev == head) {
                // The watchdog waits for the old first deadline; wake it for this earlier one.
                condition.signal();
            }
        } finally {
            lock.unlock();
        }
    }

    /**
     * Leaves the queue; returns true when the watchdog had already taken this timeout off it.
     */
    public final boolean exit() {
        lock.lock();
        try {
            if (!inQueue) {
                return false;
            }
            inQueue = false;
            for (AsyncTimeout prev = head; prev != null; prev = prev.next) {
                if (prev.next == this) {
                    prev.next = next;
                    next = null;
                    return false;
                }
            }
            return true;
        } finally {
            lock.unlock();
        }
    }
}
