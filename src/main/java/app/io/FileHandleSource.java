package app.io;

import java.util.concurrent.locks.ReentrantLock;

/**
 * Reads a FileHandle from an offset on; closing it counts the handle's open streams down.
 */
public final class FileHandleSource implements Source {
    private final FileHandle fileHandle;
    private long position;
    private boolean closed;

    public FileHandleSource(FileHandle fileHandle, long position) {
        this.fileHandle = fileHandle;
        this.position = position;
    }

    @Override
    public long read(Buffer sink, long byteCount) {
        if (closed) {
            throw new IllegalStateException("closed");
        }
        byte[] bytes = new byte[(int) Math.min(byteCount, 8192)];
        int read = fileHandle.readAt(position, bytes, 0, bytes.length);
        if (read == -1) {
            return -1;
        }
        sink.write(bytes, 0, read);
        position += read;
        return read;
    }

    @Override
    public Timeout timeout() {
        return Timeout.NONE;
    }

    @Override
    public void close() {
        if (closed) {
            return;
        }
        closed = true;
        ReentrantLock lock = fileHandle.lock;
        lock.lock();
        try {
            fileHandle.openStreamCount--;
            // The handle is released by whichever comes last: its own close or its last source's.
            if (fileHandle.openStreamCount != 0 || !fileHandle.closed) {
                return;
            }
        } finally {
            lock.unlock();
        }
        fileHandle.onLastClose();
    }
}
