package com.dalralix.jss.nofication.bean;

/**
 * Answer to a parameter change sent to a remote strategy process.
 */
public class RemoteStrategyUpdateBean {

    private final String requestId;
    private final String pid;
    private final boolean error;

    /**
     * @param requestId id of the change request
     * @param pid id of the remote process
     * @param error true when the change was refused
     */
    public RemoteStrategyUpdateBean(String requestId, String pid, boolean error) {
        this.requestId = requestId;
        this.pid = pid;
        this.error = error;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getPid() {
        return pid;
    }

    public boolean isError() {
        return error;
    }

    @Override
    public String toString() {
        return "RemoteStrategyUpdateBean[requestId=" + requestId + ", pid=" + pid + ", error=" + error + "]";
    }
}
