package com.dalralix.jss.nofication.bean;

import java.util.Map;

/**
 * The user's properties kept by the remote strategy server, sent after they changed.
 */
public class RemoteUserPropertiesChangeBean {

    private final Map<String, String> properties;

    /**
     * @param properties the whole set of user properties, name to value; may be null or empty
     */
    public RemoteUserPropertiesChangeBean(Map<String, String> properties) {
        this.properties = properties;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[properties=" + properties + "]";
    }
}
