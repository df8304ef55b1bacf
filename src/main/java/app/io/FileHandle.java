/*
 * Counts the streams open on a file behind one lock. source checks the closed flag, raises
 * openStreamCount and hands out a FileHandleSource, while close sets the flag. close reaches
 * onLastClose only when no stream is open at that moment; subclasses supply reading, sizing and
 * that final cleanup.
 */
package app.io;

import java.io.Closeable;
import java.io.IOException;
import java.util.concurrent.locks.ReentrantLock;

public abstract class FileHandle implements Closeable {
    public boolean closed;
    public final ReentrantLock lock = new ReentrantLock();
    public int openStreamCount;

    @Override
    public final void close() {
        this.lock.lock();
        try {
            // A second close returns early, so onLastClose cannot run twice from here.
            if (this.closed) {
                return;
            }
            this.closed = true;
            // With streams still open, close only sets the flag and skips onLastClose.
            if (this.openStreamCount != 0) {
                return;
            }
        } finally {
            this.lock.unlock();
        }
        // Runs after the lock is released, so the subclass cleanup does not execute while holding
        // it.
        onLastClose();
    }

    public final long size() throws IOException {
        this.lock.lock();
        try {
            if (this.closed) {
                throw new IllegalStateException("closed");
            }
        } finally {
            this.lock.unlock();
        }
        // Only the closed check is locked; protectedSize runs unlocked.
        return protectedSize();
    }

    public final FileHandleSource source(long fileOffset) {
        this.lock.lock();
        try {
            if (this.closed) {
                throw new IllegalStateException("closed");
            }
            this.openStreamCount++;
        } finally {
            this.lock.unlock();
        }
        return new FileHandleSource(this, fileOffset);
    }

    public abstract void onLastClose();

    public abstract int readAt(long fileOffset, byte[] array, int arrayOffset, int byteCount);

    public abstract long protectedSize() throws IOException;
}
