package com.dalralix.api;

/**
 * Exception thrown by the trading API when a request can not be done.
 */
public class JFException extends Exception {

    private static final long serialVersionUID = 1L;

    public JFException(String message) {
        super(message);
    }

    public JFException(Throwable cause) {
        super(cause);
    }

    public JFException(String message, Throwable cause) {
        super(message, cause);
    }
}
