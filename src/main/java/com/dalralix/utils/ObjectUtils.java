package com.dalralix.utils;

/**
 * Small null-safe checks shared by the configuration code.
 */
public final class ObjectUtils {

    private ObjectUtils() {
    }

    /**
     * @return true for null or a string of length 0 (blanks count as content)
     */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
