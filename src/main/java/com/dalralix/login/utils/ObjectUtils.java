package com.dalralix.login.utils;

/**
 * Small checks on values.
 */
public class ObjectUtils {

    /**
     * @return true for null or ""
     */
    public static boolean isNullOrEmpty(String value) {
        return value == null || value.isEmpty();
    }
}
