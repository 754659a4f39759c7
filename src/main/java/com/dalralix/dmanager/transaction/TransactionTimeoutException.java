/*
 * Checked exception for a lock wait that outlasts its timeout; the no-arg form leaves the message
 * null.
 */
package com.dalralix.dmanager.transaction;

public class TransactionTimeoutException extends Exception{
    
    private static final long serialVersionUID = 1L;

    public TransactionTimeoutException() {
		
    }

    public TransactionTimeoutException(String message) {
	super(message);
    }
}
