package app.io;

import java.util.concurrent.TimeUnit;

/**
 * The waiting step of TimeoutWatchdog; called with AsyncTimeout's lock held.
 */
final class TimeoutQueue {
    private TimeoutQueue() {
    }

    /**
     * Returns the expired timeout, taken off the queue; null when nothing has expired yet; the head
     * when the queue stayed empty for a whole idle wait.
     */
    static AsyncTimeout awaitTimeout() throws InterruptedException {
        AsyncTimeout head = AsyncTimeout.getHead();
        AsyncTimeout node = head.next;
        if (node == null) {
            long start = System.nanoTime();
            AsyncTimeout.condition.await(AsyncTimeout.IDLE_TIMEOUT_NANOS, TimeUnit.NANOSECONDS);
            return head.next == null && System.nanoTime() - start >= AsyncTimeout.IDLE_TIMEOUT_NANOS ? head : null;
        }
        long waitNanos = node.deadlineNanos - System.nanoTime();
        if (waitNanos > 0) {
            AsyncTimeout.condition.await(waitNanos, TimeUnit.NANOSECONDS);
            return null;
        }
        head.next = node.next;
        node.next = null;
        return node;
    }
}
