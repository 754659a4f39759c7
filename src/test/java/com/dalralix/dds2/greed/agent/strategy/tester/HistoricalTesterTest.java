/*
 * Runs HistoricalTester over one day of TradingServerStub history, read through a FeedDataProvider
 * created on a GreedTransportClient signed in through AuthServerStub. signIn builds the servers,
 * system properties, GreedContext entries, client and feed once for all tests, and close tears
 * them down after the last test. Each test gets a TesterBean from testerBean, which compiles
 * HOURLY_BUYER again in that test's temporary folder. The tests check the report's orders and
 * balance against the feed's own ticks, check ticks interpolated by cubic spline from hour bars,
 * and check a run stopped through ILoadingListener.stopJob.
 */
package com.dalralix.dds2.greed.agent.strategy.tester;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.IBar;
import com.dalralix.api.ICurrency;
import com.dalralix.api.IOrder;
import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFCurrency;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.api.system.ITesterClient;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.FeedDataProviderFactory;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.bean.StrategyNewBean;
import com.dalralix.dds2.greed.agent.strategy.tester.optimizer.TesterBean;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds4.transport.common.mina.ClientListener;
import com.dalralix.dds4.transport.common.mina.DisconnectedEvent;
import com.dalralix.dds4.transport.common.mina.ITransportClient;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import stub.auth.AuthServerStub;
import stub.trading.TradingServerStub;

/**
 * The tester runs a strategy compiled from a .java file over a day of the trading server stand-in's
 * history, read through the platform's feed signed in to it, and reports its orders and profit.
 */
public class HistoricalTesterTest {

    /**
     * DAY + 86_399_999 is the last millisecond of the same day, so every range below covers
     * exactly 24 hours.
     */
    private static final long DAY = 1_700_006_400_000L; // a midnight UTC
    private static final ICurrency USD = JFCurrency.getInstance("USD");

    /** Each hour closes what it holds and buys 0.1 again. */
    private static final String HOURLY_BUYER = String.join("\n",
            "import com.dalralix.api.*;",
            "public class HourlyBuyer implements IStrategy {",
            "    private IContext context;",
            "    public void onStart(IContext context) { this.context = context; }",
            "    public void onTick(Instrument instrument, ITick tick) { }",
            "    public void onBar(Instrument instrument, Period period, IBar ask, IBar bid) throws JFException {",
            "        if (period != Period.ONE_HOUR) return;",
            "        for (IOrder o : context.getEngine().getOrders()) o.close();",
            "        context.getEngine().submitOrder(\"h\" + ask.getTime(), instrument, IEngine.OrderCommand.BUY, 0.1, 0, 0, 0, 0);",
            "    }",
            "    public void onMessage(IMessage message) { }",
            "    public void onAccount(IAccount account) { }",
            "    public void onStop() { }",
            "}");

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Created once in signIn and shared by all tests; close stops them after the last test.
     */
    private static TradingServerStub trading;
    private static AuthServerStub auth;
    private static GreedTransportClient client;
    private static FeedDataProvider feed;

    /** The stand-ins (a tick a minute), a sign-in and the platform's feed on its transport. */
    @BeforeClass
    public static void signIn() throws Exception {
        trading = new TradingServerStub(0, 10000);
        trading.serveTrading(Paths.get("stubs/java/stub/trading"), 1L, 60_000L);
        System.setProperty(TradingServerStub.PORT_PROPERTY, String.valueOf(trading.getPort()));
        auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"), Paths.get("stubs/java/stub/auth/platform.properties"));
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        // Signs in as demo and stores the response and login name in GreedContext before the
        // transport client is created.
        GreedContext.put(GreedContext.AUTHORIZATION_RESPONSE,
                new AuthorizationClient("platform", "1.0").authenticate("demo", "demo123", null, null, "h1", null, null));
        GreedContext.put(GreedContext.LOGIN_NAME, "demo");
        client = GreedTransportClient.getInstance(new ClientListener() {
            @Override
            public void authorized(ITransportClient c) {
            }

            @Override
            public void disconnected(ITransportClient c, DisconnectedEvent event) {
            }

            @Override
            public void feedbackMessageReceived(ITransportClient c, ProtocolMessage message) {
            }
        });
        // Waits up to 500 × 10 ms, five seconds, for the client to come online before the feed is
        // created on its transport.
        for (int i = 0; i < 500 && !client.isOnline(); i++) {
            Thread.sleep(10);
        }
        feed = FeedDataProviderFactory.create(client.getTransportClient(), null);
    }

