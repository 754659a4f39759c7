package com.dalralix.api.impl.connect.strategy;

import com.dalralix.api.IBar;
import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.api.Period;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.DataCacheUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Builds ask and bid bars of the usual periods from an instrument's ticks; a bar is handed on
 * when the first tick of the next one comes.
 */
public class BarAggregator {

    /** The periods strategies get bars of. */
    public static final Period[] PERIODS = {Period.TEN_SECS, Period.ONE_MIN, Period.FIVE_MINS, Period.TEN_MINS,
            Period.FIFTEEN_MINS, Period.THIRTY_MINS, Period.ONE_HOUR, Period.FOUR_HOURS, Period.DAILY};

    /** A completed pair of bars. */
    public static final class CompletedBar {
        public final Instrument instrument;
        public final Period period;
        public final IBar askBar;
        public final IBar bidBar;

        CompletedBar(Instrument instrument, Period period, IBar askBar, IBar bidBar) {
            this.instrument = instrument;
            this.period = period;
            this.askBar = askBar;
            this.bidBar = bidBar;
        }
    }

    private final Map<Instrument, Map<Period, CandleData[]>> current = new HashMap<>();

    /** Adds the tick; returns the bars it completed (oldest period first). */
    public List<CompletedBar> onTick(Instrument instrument, ITick tick) {
        List<CompletedBar> completed = new ArrayList<>();
        Map<Period, CandleData[]> bars = current.computeIfAbsent(instrument, i -> new HashMap<>());
        for (Period period : PERIODS) {
            long start = DataCacheUtils.getCandleStartFast(period, tick.getTime());
            CandleData[] pair = bars.get(period);
            if (pair != null && pair[0].getTime() != start) {
                completed.add(new CompletedBar(instrument, period, pair[0], pair[1]));
                pair = null;
            }
            if (pair == null) {
                pair = new CandleData[] {
                        new CandleData(start, tick.getAsk(), tick.getAsk(), tick.getAsk(), tick.getAsk(), 0),
                        new CandleData(start, tick.getBid(), tick.getBid(), tick.getBid(), tick.getBid(), 0)};
                bars.put(period, pair);
            }
            pair[0].addPrice(tick.getAsk(), tick.getAskVolume());
            pair[1].addPrice(tick.getBid(), tick.getBidVolume());
        }
        return completed;
    }
}
