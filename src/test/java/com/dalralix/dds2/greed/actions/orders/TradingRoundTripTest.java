/*
 * Trades through the platform's order actions with no main window, against local auth and trading
 * servers. connect authenticates directly and registers in GreedContext a tick manager that
 * answers every call with null, a new account statement and an order update manager. It then opens
 * the transport client with ModelFeeder as its listener and, once online with a first account
 * state, creates the feed data provider. Tests send orders with the action classes and poll the
 * manager's positions, pending orders and margin, while the export test compares the written CSV
 * with the feed's own candles. disconnect clears every context entry and system property that
 * connect set.
 */
package com.dalralix.dds2.greed.actions.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.Filter;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFTimeZone;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.feed.util.TimePeriodAggregationFeedDescriptor;
import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.api.impl.connect.AuthorizationServerResponse;
import com.dalralix.api.instrument.subscribe.InstrumentManager;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.FeedDataProviderFactory;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.connection.GreedClientListener;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds2.greed.export.historicaldata.ExportDataParameters;
import com.dalralix.dds2.greed.export.historicaldata.ExportFormat;
import com.dalralix.dds2.greed.gui.component.hdm.ExportJob;
import com.dalralix.dds2.greed.gui.component.hdm.IntervalDescriptorEnum;
import com.dalralix.dds2.greed.service.account.AccountInfoMessageOutsideAWTManager;
import com.dalralix.dds2.greed.service.handler.instrument.ticks.IInstrumentTickManager;
import com.dalralix.dds2.greed.service.order.update.ClientOrderUpdateManager;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.dds3.transport.msg.acc.PackedAccountInfoMessage;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds3.transport.msg.types.PositionSide;
import com.dalralix.dds3.transport.msg.types.StopDirection;
import com.dalralix.dds4.transport.common.mina.ClientListener;
import com.dalralix.dds4.transport.common.mina.DisconnectedEvent;
import com.dalralix.dds4.transport.common.mina.ITransportClient;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;
import com.dalralix.transport.common.model.type.Position;

import java.io.File;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stub.auth.AuthServerStub;
import stub.trading.TradingServerStub;

/**
 * Trading through the platform's order actions against the trading server stand-in: the server's
 * answers (order groups, account states) feed the platform's positions model and account statement,
 * its prices the platform's feed, whose data the historical data export writes out.
 */
public class TradingRoundTripTest {

    private static TradingServerStub trading;
    private static AuthServerStub auth;
    private static GreedTransportClient client;
    /**
     * Static because ModelFeeder's static handlers and the connect setup all reach the same
     * manager.
     */
    private static ClientOrderUpdateManager manager;

    /**
     * A new folder for each test, so the export test finds only the file it wrote.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Feeds what the server pushes into the model, as the platform's client listener does; the
     * prices go through the platform's client listener itself.
     */
    private static final class ModelFeeder implements ClientListener {
        @Override
        public void authorized(ITransportClient c) {
        }

        @Override
        public void disconnected(ITransportClient c, DisconnectedEvent disconnectedEvent) {
        }

        @Override
        public void feedbackMessageReceived(ITransportClient c, ProtocolMessage message) {
            // A packed message carries the account state and may carry order groups; the account
            // is applied first, then each group.
            if (message instanceof PackedAccountInfoMessage) {
                PackedAccountInfoMessage packed = (PackedAccountInfoMessage) message;
                account(packed.getAccount());
                if (packed.getGroups() != null) {
                    packed.getGroups().forEach(manager::fireUpdateOrderGroup);
                }
            } else if (message instanceof AccountInfoMessage) {
                account((AccountInfoMessage) message);
            } else if (message instanceof OrderGroupMessage) {
                manager.fireUpdateOrderGroup((OrderGroupMessage) message);
            } else if (message instanceof CurrencyMarket) {
                // Prices go to the platform's own client listener, which is what fills the feed;
                // other message types are ignored here.
                GreedClientListener.getInstance().feedbackMessageReceived(c, message);
            }
        }

        /**
         * A null account state is skipped; otherwise it updates the account statement first and
         * then the order update manager.
         */
        private static void account(AccountInfoMessage accountInfo) {
            if (accountInfo != null) {
                GreedContext.getAccountStatement().onAccountInfo(accountInfo);
                manager.onAccountInfo(accountInfo);
            }
        }
    }

