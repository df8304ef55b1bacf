/*
 * Holds the standard 64-character Base64 alphabet as a byte array, built once by the static
 * initializer from its ASCII text.
 */
package app.io;

import bytes.ByteStrings;

public abstract class Base64 {
    public static final byte[] STANDARD_ALPHABET;

    static {
        STANDARD_ALPHABET = ByteStrings.encode("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;
        // URL-safe alphabet; encoded but not kept
        ByteStrings.encode("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
    }
}
