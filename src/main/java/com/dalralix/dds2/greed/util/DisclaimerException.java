/*
 * Unchecked exception with a message and an optional cause, so callers need not declare or catch
 * it.
 */
package com.dalralix.dds2.greed.util;

public class DisclaimerException extends RuntimeException {
    
    private static final long serialVersionUID = 1L;

    public DisclaimerException(String message) {
        super(message);
    }
    
    public DisclaimerException(String message, Throwable cause) {
        super(message, cause);
    }
}
