package com.dalralix.dds4.common;

/**
 * Standard Base64 (RFC 4648, with padding) between bytes and text.
 */
public final class Base64 {

    private Base64() {
    }

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * @throws IllegalArgumentException when the text is not valid Base64
     */
    public static byte[] decode(String text) {
        return java.util.Base64.getDecoder().decode(text.trim());
    }
}