    @BeforeClass
    public static void connect() throws Exception {
        trading = new TradingServerStub(0, 10000);
        trading.serveTrading(Paths.get("stubs/java/stub/trading"), 1L, 200L);
        System.setProperty(TradingServerStub.PORT_PROPERTY, String.valueOf(trading.getPort()));
        auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"), Paths.get("stubs/java/stub/auth/platform.properties"));
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        AuthorizationServerResponse response = new AuthorizationClient("platform", "1.0").authenticate("demo", "demo123", null, null, "g1", null, null);
        assertTrue(response.getMessage(), response.isOK());
        GreedContext.put(GreedContext.AUTHORIZATION_RESPONSE, response);
        GreedContext.put(GreedContext.LOGIN_NAME, "demo");

        // A dynamic proxy that returns null from every method stands in as the tick manager; the
        // same instance is registered and given to the order update manager.
        IInstrumentTickManager noTicks = (IInstrumentTickManager) Proxy.newProxyInstance(IInstrumentTickManager.class.getClassLoader(),
                new Class<?>[] {IInstrumentTickManager.class}, (proxy, method, args) -> null);
        GreedContext.put(GreedContext.INSTRUMENT_TICK_MANAGER, noTicks);
        GreedContext.put(GreedContext.ACCOUNT_STATEMENT, new com.dalralix.dds2.greed.model.AccountStatement());
        manager = new ClientOrderUpdateManager(new AccountInfoMessageOutsideAWTManager(), noTicks);
        GreedContext.put(GreedContext.ORDER_GROUP_UPDATE_MANAGER, manager);
        // The transport client is created with the feeder as listener; waiting for the first
        // account state matters because mid() reads its quotes.
        client = GreedTransportClient.getInstance(new ModelFeeder());
        GreedContext.put(GreedContext.TRANSPORT_CLIENT, client);
        await(() -> client.isOnline() && GreedContext.getAccountStatement().getLastAccountState() != null);
        // The feed provider is built only now because it needs the connected transport client.
        GreedContext.put(GreedContext.FEED_DATA_PROVIDER,
                FeedDataProviderFactory.create(client.getTransportClient(), new InstrumentManager(client.getTransportClient())));
    }

    /**
     * Terminates the connection, closes the feed provider, clears the provider's default instance
     * and every context entry, then removes the properties and stops both servers.
     */
    @AfterClass
    public static void disconnect() {
        client.terminate();
        GreedContext.FEED_DATA_PROVIDER.get().close();
        GreedContext.put(GreedContext.FEED_DATA_PROVIDER, null);
        FeedDataProvider.setDefaultInstance(null);
        GreedContext.put(GreedContext.TRANSPORT_CLIENT, null);
        GreedContext.put(GreedContext.ORDER_GROUP_UPDATE_MANAGER, null);
        GreedContext.put(GreedContext.INSTRUMENT_TICK_MANAGER, null);
        GreedContext.put(GreedContext.ACCOUNT_STATEMENT, null);
        GreedContext.put(GreedContext.AUTHORIZATION_RESPONSE, null);
        GreedContext.put(GreedContext.LOGIN_NAME, null);
        System.clearProperty(TradingServerStub.PORT_PROPERTY);
        System.clearProperty(AuthorizationClient.LOGIN_URL_PROPERTY);
        auth.stop();
        trading.stop();
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        await(condition, 5000);
    }

