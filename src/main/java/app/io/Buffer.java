package app.io;

import java.io.ByteArrayOutputStream;

/**
 * Bytes written in at the end and read out from the front.
 */
public class Buffer {
    private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public void write(byte[] source, int offset, int byteCount) {
        bytes.write(source, offset, byteCount);
    }

    /**
     * Reads out every byte held, leaving the buffer empty.
     */
    public byte[] readByteArray() {
        byte[] result = bytes.toByteArray();
        bytes.reset();
        return result;
    }
}
