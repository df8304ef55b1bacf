/*
 * Builds ByteString values from text by encoding it as UTF-8, so equal strings give equal
 * ByteStrings.
 */
package bytes;

import app.io.ByteString;

import java.nio.charset.StandardCharsets;

public final class ByteStrings {
    private ByteStrings() {
    }

    /**
     * The UTF-8 bytes of a string.
     */
    public static ByteString encode(String string) {
        return new ByteString(string.getBytes(StandardCharsets.UTF_8));
    }
}
