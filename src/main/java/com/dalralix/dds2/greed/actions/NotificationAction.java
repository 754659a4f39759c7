package com.dalralix.dds2.greed.actions;

import com.dalralix.dds2.greed.actions.orders.OrderResponseTimeMgr;
import com.dalralix.dds3.transport.msg.ord.NotificationMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * AppActionEvent for NotificationMessage.
 */
public class NotificationAction extends AppActionEvent {
    private static final long serialVersionUID = 6623497994623645526L;

    private static final Logger LOGGER = LoggerFactory.getLogger(NotificationAction.class);

    private NotificationMessage notificationMessage;

    /**
     * Default constructor.
     * @param source as source control of action
     * @param notificationMessage as a message which we want to handle
     */
    public NotificationAction(Object source, NotificationMessage notificationMessage) {
        // The action is built with a different second flag from the personal notification actions;
        // the two flags are passed to AppActionEvent as given.
        super(source, false, true);

        this.notificationMessage = notificationMessage;
    }

    @Override
    public void doAction() {
        // Only registers the message with the response time manager. Nothing is shown to the user.
        OrderResponseTimeMgr.getInstance().regIncomingMsg(notificationMessage);
    }
}
