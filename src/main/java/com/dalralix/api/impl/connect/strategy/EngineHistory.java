package com.dalralix.api.impl.connect.strategy;

import com.dalralix.api.IBar;
import com.dalralix.api.IHistory;
import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFException;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.DataCacheUtils;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.TickData;

import java.util.ArrayList;
import java.util.List;

/**
 * A strategy's history: the ticks its engine has seen and the bars of the feed, never later than
 * the engine's time (so a tested strategy can't look ahead).
 */
public class EngineHistory implements IHistory {

    /** How far back the server's history is searched for a last tick. */
    private static final long LAST_TICK_SEARCH_SPAN = 3_600_000L;

    private final TradingEngine engine;
    private final IFeedDataProvider feed;

    public EngineHistory(TradingEngine engine, IFeedDataProvider feed) {
        this.engine = engine;
        this.feed = feed;
    }

    @Override
    public ITick getLastTick(Instrument instrument) throws JFException {
        ITick tick = engine.getLastTick(instrument);
        long now = engine.getTime();
        if (tick == null && feed != null) {
            tick = feed.getLastTick(instrument);
            if (tick != null && tick.getTime() > now) {
                tick = null;
            }
        }
        if (tick == null && feed != null) {
            // Before the feed's first tick: the last of the server's ticks of the past hour.
            List<TickData> ticks = feed.getTicks(instrument, now - LAST_TICK_SEARCH_SPAN, now);
            tick = ticks.isEmpty() ? null : ticks.get(ticks.size() - 1);
        }
        return tick;
    }

    @Override
    public long getTimeOfLastTick(Instrument instrument) throws JFException {
        ITick tick = getLastTick(instrument);
        return tick == null ? -1 : tick.getTime();
    }

    @Override
    public List<IBar> getBars(Instrument instrument, Period period, OfferSide side, long from, long to)
            throws JFException {
        if (from > to) {
            throw new JFException("from (" + from + ") is after to (" + to + ")");
        }
        if (feed == null) {
            throw new JFException("No feed to read bars from");
        }
        long now = engine.getTime();
        List<IBar> bars = new ArrayList<>();
        for (CandleData candle : feed.getCandles(instrument, period, side, from, Math.min(to, now))) {
            // Only bars that are complete at the engine's time.
            if (DataCacheUtils.getNextCandleStartFast(period, candle.getTime()) <= now) {
                bars.add(candle);
            }
        }
        return bars;
    }

    @Override
    public long getPreviousBarStart(Period period, long time) throws JFException {
        return DataCacheUtils.getPreviousCandleStartFast(period, DataCacheUtils.getCandleStartFast(period, time));
    }

    @Override
    public long getTimeForNBarsBack(Period period, long to, int numberOfBars) throws JFException {
        if (numberOfBars <= 0) {
            throw new JFException("Number of bars must be positive: " + numberOfBars);
        }
        return DataCacheUtils.getTimeForNCandlesBackFast(period, to, numberOfBars);
    }
}
