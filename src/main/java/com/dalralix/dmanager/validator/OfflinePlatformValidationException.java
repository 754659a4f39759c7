/*
 * Checked exception carrying only an optional message and no other state of its own.
 */
package com.dalralix.dmanager.validator;

public class OfflinePlatformValidationException extends Exception {

    private static final long serialVersionUID = 1L;

    public OfflinePlatformValidationException() {}

    public OfflinePlatformValidationException(String message) {
        super(message);
    }
}
