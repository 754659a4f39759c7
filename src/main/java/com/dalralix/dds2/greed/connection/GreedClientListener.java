package com.dalralix.dds2.greed.connection;

import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.api.impl.connect.AuthorizationServerResponse;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.actions.NotificationAction;
import com.dalralix.dds2.greed.actions.PersonalHtmlNotificationAction;
import com.dalralix.dds2.greed.actions.PersonalNotificationAction;
import com.dalralix.dds2.greed.actions.SyncOrdersAction;
import com.dalralix.dds2.greed.actions.UpdateTradabilityAction;
import com.dalralix.dds2.greed.actions.connections.AuthFailedAction;
import com.dalralix.dds2.greed.actions.news.ProcessNewsStoryMessageActionEvent;
import com.dalralix.dds2.greed.remotelog.AlsMessageFactory;
import com.dalralix.dds2.greed.remotelog.AlsTranslationKeys;
import com.dalralix.dds2.greed.remotelog.RemoteLogMessageType;
import com.dalralix.dds2.greed.util.NotificationUtils;
import com.dalralix.dds3.transport.msg.acc.PackedAccountInfoMessage;
import com.dalralix.dds3.transport.msg.api.PersonalHtmlNotificationMessage;
import com.dalralix.dds3.transport.msg.authorization.PersonalNotificationMessage;
import com.dalralix.dds3.transport.msg.ddsApi.InitRequestMessage;
import com.dalralix.dds3.transport.msg.feeder.InstrumentStatusUpdateMessage;
import com.dalralix.dds3.transport.msg.news.NewsStoryMessage;
import com.dalralix.dds3.transport.msg.ord.NotificationMessage;
import com.dalralix.dds4.transport.common.mina.ClientListener;
import com.dalralix.dds4.transport.common.mina.DisconnectReason;
import com.dalralix.dds4.transport.common.mina.DisconnectedEvent;
import com.dalralix.dds4.transport.common.mina.ITransportClient;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The platform's listener of its transport session. On authorization it starts the wait for the
 * account (AccountInfoMessageWaitingHelper) and asks the server for it; every message it receives
 * passes the waiting helper and then becomes the platform action that handles it; a session end
 * ends that wait, and is shown to the user when nobody asked for it.
 */
public class GreedClientListener implements ClientListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(GreedClientListener.class);

    private static final GreedClientListener INSTANCE = new GreedClientListener();

    private final List<ITransportPlatformEvents> platformEvents = new CopyOnWriteArrayList<ITransportPlatformEvents>();
    /** True once the end of the current session has been handled; false while a session is up. */
    private volatile boolean disconnectDone = true;
    private volatile boolean autoReconnect = true;

    private GreedClientListener() {
    }

    public static GreedClientListener getInstance() {
        return INSTANCE;
    }

    /**
     * Whether the transport connects again by itself after a session ended; the platform turns it
     * off while it takes the session down on purpose.
     */
    public void setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
        GreedTransportClient.setAutoReconnect(autoReconnect);
    }

    /**
     * false marks the coming session end as still to be handled, even when one was handled already.
     */
    public void setDisconnectDone(boolean disconnectDone) {
        this.disconnectDone = disconnectDone;
    }

    public void addITransportPlatformEvent(ITransportPlatformEvents events) {
        platformEvents.add(events);
    }

    public void removeTransportPlatformEvent(ITransportPlatformEvents events) {
        platformEvents.remove(events);
    }

    @Override
    public void authorized(ITransportClient client) {
        LOGGER.info("Transport session {} authorized", client.getSessionId());
        disconnectDone = false;
        for (ITransportPlatformEvents events : platformEvents) {
            events.authorizedStarted(client);
        }
        // The wait starts before the request, so the answer cannot come before it.
        AccountInfoMessageWaitingHelper.getInstance().setAccountWaitingState();
        NotificationUtils.postConnectMessage(this, NotificationUtils.ConnectMessageType.REQ_ACC_SETTINGS);
        InitRequestMessage initRequest = new InitRequestMessage();
        initRequest.setSendPacked(true);
        ((com.dalralix.dds4.transport.client.ITransportClient) client).sendMessageNaive(initRequest);
        for (ITransportPlatformEvents events : platformEvents) {
            events.authorizedFinished(client);
        }
    }

    @Override
    public void disconnected(ITransportClient client, DisconnectedEvent disconnectedEvent) {
        if (disconnectDone) {
            return;
        }
        disconnectDone = true;
        LOGGER.info("Transport session {} ended: {}", client.getSessionId(), disconnectedEvent);
        AccountInfoMessageWaitingHelper.getInstance().processDisconnectEvent(disconnectedEvent);
        if (disconnectedEvent.getReason() == DisconnectReason.AUTHENTICATION_FAILED) {
            GreedContext.publishEvent(new AuthFailedAction(new AuthorizationServerResponse(
                    AuthorizationClient.AuthorizationServerResponseCode.AUTHENTICATION_AUTHORIZATION_ERROR, disconnectedEvent.getComment())));
        } else if (autoReconnect) {
            // An end the platform asked for is reported by whoever asked.
            NotificationUtils.postConnectMessage(this, AlsTranslationKeys.Connection.DISCONNECTED.getPlainMessage(), false,
                    RemoteLogMessageType.CONNECTION, AlsMessageFactory.create(RemoteLogMessageType.CONNECTION, AlsTranslationKeys.Connection.DISCONNECTED));
        }
    }

    @Override
    public void feedbackMessageReceived(ITransportClient client, ProtocolMessage message) {
        AccountInfoMessageWaitingHelper waitingHelper = AccountInfoMessageWaitingHelper.getInstance();
        if (waitingHelper.ignoreDueToRestartBecauseOfAccountInfoWaitingTimeout(message)) {
            return;
        }
        waitingHelper.messageReceived(message);
        AppActionEvent action = toAction(message);
        if (action != null) {
            GreedContext.publishEvent(action);
        } else if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("No action for {}", message);
        }
    }

    /**
     * The action that handles a message from the server, or null.
     */
    private AppActionEvent toAction(ProtocolMessage message) {
        if (message instanceof NotificationMessage) {
            return new NotificationAction(this, (NotificationMessage) message);
        } else if (message instanceof PackedAccountInfoMessage) {
            return new SyncOrdersAction(this, (PackedAccountInfoMessage) message);
        } else if (message instanceof InstrumentStatusUpdateMessage) {
            return new UpdateTradabilityAction(this, (InstrumentStatusUpdateMessage) message);
        } else if (message instanceof PersonalNotificationMessage) {
            return new PersonalNotificationAction(this, (PersonalNotificationMessage) message);
        } else if (message instanceof PersonalHtmlNotificationMessage) {
            return new PersonalHtmlNotificationAction(this, (PersonalHtmlNotificationMessage) message);
        } else if (message instanceof NewsStoryMessage) {
            return new ProcessNewsStoryMessageActionEvent(this, (NewsStoryMessage) message);
        }
        return null;
    }
}
