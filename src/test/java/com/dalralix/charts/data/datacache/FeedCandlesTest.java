package com.dalralix.charts.data.datacache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.DataType;
import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.charts.chartbuilder.Chart;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * Candles of a chart built from the ticks the transport hands to the feed.
 */
public class FeedCandlesTest {

    private static final long T0 = DataCacheUtils.getCandleStartFast(Period.ONE_MIN, 1_700_000_000_000L);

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
            assertEquals(new CandleData(T0, 1.1, 1.099, 1.099, 1.101, 3), candles.get(0));
            assertEquals(new CandleData(T0 + 60_000, 1.1003, 1.1003, 1.1003, 1.1003, 1), candles.get(1));

            // the ask side of the same ticks
            controller.changeOfferSide(bean.getId(), OfferSide.ASK);
            assertEquals(1.1012, chart.getCandles().get(0).getHigh(), 0);
        } finally {
            controller.removeChart(bean.getId());
        }
    }

    @Test
    public void inProgressCandleFollowsTheTicksAndAnOlderTickIsRefused() {
        FeedDataProvider feed = new FeedDataProvider(null, null, null, null);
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
        assertFalse(feed.tickReceived(market(T0 + 1_500, "1.3000", "1.3000"), true));
        feed.tickReceived(market(T0 + 60_000, "1.1992", "1.1990"), true);

        assertEquals(3, seen.size());
        assertEquals(1.201, seen.get(1)[4], 0);
        assertEquals(T0 + 60_000, (long) seen.get(2)[0]);
        assertEquals(1.199, seen.get(2)[1], 0);
        assertEquals(new CandleData(T0 + 60_000, 1.199, 1.199, 1.199, 1.199, 1),
                feed.getInProgressCandle(Instrument.EURUSD, Period.ONE_MIN, OfferSide.BID));
        assertEquals(1.199, feed.getLastTick(Instrument.EURUSD).getBid(), 0);
    }

    @Test
    public void candleStartsFollowTheCalendar() {
        // 2023-11-15 (a Wednesday) 10:37:12 UTC
        long t = 1_700_044_632_000L;
        assertEquals(1_700_044_200_000L, DataCacheUtils.getCandleStartFast(Period.THIRTY_MINS, t));
        assertEquals(1_700_006_400_000L, DataCacheUtils.getCandleStartFast(Period.DAILY, t));
        // the week from Monday 2023-11-13
        assertEquals(1_699_833_600_000L, DataCacheUtils.getCandleStartFast(Period.WEEKLY, t));
        // 2023-12-01 is the month after 2023-11-01
        assertEquals(1_701_388_800_000L, DataCacheUtils.getNextCandleStartFast(Period.MONTHLY, t));
        assertEquals(1_699_833_600_000L - 7 * 86_400_000L,
                DataCacheUtils.getPreviousCandleStartFast(Period.WEEKLY, t));
    }
}
