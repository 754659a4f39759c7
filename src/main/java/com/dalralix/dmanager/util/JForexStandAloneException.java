/*
 * Unchecked exception, so it need not be declared; Transaction wraps lock and file errors in it
 * only to log them with the cause kept.
 */
package com.dalralix.dmanager.util;

public class JForexStandAloneException extends RuntimeException {
    
    private static final long serialVersionUID = 1L;

    public JForexStandAloneException() {
	super();
    }

    public JForexStandAloneException(Throwable cause) {
	super(cause);
    }

    public JForexStandAloneException(String message) {
	super(message);
    }

    public JForexStandAloneException(String message, Throwable cause) {
	super(message, cause);
    }

}
