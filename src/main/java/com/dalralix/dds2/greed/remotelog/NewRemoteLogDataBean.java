/*
 * Holds one entry queued for the activity log server. The JSON body and identity fields are set
 * once, while the server-time flag and console-printed mark are volatile so one thread can change
 * them while another reads the queue. TimeChangeListener reads the flag to decide whether to shift
 * the entry's PLATFORM_TIMESTAMP.
 */
package com.dalralix.dds2.greed.remotelog;

import com.dalralix.json.JSONObject;

/**
 * One entry queued for the activity log server: sequence number, JSON body, platform type, message
 * id, and whether its PLATFORM_TIMESTAMP is already server time.
 */
public class NewRemoteLogDataBean {

    private final long sequenceNumber;
    /**
     * The constructor keeps the caller's object itself, so TimeChangeListener rewrites
     * PLATFORM_TIMESTAMP in place while the entry waits in the queue.
     */
    private final JSONObject jsonObject;
    private final String platformType;
    private final String messageId;
    private volatile boolean serverTimeFlag;
    private volatile boolean printedToConsole;

    public NewRemoteLogDataBean(long sequenceNumber, JSONObject jsonObject, String platformType, String messageId,
            boolean serverTimeFlag) {
        this.sequenceNumber = sequenceNumber;
        this.jsonObject = jsonObject;
        this.platformType = platformType;
        this.messageId = messageId;
        this.serverTimeFlag = serverTimeFlag;
    }

    public long getSequenceNumber() {
        return sequenceNumber;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getPlatformType() {
        return platformType;
    }

    public String getMessageId() {
        return messageId;
    }

    public boolean isServerTimeFlag() {
        return serverTimeFlag;
    }

    public void setServerTimeFlag(boolean serverTimeFlag) {
        this.serverTimeFlag = serverTimeFlag;
    }

    public boolean isPrintedToConsole() {
        return printedToConsole;
    }

    public void setPrintedToConsole(boolean printedToConsole) {
        this.printedToConsole = printedToConsole;
    }
}
