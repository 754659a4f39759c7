/*
 * Posts one translated notice, under the connection log type, that the platform is reconnecting.
 */
package com.dalralix.dds2.greed.actions.connections;

import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds2.greed.remotelog.RemoteLogMessageType;
import com.dalralix.dds2.greed.util.NotificationUtils;

/**
 * Tells the user in the message log that the platform reconnects.
 */
public class ReconnectInfoAction extends AppActionEvent {

    private static final long serialVersionUID = 1L;

    public ReconnectInfoAction(Object source) {
        // Both GUI flags are false, so only doAction runs, off the event dispatch thread.
        super(source, false, false);
    }

    @Override
    public void doAction() {
        NotificationUtils.postConnectMessage(getSource(), Notification.NotificationMessageType.TRANSLATION_KEY,
                "reconnect.info.reconnecting", true, RemoteLogMessageType.CONNECTION, null);
    }
}
