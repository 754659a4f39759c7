package com.dalralix.jss.nofication.bean;

import java.util.Date;

/**
 * A remote strategy process was stopped.
 */
public class RemoteStrategyStopBean {

    private final String requestId;
    private final String pid;
    private final Date when;

    /**
     * @param requestId id of the stop request, null when the server stopped it itself
     * @param pid id of the stopped remote process
     * @param when when it stopped
     */
    public RemoteStrategyStopBean(String requestId, String pid, Date when) {
        this.requestId = requestId;
        this.pid = pid;
        this.when = when;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getPid() {
        return pid;
    }

    public Date getWhen() {
        return when;
    }

    @Override
    public String toString() {
        return "RemoteStrategyStopBean[requestId=" + requestId + ", pid=" + pid + ", when=" + when + "]";
    }
}
