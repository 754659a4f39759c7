/*
 * Unchecked exception used by the controller to log a full queue or a notification with no
 * content.
 */
package com.dalralix.dds2.greed.notification;

public class NotificationMessageException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    public NotificationMessageException(String message) {
        super(message);
    }

    public NotificationMessageException(String message, Throwable cause) {
        super(message, cause);
    }

}
