package com.dalralix.jss.nofication.bean;

import com.dalralix.dds3.transport.msg.jss.StrategyParameter;

import java.util.Collection;

/**
 * The live parameters of a running remote strategy process.
 */
public class RemoteStrategyLiveParametersBean {

    private final String requestId;
    private final String pid;
    private final Collection<StrategyParameter> parameters;

    /**
     * @param requestId id of the parameters request
     * @param pid id of the remote process
     * @param parameters its current parameters
     */
    public RemoteStrategyLiveParametersBean(String requestId, String pid, Collection<StrategyParameter> parameters) {
        this.requestId = requestId;
        this.pid = pid;
        this.parameters = parameters;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getPid() {
        return pid;
    }

    public Collection<StrategyParameter> getParameters() {
        return parameters;
    }

    @Override
    public String toString() {
        return "RemoteStrategyLiveParametersBean[requestId=" + requestId + ", pid=" + pid + ", parameters=" + parameters + "]";
    }
}