    @AfterClass
    public static void close() {
        // The feed is closed before the client it reads through is terminated; then the context
        // entries and properties are cleared and both servers stopped.
        feed.close();
        client.terminate();
        GreedContext.put(GreedContext.AUTHORIZATION_RESPONSE, null);
        GreedContext.put(GreedContext.LOGIN_NAME, null);
        System.clearProperty(TradingServerStub.PORT_PROPERTY);
        System.clearProperty(AuthorizationClient.LOGIN_URL_PROPERTY);
        auth.stop();
        trading.stop();
    }

    /**
     * Compiles HOURLY_BUYER afresh in this test's folder and wraps it in a TesterBean that plays
     * every EURUSD tick of the whole day for a USD account starting at 10_000.
     */
    private TesterBean testerBean() throws Exception {
        File source = new File(folder.getRoot(), "HourlyBuyer.java");
        Files.write(source.toPath(), HOURLY_BUYER.getBytes(StandardCharsets.UTF_8));
        StrategyNewBean strategy = StrategyNewBean.createRunnableBean(source);
        TesterAccount account = new TesterAccount(USD, 10_000, 100, 30, 0, 0, 0, null, null, "", "tester");
        return new TesterBean(strategy, new ExecutionControl(), null, ITesterClient.DataLoadingMethod.ALL_TICKS,
                null, Period.TICK, account, EnumSet.of(Instrument.EURUSD), null).setTimeRange(DAY, DAY + 86_399_999L);
    }

    @Test
    public void dayOfServerHistoryGivesOrdersAndProfit() throws Exception {
        // run returns the finished report, so the checks below need no waiting.
        TesterReport report = new HistoricalTester(testerBean(), feed, null, null).run();

        assertTrue(report.isCompleted());
        InstrumentReportData data = report.getInstrumentReportData(Instrument.EURUSD);
        // bars of hours 0..22 complete in the day: 23 buys, each closed by the next but the last
        assertEquals(22, data.closedOrders.size());
        assertEquals(1, data.openedOrders.size());
        assertEquals(IOrder.State.CLOSED, data.closedOrders.get(0).getState());
        // the feed has no live tick: the day is the server's history, a tick a minute
        assertNull(feed.getLastTick(Instrument.EURUSD));
        Map<Long, TickData> history = new HashMap<>();
        // Reads the same day back from the feed; keying by time lets each order's fill and close
        // time look up the exact tick it traded on.
        for (TickData tick : feed.getTicks(Instrument.EURUSD, DAY, DAY + 86_399_999L)) {
            history.put(tick.getTime(), tick);
        }
        // A tick a minute over 24 hours gives 24 × 60 = 1440 distinct times.
        assertEquals(1440, history.size());
        // each trade opened at the ask and closed at the bid of the server's tick of its time
        double profit = 0;
        for (IOrder order : data.closedOrders) {
            assertEquals(history.get(order.getFillTime()).getAsk(), order.getOpenPrice(), 1e-9);
            assertEquals(history.get(order.getCloseTime()).getBid(), order.getClosePrice(), 1e-9);
            // Adds each closed trade's price move times 100_000; the sum is the profit of all
            // closed orders.
            profit += (order.getClosePrice() - order.getOpenPrice()) * 100_000;
        }
        // The finish balance is the 10_000 start plus the closed profit only; the still-open last
        // buy adds nothing to it.
        assertEquals(10_000 + profit, report.getFinishBalance(), 1e-6);

        File html = new File(folder.getRoot(), "report.html");
        // Writes the HTML report; the page must show the profit or loss with two decimals in
        // English number format, and the finished-test text.
        StrategyReport.createReport(html, report, USD, true);
        String page = new String(Files.readAllBytes(html.toPath()), StandardCharsets.UTF_8);
        assertTrue(page.contains(String.format(Locale.ENGLISH, "%.2f USD", report.getProfitLoss())));
        assertTrue(page.contains("Test finished"));
    }

