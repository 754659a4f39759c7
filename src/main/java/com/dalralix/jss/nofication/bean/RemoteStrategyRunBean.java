package com.dalralix.jss.nofication.bean;

import java.util.Date;

/**
 * A remote strategy process was started for a run request.
 */
public class RemoteStrategyRunBean {

    private final String requestId;
    private final String pid;
    private final Date when;

    /**
     * @param requestId id of the run request
     * @param pid id of the started remote process
     * @param when when the server started it
     */
    public RemoteStrategyRunBean(String requestId, String pid, Date when) {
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
        return "RemoteStrategyRunBean[requestId=" + requestId + ", pid=" + pid + ", when=" + when + "]";
    }
}
