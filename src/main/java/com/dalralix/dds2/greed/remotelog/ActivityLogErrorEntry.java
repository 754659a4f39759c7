package com.dalralix.dds2.greed.remotelog;

/**
 * One message the activity log server refused: its id, the error code ("1" bad session, "3" drop
 * the message) and text.
 */
public class ActivityLogErrorEntry {

    private final String messageId;
    private final String code;
    private final String message;

    public ActivityLogErrorEntry(String messageId, String code, String message) {
        this.messageId = messageId;
        this.code = code;
        this.message = message;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
