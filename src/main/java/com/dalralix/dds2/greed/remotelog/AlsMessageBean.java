/*
 * Holds one structured activity log entry: a type, key and English text fixed at construction,
 * plus parameters added afterwards through chained addParameter calls and a changeable do-not-send
 * mark. getParameters hands out the bean's own map, so a caller that changes it changes the entry.
 */
package com.dalralix.dds2.greed.remotelog;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A structured activity log entry: type, translation key, English text and named parameters.
 * Entries marked "do not send" are kept local.
 */
public class AlsMessageBean {

    private final RemoteLogMessageType type;
    private final String key;
    private final String message;
    /**
     * LinkedHashMap keeps parameters in insertion order, so toString lists them as added; adding a
     * name again replaces its value but keeps its first position.
     */
    private final Map<String, Object> parameters = new LinkedHashMap<String, Object>();
    private boolean doNotSend;

    public AlsMessageBean(RemoteLogMessageType type, String key, String message) {
        this.type = type;
        this.key = key;
        this.message = message;
    }

    public RemoteLogMessageType getType() {
        return type;
    }

    public String getKey() {
        return key;
    }

    public String getMessage() {
        return message;
    }

    public AlsMessageBean addParameter(String name, Object value) {
        parameters.put(name, value);
        return this;
    }

    public Map<String, Object> getParameters() {
        return parameters;
    }

    public boolean isDoNotSend() {
        return doNotSend;
    }

    public void setDoNotSend(boolean doNotSend) {
        this.doNotSend = doNotSend;
    }

    @Override
    public String toString() {
        return type + " " + key + " " + message + " " + parameters;
    }
}
