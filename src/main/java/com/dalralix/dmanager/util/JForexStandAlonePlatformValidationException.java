/*
 * Unchecked exception for platform validation failures; its four constructors hand message and
 * cause straight to RuntimeException, leaving either null when omitted.
 */
package com.dalralix.dmanager.util;

public class JForexStandAlonePlatformValidationException extends RuntimeException {
    
    private static final long serialVersionUID = 1L;

    public JForexStandAlonePlatformValidationException() {
	super();
    }

    public JForexStandAlonePlatformValidationException(Throwable cause) {
	super(cause);
    }

    public JForexStandAlonePlatformValidationException(String message) {
	super(message);
    }

    public JForexStandAlonePlatformValidationException(String message, Throwable cause) {
	super(message, cause);
    }
    
}
