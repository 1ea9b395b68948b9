package com.sy277.sdk.encrypt;

/**
 * Standard Base64 (RFC 4648 alphabet with padding, no line breaks).
 */
public class Base64 {
    public static byte[] encodeBase64(byte[] data) {
        // NO_WRAP keeps the output on one line, with no newlines.
        return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
    }
}
