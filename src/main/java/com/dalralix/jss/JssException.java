package com.dalralix.jss;

/**
 * Raised when a request to the remote strategy server (JSS) cannot be sent or is refused.
 */
public class JssException extends Exception {

    private static final long serialVersionUID = 1L;

    public JssException(String message) {
        super(message);
    }

    public JssException(String message, Throwable cause) {
        super(message, cause);
    }
}
