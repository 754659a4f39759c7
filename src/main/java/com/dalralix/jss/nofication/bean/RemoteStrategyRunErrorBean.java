package com.dalralix.jss.nofication.bean;

import java.util.Date;

/**
 * A run request for a remote strategy failed.
 */
public class RemoteStrategyRunErrorBean {

    private final String requestId;
    private final String errorMessage;
    private final Date when;

    /**
     * @param requestId id of the run request
     * @param errorMessage the server's reason
     * @param when when it failed
     */
    public RemoteStrategyRunErrorBean(String requestId, String errorMessage, Date when) {
        this.requestId = requestId;
        this.errorMessage = errorMessage;
        this.when = when;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public Date getWhen() {
        return when;
    }

    @Override
    public String toString() {
        return "RemoteStrategyRunErrorBean[requestId=" + requestId + ", errorMessage=" + errorMessage + ", when=" + when + "]";
    }
}
