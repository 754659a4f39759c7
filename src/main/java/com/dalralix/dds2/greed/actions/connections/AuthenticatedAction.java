package com.dalralix.dds2.greed.actions.connections;

import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds2.greed.remotelog.RemoteLogMessageType;
import com.dalralix.dds2.greed.util.NotificationUtils;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Run once the transport session is authorized: tells the user the platform is connected. When
 * the session is being dropped again in the meantime (no usable account arrived, see
 * AccountInfoMessageWaitingHelper) it is marked as restarting and does nothing.
 */
public class AuthenticatedAction extends AppActionEvent {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(AuthenticatedAction.class);

    private volatile boolean platformRestarting;

    public AuthenticatedAction(Object source) {
        super(source, false, false);
    }

    public void setPlatformRestarting(boolean platformRestarting) {
        this.platformRestarting = platformRestarting;
    }

    public boolean isPlatformRestarting() {
        return platformRestarting;
    }

    @Override
    public void doAction() {
        if (platformRestarting) {
            LOGGER.info("Authorized, but the platform is restarting; nothing done");
            return;
        }
        NotificationUtils.postConnectMessage(getSource(), Notification.NotificationMessageType.TRANSLATION_KEY,
                "connect.message.authorized", false, RemoteLogMessageType.CONNECTION, null);
    }
}
