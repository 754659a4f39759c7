/*
 * Runs a plugin on a trading engine and keeps the plugin settings: whether auto trading is
 * allowed, the user interface, the local strategy manager and the charts controller. Each context
 * it creates is bound to this manager. The builder picks the engine from the transport client it
 * is given. The public constructor wraps a plain account in a local engine, while the protected
 * one accepts any engine. Starting a runnable records its id as the service id before the
 * inherited start runs, and tick, bar and message dispatch are overridden with empty bodies.
 */
package com.dalralix.api.impl.connect.plugin;

import com.dalralix.api.IConsole;
import com.dalralix.api.IMessage;
import com.dalralix.api.IStrategyListener;
import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.impl.connect.JForexTaskManager;
import com.dalralix.api.impl.connect.StrategyTaskManager;
import com.dalralix.api.impl.connect.strategy.BarAggregator;
import com.dalralix.api.impl.connect.strategy.EngineAccount;
import com.dalralix.api.impl.connect.strategy.RunnableTaskManager;
import com.dalralix.api.impl.connect.strategy.ServerTradingEngine;
import com.dalralix.api.impl.connect.strategy.TradingEngine;
import com.dalralix.api.impl.connect.strategy.local.LocalStrategyManager;
import com.dalralix.api.plugins.IPluginContext;
import com.dalralix.api.plugins.Plugin;
import com.dalralix.api.system.IStrategyExceptionHandler;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit;
import com.dalralix.dds4.transport.client.ITransportClient;
import com.dalralix.dds4.transport.client.netty.TransportClient;

import java.io.File;
import java.util.List;
import java.util.Properties;
import java.util.Set;

/**
 * Runs a plugin: it gets a context with the platform's window (tabs, menus) and may trade only
 * when auto trading was allowed. Plugins have no tick or bar callbacks; the engine still takes
 * the feed's prices. Over a session with the trading server the orders are the server's.
 */
public class PluginTaskManager extends RunnableTaskManager<IPluginContext, Plugin, IPluginUserInterface> {

    private final boolean autoTradingAllowed;
    private final IPluginUserInterface userInterface;
    private final LocalStrategyManager strategyManager;
    private final DDSChartsController chartsController;
    /**
     * Written in startJfRunnable and read by getServiceId, possibly on another thread, hence
     * volatile; it stays 0 until the first start.
     */
    private volatile int serviceId;

    public PluginTaskManager(IConsole console, IStrategyExceptionHandler exceptionHandler, EngineAccount account,
            IFeedDataProvider feed, boolean autoTradingAllowed, IPluginUserInterface userInterface,
            LocalStrategyManager strategyManager, DDSChartsController chartsController) {
        // A plain TradingEngine over the given account keeps orders in this process; the
        // server-backed engine comes through the builder instead.
        this(console, exceptionHandler, new TradingEngine(account), feed, autoTradingAllowed, userInterface,
                strategyManager, chartsController);
    }

    /** Runs over the engine given (the server's, over a session with the trading server). */
    protected PluginTaskManager(IConsole console, IStrategyExceptionHandler exceptionHandler, TradingEngine engine,
            IFeedDataProvider feed, boolean autoTradingAllowed, IPluginUserInterface userInterface,
            LocalStrategyManager strategyManager, DDSChartsController chartsController) {
        // The task name joins the kind with the account id, so account id A1 gives "Plugin A1";
        // the engine must already carry an account.
        super("Plugin " + engine.getAccount().getAccountId(), console, exceptionHandler, engine, feed);
        this.autoTradingAllowed = autoTradingAllowed;
        this.userInterface = userInterface;
        this.strategyManager = strategyManager;
        this.chartsController = chartsController;
    }

    public boolean isAutoTradingAllowed() {
        return autoTradingAllowed;
    }

    public IPluginUserInterface getUserInterface() {
        return userInterface;
    }

    /** The id of the plugin's running instance in the navigator; its widgets are kept under it. */
    public int getServiceId() {
        return serviceId;
    }