    /**
     * Polls every 10 ms, millis / 10 times (500 times for the default 5000 ms), then asserts the
     * condition once more.
     */
    private static void await(BooleanSupplier condition, long millis) throws InterruptedException {
        for (long i = 0; i < millis / 10 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    private static BigDecimal mid() {
        // The EUR/USD price from the latest account state's quote map; it is the base for every
        // price these tests send.
        return GreedContext.getAccountStatement().getLastAccountState().getInstrQuote().get("EUR/USD");
    }

    private static BigDecimal below(double share) {
        // A share of mid rounded half up to five decimals: a mid of 1.08123 with 0.95 gives
        // 1.0271685, which becomes 1.02717.
        return mid().multiply(BigDecimal.valueOf(share)).setScale(5, RoundingMode.HALF_UP);
    }

    /** The pending stop loss of the group as the model holds it. */
    private static OrderMessageExt stopLoss(String groupId) {
        // Null when the model has no such group or the group has no pending stop loss; otherwise
        // the first one found.
        OrderGroupMessage group = manager.getGroup(groupId);
        return group == null ? null : group.getOrders().stream()
                .filter(o -> o.isStopLoss() && o.getState() == OrderState.PENDING).findFirst().orElse(null);
    }

    /**
     * Builds a group with one opening EUR/USD order of 10000 at mid; a stop price makes it
     * conditional with GREATER_BID, and the nanoTime suffix gives each order its own external id.
     */
    private static OrderGroupMessage entry(OrderSide side, BigDecimal priceStop) {
        OrderMessageExt opening = new OrderMessageExt();
        opening.setInstrument("EUR/USD");
        opening.setDirection(OrderDirection.OPEN);
        opening.setSide(side);
        opening.setAmount(new BigDecimal("10000"));
        opening.setState(OrderState.CREATED);
        opening.setPriceClient(mid());
        opening.setPriceStop(priceStop);
        if (priceStop != null) {
            opening.setStopDirection(StopDirection.GREATER_BID);
        }
        opening.setExternalSysId("test-" + System.nanoTime());
        OrderGroupMessage group = new OrderGroupMessage();
        group.setInstrument("EUR/USD");
        group.setOrders(new ArrayList<OrderMessageExt>(Collections.singletonList(opening)));
        return group;
    }

    @Test
    public void marketOrderIsFilledShownAsPositionAndClosed() throws Exception {
        // No stop price, so this is a market buy.
        new OrderEntryAction(this, entry(OrderSide.BUY, null), false).doAction();

        await(() -> manager.getPositions().size() == 1 && manager.getTotalUsedMargin() != null
                && manager.getTotalUsedMargin().signum() > 0);
        Position position = manager.getPositions().get(0);
        assertEquals(PositionSide.LONG, position.getPositionSide());
        assertEquals(0, new BigDecimal("10000").compareTo(position.getAmount()));
        // 10 000 EUR in USD at leverage 100: about a hundredth of the position's value
        BigDecimal expectedMargin = position.getAmount().multiply(position.getPriceOpen()).divide(BigDecimal.valueOf(100));
        assertTrue(manager.getTotalUsedMargin().subtract(expectedMargin).abs().compareTo(BigDecimal.ONE) < 0);

        // A stop loss added to the position (no id), then moved (its id): the group holds the new price.
        String groupId = position.getOrderGroup().getOrderGroupId();
        // A stop loss with no id is added to the position's group at 95% of mid.
        OrderMessageExt newStopLoss = new OrderMessageExt();
        newStopLoss.setStopLoss(true);
        newStopLoss.setPriceStop(below(0.95));
        new ChangeOrderAction(this, position.getOrderGroup(), newStopLoss).doAction();
        await(() -> stopLoss(groupId) != null);
        // The copy keeps the existing stop loss's id, so the next change moves that order, to 90%
        // of mid, instead of adding another.
        OrderMessageExt moved = new OrderMessageExt(stopLoss(groupId));
        moved.setPriceStop(below(0.9));
        new ChangeOrderAction(this, manager.getGroup(groupId), moved).doAction();
        await(() -> stopLoss(groupId) != null && moved.getPriceStop().compareTo(stopLoss(groupId).getPriceStop()) == 0);
        // The stop loss covers the whole 10000 and sells, the opposite side of the long position.
        assertEquals(0, new BigDecimal("10000").compareTo(stopLoss(groupId).getAmount()));
        assertEquals(OrderSide.SELL, stopLoss(groupId).getSide());

        // Closing the group at mid must empty the positions, bring the used margin to zero and
        // make equity equal to base equity.
        new OrderGroupCloseAction(this, manager.getGroup(groupId), mid()).doAction();

        await(() -> manager.getPositions().isEmpty());
        await(() -> manager.getTotalUsedMargin() != null && manager.getTotalUsedMargin().signum() == 0);
        // Without a position the equity is the balance again.
        await(() -> {
            AccountInfoMessage state = GreedContext.getAccountStatement().getLastAccountState();
            return state.getEquity().compareTo(state.getBaseEquity()) == 0;
        });
    }

    @Test
    public void pendingOrderIsPlacedAndCancelled() throws Exception {
        // At 1.5 times mid, for example 1.08123 × 1.5 = 1.621845 rounded to 1.62185, the
        // GREATER_BID stop is far above the bid and the order stays pending.
        BigDecimal farAbove = mid().multiply(new BigDecimal("1.5")).setScale(5, java.math.RoundingMode.HALF_UP);
        new OrderEntryAction(this, entry(OrderSide.BUY, farAbove), false).doAction();
        await(() -> manager.getPendingOrders().size() == 1);
        OrderMessageExt pending = manager.getPendingOrders().get(0);

        // The cancel action needs the group holding the order, looked up by the pending order's
        // id.
        new CancelOrderAction(this, manager.getGroupByOrderId(pending.getOrderId()), pending).doAction();

        await(() -> manager.getPendingOrders().isEmpty());
        assertTrue(manager.getPositions().isEmpty());
    }

    @Test
    public void feedHistoryIsExportedToCsv() throws Exception {
        FeedDataProvider feed = GreedContext.FEED_DATA_PROVIDER.get();
        // Subscribing starts the ticks; the wait needs at least 3500 ms between the first kept
        // tick and the last one, within 8000 ms, so several one-second candles exist.
        feed.getInstrumentManager().addToSubscribed(Collections.singleton(Instrument.EURUSD), true);
        await(() -> feed.getLastTick(Instrument.EURUSD) != null
                && feed.getLastTickTime(Instrument.EURUSD) - feed.getTimeOfFirstKeptTick(Instrument.EURUSD) >= 3500, 8000);

        ExportDataParameters parameters = new ExportDataParameters();
        // One-second bid candles with no filter, over exactly the kept tick range, written as
        // comma-separated CSV with UTC times; no further instruments are subscribed for the
        // export.
        parameters.setFeedDescriptors(Collections.singletonList(
                new TimePeriodAggregationFeedDescriptor(Instrument.EURUSD, Period.ONE_SEC, OfferSide.BID, Filter.NO_FILTER)));
        parameters.setInstrumentsToSubscribe(Collections.emptySet());
        parameters.setIntervalDescriptor(IntervalDescriptorEnum.CUSTOM);
        parameters.setDateFrom(feed.getTimeOfFirstKeptTick(Instrument.EURUSD));
        parameters.setDateTo(feed.getLastTickTime(Instrument.EURUSD));
        parameters.setOutputDirectory(folder.getRoot().getPath());
        parameters.setExportFormat(ExportFormat.CSV);
        parameters.setDelimiter(",");
        parameters.setDateFormat("yyyy.MM.dd HH:mm:ss");
        parameters.setDateFormatMillisec("yyyy.MM.dd HH:mm:ss.SSS");
        parameters.setClientZone(JFTimeZone.UTC);
        ExportJob job = new ExportJob(parameters);
        // The job runs on the test thread; it must not end cancelled.
        job.run();
        job.get();
        assertFalse(job.isCancelled());

        File[] files = folder.getRoot().listFiles();
        assertEquals(1, files.length);
        assertTrue(files[0].getName(), files[0].getName().startsWith("EURUSD_") && files[0].getName().endsWith(".csv"));
        List<String> lines = Files.readAllLines(files[0].toPath());
        // The header is compared exactly, trailing space after "Volume" included; at least two
        // data rows must follow it.
        assertEquals("Time (UTC),Open,High,Low,Close,Volume ", lines.get(0));
        assertTrue(lines.toString(), lines.size() >= 3);
        SimpleDateFormat format = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        // Candles are read from the first row's time, so candles.get(i - 1) matches row i one to
        // one.
        List<CandleData> candles = feed.getCandles(Instrument.EURUSD, Period.ONE_SEC, OfferSide.BID,
                format.parse(lines.get(1).split(",")[0]).getTime(), feed.getLastTickTime(Instrument.EURUSD));
        long previous = Long.MIN_VALUE;
        for (int i = 1; i < lines.size(); i++) {
            String[] row = lines.get(i).split(",");
            long time = format.parse(row[0]).getTime();
            double open = Double.parseDouble(row[1]);
            double high = Double.parseDouble(row[2]);
            double low = Double.parseDouble(row[3]);
            double close = Double.parseDouble(row[4]);
            // Times must strictly increase, and each row's low and high must bound its open and
            // close.
            assertTrue(lines.get(i), time > previous && low <= Math.min(open, close) && high >= Math.max(open, close));
            // Each row is the feed's candle of that second, made of the bids the server sent.
            CandleData candle = candles.get(i - 1);
            // Each value must match the feed's candle to within 1e-5.
            assertEquals(candle.getTime(), time);
            assertEquals(candle.getOpen(), open, 1e-5);
            assertEquals(candle.getHigh(), high, 1e-5);
            assertEquals(candle.getLow(), low, 1e-5);
            assertEquals(candle.getClose(), close, 1e-5);
            previous = time;
        }
    }
}
