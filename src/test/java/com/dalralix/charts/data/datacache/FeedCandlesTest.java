/*
 * Checks the path from raw quotes to chart candles. Ticks enter a FeedDataProvider either as
 * CurrencyMarket quotes through tickReceived or as TickData through processTick. A ChartBean bound
 * to that feed is turned into a chart by the DDSChartsControllerImpl singleton, and
 * startLoadingData must run before the chart's candles or ticks are read. withSignedInFeed signs
 * in to the auth and trading server stubs, creates a transport client and a feed on it, runs a
 * task, and then undoes all of that so later tests start clean. The remaining tests cover the
 * in-progress candle and high/low listeners and the calendar arithmetic of DataCacheUtils.
 */
package com.dalralix.charts.data.datacache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.DataType;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.impl.connect.AuthorizationClient;
import com.dalralix.charts.chartbuilder.Chart;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.connection.GreedTransportClient;
import com.dalralix.dds3.transport.msg.dfs.CandleDataMessage;
import com.dalralix.dds3.transport.msg.dfs.CandleHistoryGroupMessage;
import com.dalralix.dds3.transport.msg.feeder.FeedHistoryRequestMessage;
import com.dalralix.dds4.transport.common.mina.ClientListener;
import com.dalralix.dds4.transport.common.mina.DisconnectedEvent;
import com.dalralix.dds4.transport.common.mina.ITransportClient;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;
import com.dalralix.dds4.transport.msg.system.ProtocolMessage;

import java.math.BigDecimal;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

import stub.auth.AuthServerStub;
import stub.trading.TradingServerStub;

/**
 * Candles of a chart built from the ticks the transport hands to the feed, and before them from the
 * trading server's history.
 */
public class FeedCandlesTest {

    /**
     * A minute-aligned base time, so offsets 1_000 through 59_999 land in the candle starting at
     * T0 and offset 60_000 opens the next one.
     */
    private static final long T0 = DataCacheUtils.getCandleStartFast(Period.ONE_MIN, 1_700_000_000_000L);

    /**
     * A one-level EUR/USD quote with a single ask and a single bid of amount 1 each; prices come
     * in as strings so the BigDecimal keeps exactly the digits written.
     */
    private static CurrencyMarket market(long time, String ask, String bid) {
        CurrencyMarket market = new CurrencyMarket();
        market.setInstrumentPrimary("EUR");
        market.setInstrumentSecondary("USD");
        market.setCreationTimestamp(time);
        market.setAsks(Collections.singletonList(offer(ask)));
        market.setBids(Collections.singletonList(offer(bid)));
        return market;
    }

    private static CurrencyOffer offer(String price) {
        CurrencyOffer offer = new CurrencyOffer();
        offer.setPrice(new BigDecimal(price));
        offer.setAmount(BigDecimal.ONE);
        return offer;
    }

    @Test
    public void chartOfAPeriodShowsTheCandlesOfTheFeedTicks() {
        FeedDataProvider feed = new FeedDataProvider(null, null, null, null);
        // tickReceived returns whether the tick was taken; the first tick of an empty feed is
        // taken.
        assertTrue(feed.tickReceived(market(T0 + 1_000, "1.10020", "1.10000"), true));
        feed.tickReceived(market(T0 + 20_000, "1.10120", "1.10100"), true);
        feed.tickReceived(market(T0 + 40_000, "1.09920", "1.09900"), true);
        feed.tickReceived(market(T0 + 61_000, "1.10050", "1.10030"), true);

        ChartBean bean = new ChartBean(IdManager.getInstance().getNextId(), Instrument.EURUSD,
                new JForexPeriod(DataType.TIME_PERIOD_AGGREGATION, Period.ONE_MIN), OfferSide.BID);
        bean.setFeedDataProvider(feed);
        DDSChartsControllerImpl controller = DDSChartsControllerImpl.getInstance();
        Chart chart = controller.createChart(bean);
        controller.startLoadingData(bean.getId(), true, 0);
        try {
            List<CandleData> candles = chart.getCandles();
            assertEquals(2, candles.size());
            // Bids in the first minute are 1.10000, 1.10100 and 1.09900, giving open 1.1, close
            // 1.099, low 1.099 and high 1.101 (constructor order is time, open, close, low, high,
            // volume); three ticks of amount 1 give volume 3.
            assertEquals(new CandleData(T0, 1.1, 1.099, 1.099, 1.101, 3), candles.get(0));
            // The tick at T0 + 61_000 is alone in the second minute, so all four prices equal its
            // bid.
            assertEquals(new CandleData(T0 + 60_000, 1.1003, 1.1003, 1.1003, 1.1003, 1), candles.get(1));

            // the ask side of the same ticks
            controller.changeOfferSide(bean.getId(), OfferSide.ASK);
            // Asks of the first minute are 1.10020, 1.10120 and 1.09920, so the rebuilt first
            // candle's high is 1.1012.
            assertEquals(1.1012, chart.getCandles().get(0).getHigh(), 0);
        } finally {
            // The controller is a singleton, so the chart is removed even when an assertion fails,
            // keeping it out of later tests.
            controller.removeChart(bean.getId());
        }
    }

