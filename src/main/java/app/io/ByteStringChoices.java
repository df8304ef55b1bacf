/*
 * Read-only list over an array of ByteString options, paired with an int directory array; both
 * arrays are kept by reference as passed in.
 */
package app.io;

import kotlin.collections.AbstractList;

import java.util.RandomAccess;

public final class ByteStringChoices extends AbstractList implements RandomAccess {
    public final int[] directory;
    public final ByteString[] segments;

    public ByteStringChoices(ByteString[] segments, int[] directory) {
        this.segments = segments;
        this.directory = directory;
    }

    /**
     * Arguments that are not a ByteString, null included, are reported absent without scanning.
     */
    @Override
    public final boolean contains(Object obj) {
        if (obj instanceof ByteString) {
            return super.contains(obj);
        }
        return false;
    }

    @Override
    public final int getSize() {
        return this.segments.length;
    }

    @Override
    public final Object get(int i) {
        return this.segments[i];
    }

    @Override
    public final int indexOf(Object obj) {
        // A non-ByteString argument gives -1 at once; otherwise the inherited search returns the
        // first matching index.
        if (obj instanceof ByteString) {
            return super.indexOf(obj);
        }
        return -1;
    }

    @Override
    public final int lastIndexOf(Object obj) {
        if (obj instanceof ByteString) {
            return super.lastIndexOf(obj);
        }
        return -1;
    }
}
