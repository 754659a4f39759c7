/*
 * Argument checks that throw only when they fail, and take their messages from suppliers so that
 * no text is built on the success path. A null value raises NullPointerException, while a range or
 * condition failure raises IllegalArgumentException.
 */
package com.dalralix.holiday;

import java.util.function.Supplier;

class ValidationUtils {

    public static <T> void notNull(T value, Supplier<String> messageSupplier) {
        if (value == null) {
            throw new NullPointerException(messageSupplier.get());
        }
    }

    /**
     * Both bounds count as valid, so inclusiveBetween(12, 1, 12, ...) passes and 13 fails.
     */
    public static void inclusiveBetween(int value, int start, int end, Supplier<String> messageSupplier) {
        if (value < start || value > end) {
            throw new IllegalArgumentException(messageSupplier.get());
        }
    }

    public static void notTrue(boolean expression, Supplier<String> messageSupplier) {
        if (expression) {
            throw new IllegalArgumentException(messageSupplier.get());
        }
    }
    
}
