/*
 * Exception for news handling that can gather extra detail lines after it is created. getMessage
 * returns only the constructor message. toString adds every line collected through addMessage.
 */
package com.dalralix.dds2.greed.service.news;

public class NewsException extends Exception {

    private static final long serialVersionUID = 1L;
    private static final String NEW_LINE = System.getProperty("line.separator");

    /**
     * Per-instance buffer of extra lines, each prefixed with the platform line separator.
     */
    private final StringBuffer MESSAGE_BUFFER = new StringBuffer(2048);

    public NewsException(String message) {
        super(message);
    }

    public NewsException(Throwable clause) {
        super(clause);
    }

    public NewsException(String message, Throwable clause) {
        super(message, clause);
    }

    @Override
    public String toString() {
        String message = getMessage();
        String className = getClass().getName();
        // build on a copy so that repeated calls do not grow the buffer
        StringBuilder result = new StringBuilder(className);
        if (message != null) {
            result.append(":").append(message);
        }
        // For example, a message "x" with addMessage("a") gives the class name, ":x", a line
        // break, then "a".
        return result.append(MESSAGE_BUFFER).toString();
    }

    public void addMessage(String message) {
        MESSAGE_BUFFER.append(NEW_LINE).append(message);
    }

}
