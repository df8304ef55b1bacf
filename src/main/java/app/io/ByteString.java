/*
 * Wraps a byte array so that two values holding the same bytes are equal and hash alike, which
 * lets them act as map keys and be found by content in lookups such as IoTest's choices.
 */
package app.io;

import java.util.Arrays;

/**
 * Immutable bytes, equal to another ByteString holding the same bytes.
 */
public class ByteString {
    public static final ByteString EMPTY = new ByteString(new byte[0]);

    public final byte[] data;

    public ByteString(byte[] data) {
        this.data = data;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ByteString && Arrays.equals(((ByteString) other).data, data);
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(data);
    }
}
