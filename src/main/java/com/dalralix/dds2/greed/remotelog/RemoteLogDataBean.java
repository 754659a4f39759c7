/*
 * Holds one unchanging queue entry for the legacy activity log: an index, a JSON body and a
 * platform type.
 */
package com.dalralix.dds2.greed.remotelog;

import com.dalralix.json.JSONObject;

/**
 * One entry queued for the legacy activity log service.
 */
public class RemoteLogDataBean {

    private final long index;
    /**
     * RemoteLogSendingThread puts this object as one element of the DATA array it posts.
     */
    private final JSONObject jsonObject;
    private final String platformType;

    public RemoteLogDataBean(long index, JSONObject jsonObject, String platformType) {
        this.index = index;
        this.jsonObject = jsonObject;
        this.platformType = platformType;
    }

    public long getIndex() {
        return index;
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }

    public String getPlatformType() {
        return platformType;
    }
}
