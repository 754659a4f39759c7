package com.dalralix.jss.nofication.bean;

import java.util.Date;

/**
 * A request for, or change of, a remote strategy's live parameters failed.
 */
public class RemoteStrategyLiveParametersErrorBean {

    private final String requestId;
    private final String errorMessage;
    private final Date when;

    /**
     * @param requestId id of the request
     * @param errorMessage the server's reason
     * @param when when it failed
     */
    public RemoteStrategyLiveParametersErrorBean(String requestId, String errorMessage, Date when) {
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
        return "RemoteStrategyLiveParametersErrorBean[requestId=" + requestId + ", errorMessage=" + errorMessage + ", when=" + when + "]";
    }
}
