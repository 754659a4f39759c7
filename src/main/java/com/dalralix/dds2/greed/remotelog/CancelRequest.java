package com.dalralix.dds2.greed.remotelog;

/**
 * A stop request shared by the developer log's background parts.
 */
public class CancelRequest {

    private volatile boolean canceled;

    public void cancel() {
        canceled = true;
    }

    public boolean isCanceled() {
        return canceled;
    }
}
