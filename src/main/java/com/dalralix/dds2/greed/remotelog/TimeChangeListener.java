/*
 * Shifts the PLATFORM_TIMESTAMP of RemoteLog's queued new-format entries that still hold local
 * time when the computer clock jumps. Entries flagged as server time are left alone, and each
 * change is made in place on the entry's shared JSON body.
 */
package com.dalralix.dds2.greed.remotelog;

import com.dalralix.time.SystemTimeChangeEvent;
import com.dalralix.time.SystemTimeChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps queued activity log entries right when the computer's clock jumps: entries still carrying
 * local time (not yet server time) are shifted by the jump.
 */
public class TimeChangeListener implements SystemTimeChangeListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(TimeChangeListener.class);

    private final RemoteLog remoteLog;

    public TimeChangeListener(RemoteLog remoteLog) {
        this.remoteLog = remoteLog;
    }

    @Override
    public void systemTimeChanged(SystemTimeChangeEvent event) {
        // Positive when the clock moved forward; e.g. expected 1,000,000 and actual 1,060,000 give
        // 60,000, so a stored "999000" becomes "1059000".
        long jump = event.getActualTime() - event.getExpectedTime();
        if (remoteLog.getNewMessagesToSend() == null) {
            return;
        }
        for (NewRemoteLogDataBean bean : remoteLog.getNewMessagesToSend()) {
            if (bean.isServerTimeFlag()) {
                continue;
            }
            String timestamp = bean.getJsonObject().getString("PLATFORM_TIMESTAMP");
            if (timestamp != null) {
                try {
                    bean.getJsonObject().put("PLATFORM_TIMESTAMP", String.valueOf(Long.parseLong(timestamp) + jump));
                } catch (NumberFormatException e) {
                    LOGGER.debug("Bad timestamp {}", timestamp);
                }
            }
        }
    }
}
