package com.dalralix.dds2.greed.util;

import com.dalralix.dds2.greed.CommonContext;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.connections.DisconnectAction;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.remotelog.RemoteLog;
import com.dalralix.dds2.greed.service.order.update.IClientOrderUpdateManager;

import java.awt.Frame;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ends a session or the whole platform: dropping the session's state on disconnect, logging out
 * back to the login dialog, restarting the session, closing the application.
 */
public final class PlatformInitUtils {

    private static final Logger LOGGER = LoggerFactory.getLogger(PlatformInitUtils.class);

    private PlatformInitUtils() {
    }

    /**
     * Drops what belonged to the session (positions and orders, the session id and ticket) and
     * sends what the activity log still holds. Each step's failure is logged and the others still run.
     */
    public static void disconnect() {
        try {
            IClientOrderUpdateManager orderUpdateManager = GreedContext.getOrderGroupUpdateManager();
            if (orderUpdateManager != null) {
                orderUpdateManager.clear();
            }
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
        }
        try {
            if (PingStatisticsSendingMonitor.getInstance().isInitialized()) {
                PingStatisticsSendingMonitor.getInstance().cancelSynchronously();
            }
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
        }
        try {
            if (RemoteLog.isInitialized()) {
                RemoteLog.getInstance().flush();
            }
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
        }
        CommonContext.setConfig(CommonContext.SESSION_ID, null);
        CommonContext.setConfig(CommonContext.TICKET, null);
        LOGGER.info("Session state dropped");
    }

    /**
     * Goes back to the login dialog: the transport is closed and the session dropped by a
     * DisconnectAction.
     */
    public static void logOut() {
        GreedContext.publishEvent(new DisconnectAction(PlatformInitUtils.class));
    }

    /**
     * Restarts the session after the given seconds: back through the login dialog, which signs in
     * again by remember-me when it can.
     */
    public static void restartPlatform(int delaySeconds) {
        Thread restart = new Thread(() -> {
            try {
                TimeUnit.SECONDS.sleep(delaySeconds);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            GreedContext.publishEvent(new DisconnectAction(PlatformInitUtils.class));
        }, "Platform restart");
        restart.setDaemon(true);
        restart.start();
    }

    /**
     * Closes the platform: the transport, the session, the activity log, the windows, then the JVM.
     * A {@link PlatformTerminator} halts the JVM if this gets stuck for 30 s.
     */
    public static void closeApplication() {
        new PlatformTerminator().start();
        try {
            GreedTransportClient transportClient = GreedContext.get(GreedContext.TRANSPORT_CLIENT);
            if (transportClient != null) {
                if (transportClient.isOnline()) {
                    transportClient.disconnect(true);
                }
                if (!transportClient.isTerminated()) {
                    transportClient.terminate();
                }
            }
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
        }
        disconnect();
        try {
            if (RemoteLog.isInitialized()) {
                RemoteLog.getInstance().flushAndTerminate();
            }
        } catch (Throwable t) {
            LOGGER.error(t.getMessage(), t);
        }
        for (Frame frame : Frame.getFrames()) {
            try {
                frame.dispose();
            } catch (Throwable t) {
                LOGGER.error(t.getMessage(), t);
            }
        }
        LOGGER.info("Platform closed");
        System.exit(0);
    }
}
