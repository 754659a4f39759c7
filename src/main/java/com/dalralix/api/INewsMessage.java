package com.dalralix.api;

/**
 * A news story (or calendar event) received from the news server.
 */
public interface INewsMessage {

    /** What to do with the story in a list. */
    enum Action {
        INSERT, UPDATE, DELETE
    }

    String getId();

    String getHeader();

    /** Text of the story; null when only the header was received. */
    String getContent();

    /** Publish time, ms since the epoch. */
    long getPublishDate();

    boolean isHot();

    Action getAction();
}