    /**
     * By cubic spline an hour bar of the server's history gives ticks through its open, extremes
     * and close, curved between them and within the bar.
     */
    @Test
    public void cubicSplineTicksGoThroughTheBarsPathWithinIt() throws Exception {
        TesterBean hourly = testerBean();
        // Same strategy and account, but with CUBIC_SPLINE interpolation over BID hour bars in
        // place of the recorded ticks.
        TesterBean bean = new TesterBean(hourly.strategyBean, null, ITesterClient.InterpolationMethod.CUBIC_SPLINE,
                ITesterClient.DataLoadingMethod.ALL_TICKS, OfferSide.BID, Period.ONE_HOUR, hourly.account, EnumSet.of(Instrument.EURUSD), null)
                .setTimeRange(DAY, DAY + 86_399_999L);
        // Only loads the ticks the tester would play; the strategy is not run.
        List<HistoricalTester.InstrumentTick> ticks = HistoricalTester.loadTicks(bean, feed);
        IBar bar = feed.getCandles(Instrument.EURUSD, Period.ONE_HOUR, OfferSide.BID, DAY, DAY + 86_399_999L).get(0);
        List<ITick> first = new ArrayList<>();
        for (HistoricalTester.InstrumentTick it : ticks) {
            // Keeps the ticks of the first hour, the span of the bar read above.
            if (it.tick.getTime() < DAY + 3_600_000L) {
                first.add(it.tick);
            }
        }
        // Ten ticks per hour bar: knots at indexes 0, 3, 6 and 9, with two interpolated ticks
        // between each pair.
        assertEquals(10, first.size());
        // A rising bar is walked open, low, high, close; a falling one open, high, low, close.
        boolean rising = bar.getClose() >= bar.getOpen();
        assertEquals(bar.getOpen(), first.get(0).getBid(), 0);
        assertEquals(rising ? bar.getLow() : bar.getHigh(), first.get(3).getBid(), 0);
        assertEquals(rising ? bar.getHigh() : bar.getLow(), first.get(6).getBid(), 0);
        assertEquals(bar.getClose(), first.get(9).getBid(), 0);
        boolean curved = false;
        for (int k = 0; k < 10; k++) {
            double bid = first.get(k).getBid();
            // No tick leaves the bar's range, and each ask is at least its bid.
            assertTrue(bid >= bar.getLow() && bid <= bar.getHigh() && first.get(k).getAsk() >= bid);
            // Compares each tick with the straight line between its neighbouring knots; for k = 4
            // the line is bid3 + (bid6 − bid3) × 1/3, and at a knot the line is the bid itself.
            double knot = first.get(k / 3 * 3).getBid();
            double line = k % 3 == 0 ? bid : knot + (first.get(Math.min(9, k / 3 * 3 + 3)).getBid() - knot) * (k % 3) / 3;
            curved |= Math.abs(bid - line) > 1e-9;
        }
        // At least one tick off its straight line shows that the path is curved, not linear.
        assertTrue(curved);
    }

    @Test
    public void runStopsWhenAskedAndIsNotCompleted() throws Exception {
        TesterBean bean = testerBean();
        // A listener whose stopJob always returns true asks the tester to stop at its first check.
        ILoadingListener stopAtOnce = new ILoadingListener() {
            @Override
            public void dataLoaded(long startTime, long endTime, long currentTime, String information) {
            }

            @Override
            public void loadingFinished(boolean allDataLoaded, long startTime, long endTime, long currentTime,
                    Throwable ex) {
            }

            @Override
            public boolean stopJob() {
                return true;
            }

            @Override
            public void stateChanged(ExecutionControlEvent event) {
            }

            @Override
            public void speedChanged(ExecutionControlEvent event) {
            }
        };
        TesterReport report = new HistoricalTester(bean, feed, stopAtOnce, null).run();
        // A stopped run is reported as not completed, and equity is still the 10_000 start
        // balance.
        assertFalse(report.isCompleted());
        assertEquals(10_000, report.getFinishEquity(), 1e-9);
        // After run returns, the bean's execution control no longer shows a run in progress.
        assertFalse(bean.executionControl.isExecuting());
    }
}
