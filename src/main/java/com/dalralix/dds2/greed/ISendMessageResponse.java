package com.dalralix.dds2.greed;

/**
 * The server's answer to a trading request: accepted or not, when, and why not.
 */
public interface ISendMessageResponse {

    boolean isOk();

    /** Server time of the answer in ms; null when not known. */
    Long getTimestamp();

    /** The reject reason; null when accepted. */
    String getReason();
}
