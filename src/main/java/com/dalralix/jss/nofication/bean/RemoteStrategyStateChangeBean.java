package com.dalralix.jss.nofication.bean;

import java.util.Date;

/**
 * The state of a remote strategy process changed.
 */
public class RemoteStrategyStateChangeBean {

    private final String pid;
    private final String state;
    private final Date when;

    /**
     * @param pid id of the remote process
     * @param state its new state as named by the server
     * @param when when it changed
     */
    public RemoteStrategyStateChangeBean(String pid, String state, Date when) {
        this.pid = pid;
        this.state = state;
        this.when = when;
    }

    public String getPid() {
        return pid;
    }

    public String getState() {
        return state;
    }

    public Date getWhen() {
        return when;
    }

    @Override
    public String toString() {
        return "RemoteStrategyStateChangeBean[pid=" + pid + ", state=" + state + ", when=" + when + "]";
    }
}
