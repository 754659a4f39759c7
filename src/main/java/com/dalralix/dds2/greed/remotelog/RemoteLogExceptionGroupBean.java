package com.dalralix.dds2.greed.remotelog;

/**
 * The group a logged exception belongs to (e.g. "network", "charts"), so the service can count
 * them together.
 */
public class RemoteLogExceptionGroupBean {

    private final String exceptionGroupName;

    public RemoteLogExceptionGroupBean(String exceptionGroupName) {
        this.exceptionGroupName = exceptionGroupName;
    }

    public String getExceptionGroupName() {
        return exceptionGroupName;
    }

    public boolean isEmpty() {
        return exceptionGroupName == null || exceptionGroupName.trim().isEmpty();
    }
}
