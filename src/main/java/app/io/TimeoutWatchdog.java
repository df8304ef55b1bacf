/*
 * Background thread that loops, taking AsyncTimeout's shared lock and waiting in
 * TimeoutQueue.awaitTimeout, then calling timedOut on the result after unlocking. It stops once
 * the wait returns the current head, clearing the head first.
 */
package app.io;

import java.util.concurrent.locks.Lock;

public final class TimeoutWatchdog extends Thread {
    @Override
    public final void run() {
        while (true) {
            try {
                Lock lock = AsyncTimeout.getLock();
                lock.lock();
                AsyncTimeout timedOut;
                try {
                    timedOut = TimeoutQueue.awaitTimeout();
                    // getting the head back ends this watchdog
                    if (timedOut == AsyncTimeout.getHead()) {
                        AsyncTimeout.setHead(null);
                        return;
                    }
                } finally {
                    lock.unlock();
                }
                // A null result means nothing to fire on this pass; the callback runs outside the
                // lock so it never holds it.
                if (timedOut != null) {
                    timedOut.timedOut();
                }
            } catch (InterruptedException unused) {
            }
        }
    }

    public TimeoutWatchdog(String name) {
        super(name);
    }
}
