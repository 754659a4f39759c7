/*
 * Sends the user's choice to subscribe to or unsubscribe from webinar notifications to the server
 * as a control request, then copies that choice into the GreedContext flag that controls showing
 * webinar notifications. doAction reads the transport client from GreedContext. If the client is
 * missing or offline, it only logs a warning.
 */
package com.dalralix.dds2.greed.actions.news.webinar;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds3.transport.msg.news.WebinarNotificationSettingsChangeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Subscribe for webinars event.
 */
public class WebinarNotificationSettingsChangeAction extends AppActionEvent {

    private static final long serialVersionUID = -2254830697439141633L;

    private static final Logger LOGGER = LoggerFactory.getLogger(WebinarNotificationSettingsChangeAction.class);

    private final boolean subscribeOnWebinars;

    /**
     * @param source event source
     * @param subscribeOnWebinars whether to subscribe on webinars
     */
    public WebinarNotificationSettingsChangeAction(Object source, boolean subscribeOnWebinars) {
        super(source, false, false);
        this.subscribeOnWebinars = subscribeOnWebinars;
    }

    @Override
    public void doAction() {
        GreedTransportClient transport = GreedContext.get(GreedContext.TRANSPORT_CLIENT);

        if (null != transport && transport.isOnline()) {
            WebinarNotificationSettingsChangeMessage message = new WebinarNotificationSettingsChangeMessage();
            message.setSubscribeOnWebinars(subscribeOnWebinars);

            LOGGER.debug("(Un)subscribe on Webinars : " + message);
            transport.controlRequest(message);

            // The local flag changes only after the request goes to the transport, so an offline
            // client leaves the stored setting as it was.
            GreedContext.setShowWebinarNotification(subscribeOnWebinars);
        } else {
            LOGGER.warn("Transport Client is not online. Unable to (un)subscribe on Webinars.");
        }
    }
}
