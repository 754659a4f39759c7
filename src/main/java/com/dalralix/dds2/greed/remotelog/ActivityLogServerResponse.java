package com.dalralix.dds2.greed.remotelog;

import java.util.Collections;
import java.util.Map;

/**
 * The activity log server's answer to a batch: HTTP code, status ("OK" or "HAVE ERRORS") and the
 * refused messages by id. The no-argument form stands for a batch that could not be sent.
 */
public class ActivityLogServerResponse {

    private final int httpResponseCode;
    private final String status;
    private final Map<String, ActivityLogErrorEntry> activityLogErrorEntries;

    public ActivityLogServerResponse() {
        this(0, null, null);
    }

    public ActivityLogServerResponse(int httpResponseCode, Map<String, ActivityLogErrorEntry> activityLogErrorEntries) {
        this(httpResponseCode, null, activityLogErrorEntries);
    }

    public ActivityLogServerResponse(int httpResponseCode, String status, Map<String, ActivityLogErrorEntry> activityLogErrorEntries) {
        this.httpResponseCode = httpResponseCode;
        this.status = status;
        this.activityLogErrorEntries = activityLogErrorEntries;
    }

    /** HTTP 200 with status OK. */
    public boolean allMessagesSuccesfullySent() {
        return httpResponseCode == 200 && "OK".equalsIgnoreCase(status);
    }

    /** HTTP 200 with status HAVE ERRORS: the listed messages were refused, the others taken. */
    public boolean someMessagesNotSent() {
        return httpResponseCode == 200 && "HAVE ERRORS".equalsIgnoreCase(status) && activityLogErrorEntries != null;
    }

    public Map<String, ActivityLogErrorEntry> getActivityLogErrorEntries() {
        return activityLogErrorEntries == null ? Collections.<String, ActivityLogErrorEntry>emptyMap() : activityLogErrorEntries;
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }
}
