package com.dalralix.api.impl.connect;

import com.dalralix.api.IConsole;
import com.dalralix.api.IContext;
import com.dalralix.api.IMessage;
import com.dalralix.api.IStrategy;
import com.dalralix.api.ITick;
import com.dalralix.api.IUserInterface;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFCurrency;
import com.dalralix.api.impl.connect.strategy.BarAggregator;
import com.dalralix.api.impl.connect.strategy.EngineAccount;
import com.dalralix.api.impl.connect.strategy.RunnableTaskManager;
import com.dalralix.api.impl.connect.strategy.StrategyContext;
import com.dalralix.api.system.IStrategyExceptionHandler;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessageInit;
import com.dalralix.dds4.transport.client.ITransportClient;

import java.math.BigDecimal;
import java.util.Properties;

/**
 * Runs a strategy: ticks, completed bars and order messages go to it on its own thread.
 */
public class StrategyTaskManager extends RunnableTaskManager<IContext, IStrategy, IUserInterface> {

    /** The account messages carry no leverage; engines trade at this one. */
    public static final double DEFAULT_LEVERAGE = 100;

    private final IUserInterface userInterface;

    public StrategyTaskManager(IConsole console, IStrategyExceptionHandler exceptionHandler, EngineAccount account,
            IFeedDataProvider feed, IUserInterface userInterface) {
        super("Strategy " + account.getAccountId(), console, exceptionHandler, account, feed);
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
        strategy.onBar(bar.instrument, bar.period, bar.askBar, bar.bidBar);
    }

    @Override
    protected void dispatchMessage(IStrategy strategy, IMessage message) throws Exception {
        strategy.onMessage(message);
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
        String currency = accountInfo.getCurrency() == null || accountInfo.getCurrency().isEmpty() ? "USD"
                : accountInfo.getCurrency();
        BigDecimal equity = accountInfo.getEquity() != null ? accountInfo.getEquity() : accountInfo.getBaseEquity();
        return new EngineAccount(accountName, JFCurrency.getInstance(currency),
                equity == null ? 0 : equity.doubleValue(), DEFAULT_LEVERAGE);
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
            return new Builder(userInterface);
        }

        @Override
        public StrategyTaskManager build(Environment environment, boolean live, String accountName, IConsole console,
                ITransportClient transportClient, DDSChartsController chartsController,
                IStrategyExceptionHandler exceptionHandler, AccountInfoMessage accountInfo,
                AccountInfoMessageInit accountInfoInit, String externalIp, String localIp, Properties properties,
                Properties serverProperties) {
            return new StrategyTaskManager(console, exceptionHandler, createAccount(accountName, accountInfo),
                    FeedDataProvider.getDefaultInstance(), userInterface);
        }
    }
}
