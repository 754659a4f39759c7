package com.dalralix.dds2.greed.remotelog;

/**
 * Common to the remote logs.
 */
public interface IRemoteLog {

    /** Life of a remote log: started, then terminated for good. */
    enum RemoteLogState {
        STARTED,
        TERMINATED
    }
}
