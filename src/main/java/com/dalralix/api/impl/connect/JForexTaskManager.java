package com.dalralix.api.impl.connect;

import com.dalralix.api.IConsole;
import com.dalralix.api.IContext;
import com.dalralix.api.IJFRunnable;
import com.dalralix.api.IStrategyListener;
import com.dalralix.api.IUserInterface;
import com.dalralix.api.Instrument;
import com.dalralix.api.system.IStrategyExceptionHandler;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit;
import com.dalralix.dds3.transport.msg.acc.PackedAccountInfoMessage;
import com.dalralix.dds4.transport.client.ITransportClient;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;

/**
 * The engine that runs one strategy or plugin: it starts it on its own thread with a context,
 * feeds it the platform's messages, prices and account updates, and stops it. The platform talks
 * to every running engine through this contract; the strategy and plugin task managers are its
 * engines.
 *
 * @param <CONTEXT> the context the runnable gets
 * @param <RUNNABLE> what is run
 * @param <UI> the user interface the runnable may use
 */
public abstract class JForexTaskManager<CONTEXT extends IContext, RUNNABLE extends IJFRunnable<CONTEXT>, UI extends IUserInterface> {

    /** Where the engine runs. */
    public enum Environment {
        /** Inside the platform, on the user's machine. */
        LOCAL_JFOREX,
        /** In a headless client (the trading API). */
        SDK
    }

    /**
     * Makes engines of one kind.
     */
    public abstract static class Builder<CONTEXT extends IContext, RUNNABLE extends IJFRunnable<CONTEXT>, UI extends IUserInterface,
            MANAGER extends JForexTaskManager<CONTEXT, RUNNABLE, UI>> {

        /**
         * An engine for the account whose state the messages give, talking to the servers through
         * the transport client.
         */
        public abstract MANAGER build(Environment environment, boolean live, String accountName, IConsole console,
                ITransportClient transportClient, DDSChartsController chartsController,
                IStrategyExceptionHandler exceptionHandler, AccountInfoMessage accountInfo,
                AccountInfoMessageInit accountInfoInit, String externalIp, String localIp, Properties properties,
                Properties serverProperties);
    }

    /** Told when the runnable starts and stops and what it subscribes to. */
    public abstract void setSystemListener(ISystemListenerExtended systemListener);

    /**
     * Starts the runnable; returns its process id, or 0 or less when it could not be started.
     *
     * @param listener told of start and stop besides the system listener; may be null
     * @param custIndFiles compiled custom indicators the runnable brings
     */
    public abstract long startJfRunnable(RUNNABLE runnable, IStrategyListener listener, String strategyKey,
            boolean fullAccessGranted, String md5HexString, List<File> custIndFiles, long runnableId,
            boolean remote);

    /** Stops the runnable, giving the reason to its console; the future ends when it stopped. */
    public abstract Future<Void> stopStrategy(String reason);

    /** Whether a stop was asked for. */
    public abstract boolean isStrategyStopping();

    /** Runs a task on the runnable's thread. */
    public abstract <T> Future<T> executeTask(Callable<T> task);

    /** Passes a platform message to the runnable. */
    public abstract void onMessage(PlatformMessageImpl message);

    /** Handles a message of the servers (orders, prices, account). */
    public abstract void processMessage(ProtocolMessage message);

    /** Tells of the connection to the servers going up (true) or down. */
    public abstract void onConnect(boolean connected);

    /** Brings the engine's orders in line with the account's. */
    public abstract void orderSynch(PackedAccountInfoMessage packedAccountInfo);

    public abstract void onBroadcastMessage(String transactionId, StrategyBroadcastMessageImpl message);

    /** Tells the runnable that one of its configurable fields changed. */
    public abstract void fireConfigurationPropertyChange(PropertyChangeEvent event);

    /** Instruments the runnable subscribed to. */
    public abstract Set<Instrument> getInstrumentsSubscribedByRunnables();
}
