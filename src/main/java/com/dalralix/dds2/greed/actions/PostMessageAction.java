/*
 * Writes one notification to the log file at a level chosen from its priority, passes it to the
 * activity log unless it is local or activity logging is off, and then shows it in the main
 * window's message panel. The local flag and the ALS bean are read by both steps, so callers set
 * them before publishing the event.
 */
package com.dalralix.dds2.greed.actions;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds2.greed.remotelog.AlsMessageBean;
import com.dalralix.dds2.greed.remotelog.IRemoteActLog;
import com.dalralix.dds2.greed.remotelog.RemoteLogMessageType;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Puts one message into the platform's message log: {@link #doAction()} writes it to the log file
 * and, unless local, to the activity log; {@link #updateGuiAfter()} shows it in the messages panel.
 */
public class PostMessageAction extends AppActionEvent {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(PostMessageAction.class);

    private final transient Notification notification;
    private final RemoteLogMessageType remoteLogMessageType;
    private transient AlsMessageBean alsMessageBean;
    private boolean local;

    public PostMessageAction(Object source, Notification notification) {
        // The one-argument form files the message under NOT_REGISTERED.
        this(source, notification, RemoteLogMessageType.NOT_REGISTERED);
    }

    public PostMessageAction(Object source, Notification notification, RemoteLogMessageType remoteLogMessageType) {
        super(source, false, true);
        this.notification = notification;
        this.remoteLogMessageType = remoteLogMessageType;
    }

    public Notification getNotification() {
        return notification;
    }

    public void setLocal(boolean local) {
        this.local = local;
    }

    public void setAlsMessageBean(AlsMessageBean alsMessageBean) {
        this.alsMessageBean = alsMessageBean;
    }

    @Override
    public void doAction() {
        // ERROR and FATAL both go to the error level and WARNING to warn; any other priority, null
        // included, goes to info.
        String priority = notification.getPriority();
        if (Notification.ERROR.equals(priority) || Notification.FATAL.equals(priority)) {
            LOGGER.error(notification.getContentInEnglish());
        } else if (Notification.WARNING.equals(priority)) {
            LOGGER.warn(notification.getContentInEnglish());
        } else {
            LOGGER.info(notification.getContentInEnglish());
        }
        // A local message, or any message while activity logging is off, reaches only the log file
        // and the panel.
        if (local || !GreedContext.isActivityLoggingEnabled()) {
            return;
        }
        IRemoteActLog remoteActLog = GreedContext.getRemoteActLog();
        // Without a bean the message is sent; a bean marked do-not-send keeps it out of the
        // activity log, and otherwise the bean goes along with the entry.
        if (remoteActLog != null && (alsMessageBean == null || !alsMessageBean.isDoNotSend())) {
            remoteActLog.add(notification.getContentInEnglish(), null, remoteLogMessageType, alsMessageBean);
        }
    }

    @Override
    public void updateGuiAfter() {
        ClientForm clientForm = GreedContext.get(GreedContext.CLIENT_GUI);
        // Without the main window or its panel, the message only reaches the debug log.
        if (clientForm != null && clientForm.getMessagePanel() != null) {
            clientForm.getMessagePanel().postMessage(notification, local);
        } else {
            LOGGER.debug("No message panel for: {}", notification);
        }
    }
}