    /** What a test does with the platform's feed signed in to the trading server stand-in. */
    public interface SignedInFeedTask {
        /**
         * Lets the tests pass a lambda that runs while the feed is signed in; it may throw, and
         * the cleanup in withSignedInFeed still runs.
         */
        void run(GreedTransportClient client, FeedDataProvider feed) throws Exception;
    }

    /**
     * Signs in to the stand-ins (the trading one sending a tick every tickInterval ms), makes the
     * platform's feed of the transport client and runs the task with them; closes all after.
     */
    public static void withSignedInFeed(long tickInterval, SignedInFeedTask task) throws Exception {
        // The trading stub is started before anything reads its port; tickInterval sets how often
        // it pushes ticks.
        TradingServerStub trading = new TradingServerStub(0, 10000);
        trading.serveTrading(Paths.get("stubs/java/stub/trading"), 1L, tickInterval);
        // The port the stub actually got is published as a system property, which is cleared again
        // in the finally block.
        System.setProperty(TradingServerStub.PORT_PROPERTY, String.valueOf(trading.getPort()));
        AuthServerStub auth = new AuthServerStub(0, Paths.get("stubs/java/stub/auth/users.txt"), Paths.get("stubs/java/stub/auth/platform.properties"));
        // Points the authorization client at the auth stub on the loopback address.
        System.setProperty(AuthorizationClient.LOGIN_URL_PROPERTY, "http://127.0.0.1:" + auth.getPort() + "/auth");
        // The authorization response and the login name go into GreedContext before the transport
        // client is created; both are reset to null afterwards.
        GreedContext.put(GreedContext.AUTHORIZATION_RESPONSE,
                new AuthorizationClient("platform", "1.0").authenticate("demo", "demo123", null, null, "c1", null, null));
        GreedContext.put(GreedContext.LOGIN_NAME, "demo");
        // A listener that ignores all events; the client is only polled for being online.
        GreedTransportClient client = GreedTransportClient.getInstance(new ClientListener() {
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
        FeedDataProvider feed = null;
        try {
            // Polls up to 500 times at 10 ms, about 5 seconds, for the client to come online;
            // after that it goes on either way.
            for (int i = 0; i < 500 && !client.isOnline(); i++) {
                Thread.sleep(10);
            }
            // The feed is built on the signed-in client's transport, so history requests go to the
            // trading stub.
            feed = FeedDataProviderFactory.create(client.getTransportClient(), null);
            task.run(client, feed);
        } finally {
            // feed is still null if waiting or creating it threw, so close is skipped then; the
            // remaining teardown runs in either case.
            if (feed != null) {
                feed.close();
            }
            client.terminate();
            GreedContext.put(GreedContext.AUTHORIZATION_RESPONSE, null);
            GreedContext.put(GreedContext.LOGIN_NAME, null);
            System.clearProperty(TradingServerStub.PORT_PROPERTY);
            System.clearProperty(AuthorizationClient.LOGIN_URL_PROPERTY);
            auth.stop();
            trading.stop();
        }
    }

    /**
     * Signed in to the trading server stand-in (a tick a minute), a chart of the platform's feed
     * reaching back before its first live tick shows the server's candles there.
     */
    @Test
    public void chartBeforeTheLiveTicksShowsTheServersCandles() throws Exception {
        withSignedInFeed(60_000L, (client, feed) -> {
            // One live tick at the current time (ask 1.3002, bid 1.3); candles before its minute
            // must come from the server's history.
            feed.processTick(Instrument.EURUSD, new TickData(System.currentTimeMillis(), 1.3002, 1.3, 1, 1));

            ChartBean bean = new ChartBean(IdManager.getInstance().getNextId(), Instrument.EURUSD,
                    new JForexPeriod(DataType.TIME_PERIOD_AGGREGATION, Period.ONE_MIN), OfferSide.BID);
            bean.setFeedDataProvider(feed);
            DDSChartsControllerImpl controller = DDSChartsControllerImpl.getInstance();
            Chart chart = controller.createChart(bean);
            controller.startLoadingData(bean.getId(), true, 0);
            List<CandleData> candles = chart.getCandles();
            controller.removeChart(bean.getId());

            // The chart fills its full MAX_BARS window, almost all of it from history.
            assertEquals(Chart.MAX_BARS, candles.size());
            // the first one is the server's candle of its minute
            FeedHistoryRequestMessage request = new FeedHistoryRequestMessage();
            request.setInstrument("EUR/USD");
            request.setPeriod(60_000L);
            request.setOfferSide("BID");
            request.setFrom(candles.get(0).getTime());
            request.setTo(candles.get(0).getTime() + 59_999);
            CandleDataMessage first = ((CandleHistoryGroupMessage) client.getTransportClient()
                    .sendRequest(request, 5, TimeUnit.SECONDS)).getCandles().get(0);
            // The server's BigDecimal fields are turned into doubles to build the CandleData the
            // chart should hold.
            assertEquals(new CandleData(first.getTime(), first.getOpen().doubleValue(), first.getClose().doubleValue(),
                    first.getLow().doubleValue(), first.getHigh().doubleValue(), first.getVolume().doubleValue()), candles.get(0));
            // the live tick closes the last candle
            assertEquals(1.3, candles.get(Chart.MAX_BARS - 1).getClose(), 0);
        });
    }

    /**
     * Signed in to the trading server stand-in (a tick a second), a tick chart shows the server's
     * ticks before the first live one, up to it.
     */
    @Test
    public void tickChartShowsTheServersTicksBeforeTheLiveOnes() throws Exception {
        withSignedInFeed(1000L, (client, feed) -> {
            // One timestamp serves as both the live tick's time and the base of the expected
            // history times.
            long now = System.currentTimeMillis();
            feed.processTick(Instrument.EURUSD, new TickData(now, 1.3002, 1.3, 1, 1));

            ChartBean bean = new ChartBean(IdManager.getInstance().getNextId(), Instrument.EURUSD,
                    new JForexPeriod(DataType.TICKS, Period.TICK), OfferSide.BID);
            bean.setFeedDataProvider(feed);
            DDSChartsControllerImpl controller = DDSChartsControllerImpl.getInstance();
            Chart chart = controller.createChart(bean);
            controller.startLoadingData(bean.getId(), true, 0);
            List<TickData> ticks = chart.getTicks();
            controller.removeChart(bean.getId());

            assertEquals(Chart.MAX_BARS, ticks.size());
            // The live tick is the last of the MAX_BARS ticks.
            assertEquals(now, ticks.get(Chart.MAX_BARS - 1).getTime());
            // the ones before, a second apart, are the server's
            TickData first = ticks.get(0);
            // The stub ticks once a second, so the first tick should sit MAX_BARS - 1 seconds
            // before now floored to the second, within 1000 ms; for example, now ending in 12_345
            // floors to 12_000.
            assertEquals(now - now % 1000 - (Chart.MAX_BARS - 1) * 1000L, first.getTime(), 1000);
            // A request with from equal to to and no period asks for the server's tick at that
            // instant, which comes back in getTicks.
            FeedHistoryRequestMessage request = new FeedHistoryRequestMessage();
            request.setInstrument("EUR/USD");
            request.setFrom(first.getTime());
            request.setTo(first.getTime());
            CurrencyMarket served = ((CandleHistoryGroupMessage) client.getTransportClient()
                    .sendRequest(request, 5, TimeUnit.SECONDS)).getTicks().get(0);
            // The chart's first tick carries the bid the server holds for that time.
            assertEquals(served.getBids().get(0).getPrice().doubleValue(), first.getBid(), 0);
        });
    }

    @Test
    public void inProgressCandleFollowsTheTicksAndAnOlderTickIsRefused() {
        FeedDataProvider feed = new FeedDataProvider(null, null, null, null);
        // Each update is recorded as time, open, close, low, high.
        List<double[]> seen = new ArrayList<>();
        feed.addInProgressCandleListener(Instrument.EURUSD, Period.ONE_MIN, OfferSide.BID, new LiveFeedListener() {
            @Override
            public void newTick(Instrument instrument, TickData tick) {
            }

            @Override
            public void newCandle(Instrument instrument, Period period, OfferSide side, long time, double open,
                    double close, double low, double high, double vol) {
                seen.add(new double[] {time, open, close, low, high});
            }
        });
        feed.tickReceived(market(T0 + 1_000, "1.2002", "1.2000"), true);
        feed.tickReceived(market(T0 + 2_000, "1.2012", "1.2010"), true);
        // A tick older than the last one taken (T0 + 1_500 after T0 + 2_000) is refused and
        // produces no update, so there are 3 updates, not 4.
        assertFalse(feed.tickReceived(market(T0 + 1_500, "1.3000", "1.3000"), true));
        // T0 + 60_000 starts a new minute, so the third update opens a new candle.
        feed.tickReceived(market(T0 + 60_000, "1.1992", "1.1990"), true);

        assertEquals(3, seen.size());
        // After the second tick the candle's high is that tick's bid, 1.201.
        assertEquals(1.201, seen.get(1)[4], 0);
        assertEquals(T0 + 60_000, (long) seen.get(2)[0]);
        assertEquals(1.199, seen.get(2)[1], 0);
        // The in-progress candle is the new minute's, holding only the tick at bid 1.199.
        assertEquals(new CandleData(T0 + 60_000, 1.199, 1.199, 1.199, 1.199, 1),
                feed.getInProgressCandle(Instrument.EURUSD, Period.ONE_MIN, OfferSide.BID));
        assertEquals(1.199, feed.getLastTick(Instrument.EURUSD).getBid(), 0);
    }

    @Test
    public void highLowListenerAddedBeforeTheFirstTickIsToldItsHighAndLow() {
        FeedDataProvider feed = new FeedDataProvider(null, null, null, null);
        List<double[]> seen = new ArrayList<>();
        feed.getHighLowManager(Period.ONE_MIN).addHighLowListener(Instrument.EURUSD,
                (instrument, period, side, candleStart, high, low) -> seen.add(new double[] {candleStart, high, low}));
        feed.tickReceived(market(T0 + 1_000, "1.2002", "1.2000"), true);

        // One tick triggers two calls; only the second is checked, giving the candle start T0 and
        // the bid 1.2 as high.
        assertEquals(2, seen.size());
        assertEquals(T0, (long) seen.get(1)[0]);
        assertEquals(1.2, seen.get(1)[1], 0);
    }

    @Test
    public void candleStartsFollowTheCalendar() {
        // 2023-11-15 (a Wednesday) 10:37:12 UTC
        long t = 1_700_044_632_000L;
        // The 30-minute start is t minus 7 min 12 s, which is 432_000 ms.
        assertEquals(1_700_044_200_000L, DataCacheUtils.getCandleStartFast(Period.THIRTY_MINS, t));
        // The daily start is t minus 10 h 37 min 12 s (38_232_000 ms), which is UTC midnight.
        assertEquals(1_700_006_400_000L, DataCacheUtils.getCandleStartFast(Period.DAILY, t));
        // the week from Monday 2023-11-13
        assertEquals(1_699_833_600_000L, DataCacheUtils.getCandleStartFast(Period.WEEKLY, t));
        // 2023-12-01 is the month after 2023-11-01
        assertEquals(1_701_388_800_000L, DataCacheUtils.getNextCandleStartFast(Period.MONTHLY, t));
        // The previous weekly candle starts exactly 7 days before the current week's start.
        assertEquals(1_699_833_600_000L - 7 * 86_400_000L,
                DataCacheUtils.getPreviousCandleStartFast(Period.WEEKLY, t));
    }
}
