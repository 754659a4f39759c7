package com.dalralix.dds2.greed.connection;

import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.api.impl.connect.AuthorizationServerResponse;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.actions.DisclaimersUpdatedAction;
import com.dalralix.dds2.greed.actions.NotificationAction;
import com.dalralix.dds2.greed.actions.PersonalHtmlNotificationAction;
import com.dalralix.dds2.greed.actions.PersonalNotificationAction;
import com.dalralix.dds2.greed.actions.SyncOrdersAction;
import com.dalralix.dds2.greed.actions.UpdateTradabilityAction;
import com.dalralix.dds2.greed.actions.connections.AuthFailedAction;
import com.dalralix.dds2.greed.actions.news.ProcessNewsStoryMessageActionEvent;
import com.dalralix.dds2.greed.actions.orders.OrderResponseTimeMgr;
import com.dalralix.dds2.greed.agent.JFRunnables;
import com.dalralix.dds2.greed.model.AccountStatement;
import com.dalralix.dds2.greed.model.Notification;
import com.dalralix.dds2.greed.remotelog.AlsMessageFactory;
import com.dalralix.dds2.greed.remotelog.AlsTranslationKeys;
import com.dalralix.dds2.greed.remotelog.RemoteLogMessageType;
import com.dalralix.dds2.greed.service.PlatformServiceProvider;
import com.dalralix.dds2.greed.service.account.IAccountInfoMessageManager;
import com.dalralix.dds2.greed.service.order.update.IClientOrderUpdateManager;
import com.dalralix.dds2.greed.util.NotificationUtils;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.acc.PackedAccountInfoMessage;
import com.dalralix.dds3.transport.msg.api.PersonalHtmlNotificationMessage;
import com.dalralix.dds3.transport.msg.authorization.PersonalNotificationMessage;
import com.dalralix.dds3.transport.msg.ddsApi.InitRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.Disclaimer;
import com.dalralix.dds3.transport.msg.dfs.DisclaimerDetailsResponseMessage;
import com.dalralix.dds3.transport.msg.feeder.InstrumentStatusUpdateMessage;
import com.dalralix.dds3.transport.msg.news.NewsStoryMessage;
import com.dalralix.dds3.transport.msg.ord.NotificationMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds4.transport.common.mina.ClientListener;
import com.dalralix.dds4.transport.common.mina.DisconnectReason;
import com.dalralix.dds4.transport.common.mina.DisconnectedEvent;
import com.dalralix.dds4.transport.common.mina.ITransportClient;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The platform's listener of its transport session. On authorization it starts the wait for the
 * account (AccountInfoMessageWaitingHelper) and asks the server for it; every message it receives
 * passes the waiting helper; prices go to the feed, other messages update the account and orders
 * model and become the platform action that handles them; a session end ends that wait, and is shown to the user when nobody asked for it.
 */
public class GreedClientListener implements ClientListener {

    private static final Logger LOGGER = LoggerFactory.getLogger(GreedClientListener.class);

    private static final GreedClientListener INSTANCE = new GreedClientListener();

    private final List<ITransportPlatformEvents> platformEvents = new CopyOnWriteArrayList<ITransportPlatformEvents>();
    /** Takes the prices into the feed. */
    private final GreedClientTickListener tickListener = new GreedClientTickListener();
    /**
     * True once the end of the current session (or of the first connection attempt) has been
     * handled, so that end is handled once.
     */
    private volatile boolean disconnectDone;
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
        // the texts of the disclaimers, in the languages the platform shows them in
        PlatformServiceProvider.getInstance().getDisclaimerController()
                .requestDisclaimersDetails((com.dalralix.dds4.transport.client.ITransportClient) client, GreedContext.isJapanWL());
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
        if (message instanceof CurrencyMarket) {
            // Prices go to the feed, and from it to the charts, the market views and the strategies.
            tickListener.tickReceived((CurrencyMarket) message, true);
            return;
        }
        updateModel(message);
        if (message instanceof OrderGroupMessage) {
            // the server's word on an order group answers the requests sent for it
            OrderResponseTimeMgr.getInstance().regIncomingMsg((OrderGroupMessage) message);
        }
        if (message instanceof NotificationMessage) {
            // Order notices also go to the tray, while the user keeps order notifications on.
            NotificationMessage notice = (NotificationMessage) message;
            GreedContext.getOrderNotificationManager().notificationReceived(notice,
                    new Notification(notice.getTimestamp() == null ? null : new Date(notice.getTimestamp()), notice.getText()));
        }
        // Strategies that trade on the server follow their orders and the balance.
        if (message instanceof OrderGroupMessage || message instanceof AccountInfoMessage) {
            JFRunnables.get().processMessage(message);
        }
        AppActionEvent action = toAction(message);
        if (action != null) {
            GreedContext.publishEvent(action);
        } else if (LOGGER.isTraceEnabled()) {
            LOGGER.trace("No action for {}", message);
        }
    }

    /**
     * Hands account states to the account statement and the account listeners, and orders to the
     * positions and orders model; a packed message (the answer to the init request) brings both.
     */
    private void updateModel(ProtocolMessage message) {
        if (message instanceof PackedAccountInfoMessage) {
            PackedAccountInfoMessage packed = (PackedAccountInfoMessage) message;
            if (packed.getAccount() != null) {
                updateModel(packed.getAccount());
            }
            if (packed.getGroups() != null) {
                for (OrderGroupMessage group : packed.getGroups()) {
                    updateModel(group);
                }
            }
        } else if (message instanceof AccountInfoMessage) {
            AccountInfoMessage accountInfo = (AccountInfoMessage) message;
            AccountStatement accountStatement = GreedContext.getAccountStatement();
            if (accountStatement != null) {
                accountStatement.onAccountInfo(accountInfo);
            }
            IClientOrderUpdateManager orderUpdateManager = GreedContext.getOrderGroupUpdateManager();
            if (orderUpdateManager != null) {
                orderUpdateManager.onAccountInfo(accountInfo);
            }
            IAccountInfoMessageManager accountInfoManager = GreedContext.getAccountInfoMessageAWTManager();
            if (accountInfoManager != null) {
                accountInfoManager.fireAccountInfo(accountInfo);
            }
        } else if (message instanceof OrderGroupMessage || message instanceof OrderMessageExt) {
            IClientOrderUpdateManager orderUpdateManager = GreedContext.getOrderGroupUpdateManager();
            if (orderUpdateManager == null) {
                LOGGER.warn("No orders model for {}", message);
            } else if (message instanceof OrderGroupMessage) {
                orderUpdateManager.fireUpdateOrderGroup((OrderGroupMessage) message);
            } else {
                orderUpdateManager.fireUpdateOrder((OrderMessageExt) message);
            }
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
        } else if (message instanceof DisclaimerDetailsResponseMessage) {
            // each answer counts once in the controller, also one of a language with no disclaimers
            List<Disclaimer> disclaimers = ((DisclaimerDetailsResponseMessage) message).getDisclaimers();
            return new DisclaimersUpdatedAction(this, disclaimers == null ? Collections.<Disclaimer>emptyList() : disclaimers);
        }
        return null;
    }
}
