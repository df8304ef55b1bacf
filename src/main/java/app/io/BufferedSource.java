/*
 * Declares a buffered byte source that reads typed numbers, strings and byte strings, and also
 * serves as an NIO readable channel. Of its readers, readFully, readDecimalLong, readLong,
 * readShort, readHexadecimalUnsignedLong and readFullyInto declare EOFException, while the rest
 * declare no checked exception. Matching against a set of options goes through select with a
 * ByteStringChoices.
 */
package app.io;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

public interface BufferedSource extends Source, ReadableByteChannel {

    Buffer buffer();

    InputStream inputStream();

    void readFully(byte[] sink) throws EOFException;

    byte readByte();

    byte[] readByteArray();

    ByteString readByteString();

    ByteString readByteString(long byteCount);

    long readDecimalLong() throws EOFException;

    int readInt();

    long readLong() throws EOFException;

    short readShort() throws EOFException;

    String readString(Charset charset);

    String readUtf8();

    String readUtf8(long byteCount);

    long readHexadecimalUnsignedLong() throws EOFException;

    boolean request(long byteCount);

    void require(long byteCount);

    boolean exhausted();

    /**
     * peek returns the concrete BufferedSourceImpl class rather than this interface type.
     */
    BufferedSourceImpl peek();

    void readFullyInto(Buffer sink, long byteCount) throws EOFException;

    boolean rangeEquals(long offset, ByteString byteString);

    long readAll(Sink sink);

    void skip(long byteCount);

    int select(ByteStringChoices choices);
}
