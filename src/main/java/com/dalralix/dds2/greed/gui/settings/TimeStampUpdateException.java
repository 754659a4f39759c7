/*
 * Unchecked exception wrapping a message and a cause, so throwing it needs no throws clause.
 */
package com.dalralix.dds2.greed.gui.settings;

public class TimeStampUpdateException  extends RuntimeException {

    private static final long serialVersionUID = 1L;
    
    public TimeStampUpdateException(String message, Throwable cause) {
        super(message,cause);
    }

}
