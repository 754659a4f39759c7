/*
 * Fits the generic runnable task manager to IStrategy: it supplies the context, turns each tick,
 * completed bar and message into the strategy's callbacks, and names its kind. The nested Builder
 * makes one manager per session. It builds the account from the server's account state, picks a
 * server-backed or a plain trading engine depending on the transport client, and wires in the
 * default feed. The public constructor always uses a plain TradingEngine over the account given.
 */
package com.dalralix.api.impl.connect;

import com.dalralix.api.IConsole;
import com.dalralix.api.IContext;
import com.dalralix.api.IMessage;
import com.dalralix.api.IStrategy;
import com.dalralix.api.ITick;
import com.dalralix.api.IUserInterface;
import com.dalralix.api.Instrument;
import com.dalralix.api.impl.connect.strategy.BarAggregator;
import com.dalralix.api.impl.connect.strategy.EngineAccount;
import com.dalralix.api.impl.connect.strategy.RunnableTaskManager;
import com.dalralix.api.impl.connect.strategy.ServerTradingEngine;
import com.dalralix.api.impl.connect.strategy.StrategyContext;
import com.dalralix.api.impl.connect.strategy.TradingEngine;
import com.dalralix.api.system.IStrategyExceptionHandler;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit;
import com.dalralix.dds4.transport.client.ITransportClient;
import com.dalralix.dds4.transport.client.netty.TransportClient;

import java.util.Properties;

/**
 * Runs a strategy: ticks, completed bars and order messages go to it on its own thread.
 */
public class StrategyTaskManager extends RunnableTaskManager<IContext, IStrategy, IUserInterface> {

    private final IUserInterface userInterface;

    public StrategyTaskManager(IConsole console, IStrategyExceptionHandler exceptionHandler, EngineAccount account,
            IFeedDataProvider feed, IUserInterface userInterface) {
        // Wraps the account in a plain TradingEngine, the same kind Builder uses when the
        // transport client is not a TransportClient.
        this(console, exceptionHandler, new TradingEngine(account), feed, userInterface);
    }

    /** Runs over the engine given (the tester's). */
    protected StrategyTaskManager(IConsole console, IStrategyExceptionHandler exceptionHandler, TradingEngine engine,
            IFeedDataProvider feed, IUserInterface userInterface) {
        // The name passed up joins "Strategy " and the account id, so account id demo1 gives
        // "Strategy demo1".
        super("Strategy " + engine.getAccount().getAccountId(), console, exceptionHandler, engine, feed);
        this.userInterface = userInterface;
    }

    public IUserInterface getUserInterface() {
        return userInterface;
    }

    @Override
    protected IContext createContext() {
        return new StrategyContext(this);
    }

    @Override
    protected void dispatchTick(IStrategy strategy, Instrument instrument, ITick tick) throws Exception {
        strategy.onTick(instrument, tick);
    }

    @Override
    protected void dispatchBar(IStrategy strategy, BarAggregator.CompletedBar bar) throws Exception {
        // A completed bar carries both sides, so the strategy gets the ask and bid bars of one
        // instrument and period in a single call.
        strategy.onBar(bar.instrument, bar.period, bar.askBar, bar.bidBar);
    }

    @Override
    protected void dispatchMessage(IStrategy strategy, IMessage message) throws Exception {
        strategy.onMessage(message);
        // onMessage runs first, so the strategy sees the close before it gets the account. Only a
        // close confirmation that names an order is followed by onAccount with the engine's
        // account; other types, and closes without an order, skip it.
        if (message.getType() == IMessage.Type.ORDER_CLOSE_OK && message.getOrder() != null) {
            strategy.onAccount(getEngine().getAccount());
        }
    }

    @Override
    protected String kind() {
        return "Strategy";
    }

    /** The engine's account made from the platform's last account state. */
    public static EngineAccount createAccount(String accountName, AccountInfoMessage accountInfo) {
        // Delegates to the platform account factory, which also registers the new account with
        // AccountProvider, so each call replaces the platform's registered account.
        return PlatformAccountImpl.fromAccountInfo(accountName, accountInfo);
    }

    /**
     * Makes strategy engines.
     */
    public static class Builder extends JForexTaskManager.Builder<IContext, IStrategy, IUserInterface, StrategyTaskManager> {

        private final IUserInterface userInterface;

        protected Builder(IUserInterface userInterface) {
            this.userInterface = userInterface;
        }

        /** Engines of the platform, over its default feed. */
        public static Builder newPlatformInstance(IUserInterface userInterface) {
            // Returns a new builder on each call; every manager it builds shares the given user
            // interface.
            return new Builder(userInterface);
        }

        @Override
        public StrategyTaskManager build(Environment environment, boolean live, String accountName, IConsole console,
                ITransportClient transportClient, DDSChartsController chartsController,
                IStrategyExceptionHandler exceptionHandler, AccountInfoMessage accountInfo,
                AccountInfoMessageInit accountInfoInit, String externalIp, String localIp, Properties properties,
                Properties serverProperties) {
            // Each build makes a fresh account from the current account state. Gaps in the message
            // are filled with USD, zero equity or the default leverage.
            EngineAccount account = createAccount(accountName, accountInfo);
            // Over a session with the trading server the orders are the server's.
            TradingEngine engine = transportClient instanceof TransportClient
                    ? new ServerTradingEngine(account, () -> (TransportClient) transportClient) : new TradingEngine(account);
            return new StrategyTaskManager(console, exceptionHandler, engine, FeedDataProvider.getDefaultInstance(),
                    userInterface);
        }
    }
}