    @Override
    public long startJfRunnable(Plugin runnable, IStrategyListener listener, String strategyKey, boolean fullAccessGranted,
            String md5HexString, List<File> custIndFiles, long runnableId, boolean remote) {
        // The narrowing cast keeps only the low 32 bits of the id, so ids above Integer.MAX_VALUE
        // wrap. It is set before the inherited start so that anything reading getServiceId during
        // that start already sees this run's id.
        serviceId = (int) runnableId;
        return super.startJfRunnable(runnable, listener, strategyKey, fullAccessGranted, md5HexString, custIndFiles,
                runnableId, remote);
    }

    /** The platform's local strategies, for plugins that start and stop them. */
    public LocalStrategyManager getStrategyManager() {
        return strategyManager;
    }

    public DDSChartsController getChartsController() {
        return chartsController;
    }

    /** Takes the ticks of more instruments (for the engine's prices). */
    public void subscribeInstruments(Set<Instrument> instruments) {
        subscribe(instruments);
    }

    @Override
    protected IPluginContext createContext() {
        // Each call builds a new context bound to this manager.
        return new PluginContext(this);
    }

    /**
     * The empty bodies stop ticks, bars and messages at this point; whatever the superclass does
     * around these calls is unchanged.
     */
    @Override
    protected void dispatchTick(Plugin plugin, Instrument instrument, ITick tick) {
        // plugins take no ticks
    }

    @Override
    protected void dispatchBar(Plugin plugin, BarAggregator.CompletedBar bar) {
        // plugins take no bars
    }

    @Override
    protected void dispatchMessage(Plugin plugin, IMessage message) {
        // plugins take no messages; rejected orders are printed to the console
    }

    @Override
    protected String kind() {
        return "Plugin";
    }

    /**
     * Makes plugin engines.
     */
    public static class Builder extends JForexTaskManager.Builder<IPluginContext, Plugin, IPluginUserInterface, PluginTaskManager> {

        private final boolean autoTradingAllowed;
        private final IPluginUserInterface userInterface;
        private final LocalStrategyManager strategyManager;

        /**
         * Protected so subclasses can extend it, with newPlatformInstance as the public way in;
         * only the three plugin settings are fixed here, and everything else arrives with each
         * build call.
         */
        protected Builder(boolean autoTradingAllowed, IPluginUserInterface userInterface,
                LocalStrategyManager strategyManager) {
            this.autoTradingAllowed = autoTradingAllowed;
            this.userInterface = userInterface;
            this.strategyManager = strategyManager;
        }

        public static Builder newPlatformInstance(boolean autoTradingAllowed, IPluginUserInterface userInterface,
                LocalStrategyManager strategyManager) {
            return new Builder(autoTradingAllowed, userInterface, strategyManager);
        }

        @Override
        public PluginTaskManager build(Environment environment, boolean live, String accountName, IConsole console,
                ITransportClient transportClient, DDSChartsController chartsController,
                IStrategyExceptionHandler exceptionHandler, AccountInfoMessage accountInfo,
                AccountInfoMessageInit accountInfoInit, String externalIp, String localIp, Properties properties,
                Properties serverProperties) {
            // Built by the shared strategy helper from the account name and the account info
            // message.
            EngineAccount account = StrategyTaskManager.createAccount(accountName, accountInfo);
            // A netty TransportClient gets the server engine, whose supplier recasts the same
            // client on each call; any other client, null included, gets a local engine.
            TradingEngine engine = transportClient instanceof TransportClient
                    ? new ServerTradingEngine(account, () -> (TransportClient) transportClient) : new TradingEngine(account);
            // Every plugin built here reads the default feed data provider, and its charts
            // controller comes from the build call rather than from the builder.
            return new PluginTaskManager(console, exceptionHandler, engine, FeedDataProvider.getDefaultInstance(),
                    autoTradingAllowed, userInterface, strategyManager, chartsController);
        }
    }
}
