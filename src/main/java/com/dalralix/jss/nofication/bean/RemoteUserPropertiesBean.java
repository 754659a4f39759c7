package com.dalralix.jss.nofication.bean;

import java.util.Map;

/**
 * Answer to a request for the user's properties; on an error it carries no usable properties.
 */
public class RemoteUserPropertiesBean extends RemoteUserPropertiesChangeBean {

    private final boolean error;

    /**
     * @param properties the user properties, name to value
     * @param error true when the server could not answer the request
     */
    public RemoteUserPropertiesBean(Map<String, String> properties, boolean error) {
        super(properties);
        this.error = error;
    }

    public boolean isError() {
        return error;
    }

    @Override
    public String toString() {
        return "RemoteUserPropertiesBean[properties=" + getProperties() + ", error=" + error + "]";
    }
}
