package com.dalralix.dds2.greed.model;

import java.io.Serializable;
import java.util.Date;

/**
 * One line of the platform's message log: when, what (in the user's language and in English for
 * the activity log) and how serious ("INFO", "WARNING", "ERROR", "FATAL").
 */
public class Notification implements Serializable {

    private static final long serialVersionUID = 1L;

    /** How the content of a connect message is given: as text or as a localization key. */
    public enum NotificationMessageType {
        PLAIN_TEXT,
        TRANSLATION_KEY
    }

    public static final String INFO = "INFO";
    public static final String WARNING = "WARNING";
    public static final String ERROR = "ERROR";
    public static final String FATAL = "FATAL";

    private final Date timestamp;
    private final String content;
    private String contentInEnglish;
    private String defaultContent;
    private String priority = INFO;

    public Notification(String content) {
        this(null, content);
    }

    /**
     * @param timestamp null means now
     */
    public Notification(Date timestamp, String content) {
        this.timestamp = timestamp == null ? new Date() : timestamp;
        this.content = content;
    }

    public Date getTimestamp() {
        return timestamp;
    }

    public String getContent() {
        return content;
    }

    /** The English text; the content itself when no translation was given. */
    public String getContentInEnglish() {
        return contentInEnglish == null ? content : contentInEnglish;
    }

    public void setContentInEnglish(String contentInEnglish) {
        this.contentInEnglish = contentInEnglish;
    }

    /** The text as the server sent it, before any localization; may be null. */
    public String getDefaultContent() {
        return defaultContent;
    }

    public void setDefaultContent(String defaultContent) {
        this.defaultContent = defaultContent;
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    @Override
    public String toString() {
        return priority + " " + timestamp + " " + content;
    }
}
