package com.dalralix.dds2.greed;

import com.dalralix.api.impl.connect.AuthorizationServerResponse;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.remotelog.RemoteLog;
import com.dalralix.dds2.greed.service.PlatformServiceProvider;
import com.dalralix.dds2.greed.util.ApplicationClock;
import com.dalralix.dds2.greed.util.PingStatisticsSendingMonitor;
import com.dalralix.dds2.greed.util.RemoteActLog;
import com.dalralix.dds2.greed.util.RemoteDevLog;
import com.dalralix.dds2.greed.util.UISettingsConverter;
import com.dalralix.dds3.transport.msg.dfs.ServerTimeRequestMessage;
import com.dalralix.dds3.transport.msg.dfs.ServerTimeResponseMessage;
import com.dalralix.dds4.transport.client.netty.TransportClient;
import com.dalralix.dds4.transport.common.mina.ClientListener;
import com.dalralix.dds4.transport.common.mina.DisconnectedEvent;
import com.dalralix.dds4.transport.common.mina.ITransportClient;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.dalralix.login.controller.ILoginDialogController;
import com.dalralix.login.controller.LoginDialogBean;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.MoreExecutors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * What the start sets up after an accepted sign-in, beside the transport and the windows: the
 * session values the web links (reports, chat, cloud) and the logs read from CommonContext and the
 * server's time, the
 * theme and zoom stored with the login dialog's settings, the activity log, the error log and the
 * ping statistics (their addresses and rate from the platform properties), and the wiki
 * documents' menu items.
 */
public final class SessionServices {

    private static final Logger LOGGER = LoggerFactory.getLogger(SessionServices.class);

    /** Platform properties of the activity log, the error log and the activity log's entries a minute. */
    public static final String ACTIVITY_LOG_URL = "activity.log.url";
    public static final String DEV_LOG_URL = "dev.log.url";
    public static final String ACTIVITY_LOG_RATE = "activity.log.rate";

    private SessionServices() {
    }

    /**
     * Runs once the platform properties are in GreedContext and the transport is set up, before
     * the main window opens.
     */
    public static void start(ILoginDialogController controller, AuthorizationServerResponse response, String login) {
        CommonContext.setConfig(CommonContext.ACCOUNT_NAME, login);
        CommonContext.setConfig(CommonContext.TICKET, response.getTicket());
        followTransportSession(GreedContext.get(GreedContext.TRANSPORT_CLIENT));
        applyStoredAppearance(controller);
        startRemoteLogs();
        // the Help menu's What's new and Release notes items show once their documents are there
        new Thread(() -> PlatformServiceProvider.getInstance().getWikiDocumentsService().enableWikiDocumentsMenuItems(),
                "WikiDocuments").start();
    }

    /**
     * The session id is the transport session's: set now when it is signed in, and again at each
     * sign-in of the session (a reconnect gets a new one); each time the server's time is asked
     * for the platform's clock (the logs stamp their entries with it).
     */
    private static void followTransportSession(GreedTransportClient transportClient) {
        if (transportClient == null) {
            return;
        }
        TransportClient client = transportClient.getTransportClient();
        client.getListeners().add(new ClientListener() {
            @Override
            public void authorized(ITransportClient c) {
                CommonContext.setConfig(CommonContext.SESSION_ID, c.getSessionId());
                requestServerTime(client);
            }

            @Override
            public void disconnected(ITransportClient c, DisconnectedEvent event) {
            }

            @Override
            public void feedbackMessageReceived(ITransportClient c, ProtocolMessage message) {
            }
        });
        if (client.isOnline() && client.getSessionId() != null) {
            CommonContext.setConfig(CommonContext.SESSION_ID, client.getSessionId());
            requestServerTime(client);
        }
    }

    private static void requestServerTime(TransportClient client) {
        Futures.addCallback(client.sendRequestAsync(new ServerTimeRequestMessage()), new FutureCallback<ProtocolMessage>() {
            @Override
            public void onSuccess(ProtocolMessage response) {
                if (response instanceof ServerTimeResponseMessage && response.getTimestamp() != null) {
                    ApplicationClock.getInstance().setServerTime(response.getTimestamp());
                } else {
                    LOGGER.error("No server time in {}", response);
                }
            }

            @Override
            public void onFailure(Throwable t) {
                LOGGER.error("The server time could not be asked for", t);
            }
        }, MoreExecutors.directExecutor());
    }

    /**
     * The theme and zoom chosen in the main menu are kept with the login dialog's settings; they
     * are put in force again before the main window opens.
     */
    static void applyStoredAppearance(ILoginDialogController controller) {
        LoginDialogBean settings;
        try {
            settings = controller.loadAndGetSettings();
        } catch (Exception e) {
            LOGGER.error("The stored theme and zoom could not be read", e);
            return;
        }
        IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
        if (settings.getPlatformThemeValue() != null) {
            themeManager.changeAppearanceTheme(UISettingsConverter.convert(settings.getPlatformThemeValue()));
        }
        if (settings.getPlatformZoomValue() != null) {
            themeManager.changeZoomMode(UISettingsConverter.convert(settings.getPlatformZoomValue()));
        }
    }

    /**
     * The activity log (registered in GreedContext), the error log and the ping statistics, with
     * the addresses of the platform properties; without an address that log stays off.
     */
    private static void startRemoteLogs() {
        String activityLogUrl = GreedContext.getStringProperty(ACTIVITY_LOG_URL);
        String devLogUrl = GreedContext.getStringProperty(DEV_LOG_URL);
        int rate = 0;
        try {
            String rateProperty = GreedContext.getStringProperty(ACTIVITY_LOG_RATE);
            rate = rateProperty == null || rateProperty.trim().isEmpty() ? 0 : Integer.parseInt(rateProperty.trim());
        } catch (NumberFormatException e) {
            LOGGER.error("Bad " + ACTIVITY_LOG_RATE + ", no limit taken", e);
        }
        if (GreedContext.isActivityLoggingEnabled() && RemoteLog.isServiceUrlValid(activityLogUrl)) {
            GreedContext.setRemoteActLog(new RemoteActLog(rate, null, activityLogUrl));
            PingStatisticsSendingMonitor.getInstance().initilaize();
        }
        if (RemoteLog.isServiceUrlValid(devLogUrl) && !RemoteDevLog.isInitialized()) {
            RemoteDevLog.initialize();
            RemoteDevLog.getInstance().setServiceUrl(devLogUrl);
            RemoteDevLog.getInstance().startSendingThread();
        }
    }
}
