/*
 * Closable source contract: read takes a Buffer and a byte count and returns a long.
 */
package app.io;

import java.io.Closeable;

public interface Source extends Closeable {
    long read(Buffer sink, long byteCount);

    Timeout timeout();
}
