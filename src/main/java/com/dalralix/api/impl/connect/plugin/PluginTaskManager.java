package com.dalralix.api.impl.connect.plugin;

import com.dalralix.api.IConsole;
import com.dalralix.api.IMessage;
import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.impl.connect.JForexTaskManager;
import com.dalralix.api.impl.connect.StrategyTaskManager;
import com.dalralix.api.impl.connect.strategy.BarAggregator;
import com.dalralix.api.impl.connect.strategy.EngineAccount;
import com.dalralix.api.impl.connect.strategy.RunnableTaskManager;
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

import java.util.Properties;
import java.util.Set;

/**
 * Runs a plugin: it gets a context with the platform's window (tabs, menus) and may trade only
 * when auto trading was allowed. Plugins have no tick or bar callbacks; the engine still fills
 * their orders at the feed's prices.
 */
public class PluginTaskManager extends RunnableTaskManager<IPluginContext, Plugin, IPluginUserInterface> {

    private final boolean autoTradingAllowed;
    private final IPluginUserInterface userInterface;
    private final LocalStrategyManager strategyManager;
    private final DDSChartsController chartsController;

    public PluginTaskManager(IConsole console, IStrategyExceptionHandler exceptionHandler, EngineAccount account,
            IFeedDataProvider feed, boolean autoTradingAllowed, IPluginUserInterface userInterface,
            LocalStrategyManager strategyManager, DDSChartsController chartsController) {
        super("Plugin " + account.getAccountId(), console, exceptionHandler, new TradingEngine(account), feed);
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
        return new PluginContext(this);
    }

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
            return new PluginTaskManager(console, exceptionHandler,
                    StrategyTaskManager.createAccount(accountName, accountInfo), FeedDataProvider.getDefaultInstance(),
                    autoTradingAllowed, userInterface, strategyManager, chartsController);
        }
    }
}
