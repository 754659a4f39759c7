package com.dalralix.charts.dataprovider.datasequence.timed;

import com.dalralix.api.Period;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.DataCacheUtils;
import com.dalralix.charts.data.datacache.TickData;

import java.util.Arrays;

/**
 * The ticks of a time range, together with the one-second ask and bid candles they make, for
 * indicators drawn on a tick chart. The candles cover every second of the range plus the given
 * number of seconds before it (for the indicators to warm up) and after it; a second without a
 * tick gets a flat candle at the last close (no candle before the first tick).
 */
public class BufferedTicksSequence extends AbstractBufferedTimedDataSequence<TickData> {

    private final CandleData[] oneSecCandlesAsk;
    private final CandleData[] oneSecCandlesBid;
    private final int oneSecExtraBefore;
    private final int oneSecExtraAfter;

    public BufferedTicksSequence(TickData[] ticks, long from, long to) {
        this(ticks, from, to, 0, 0);
    }

    /**
     * @param ticks the ticks of [from - extraBefore s, to + extraAfter s], in time order
     */
    public BufferedTicksSequence(TickData[] ticks, long from, long to, int oneSecExtraBefore, int oneSecExtraAfter) {
        super(ticksIn(ticks, from, to), from, to);
        long first = DataCacheUtils.getCandleStartFast(Period.ONE_SEC, from) - oneSecExtraBefore * 1000L;
        long last = DataCacheUtils.getCandleStartFast(Period.ONE_SEC, to) + oneSecExtraAfter * 1000L;
        int count = (int) ((last - first) / 1000L) + 1;
        CandleData[] ask = new CandleData[count];
        CandleData[] bid = new CandleData[count];
        int t = 0;
        CandleData prevAsk = null;
        CandleData prevBid = null;
        for (int i = 0; i < count; i++) {
            long second = first + i * 1000L;
            CandleData askCandle = null;
            CandleData bidCandle = null;
            for (; t < ticks.length && ticks[t].getTime() < second + 1000L; t++) {
                TickData tick = ticks[t];
                if (tick.getTime() < second) {
                    prevAsk = new CandleData(second, tick.getAsk(), tick.getAsk(), tick.getAsk(), tick.getAsk(), 0);
                    prevBid = new CandleData(second, tick.getBid(), tick.getBid(), tick.getBid(), tick.getBid(), 0);
                    continue;
                }
                if (askCandle == null) {
                    askCandle = new CandleData(second, tick.getAsk(), tick.getAsk(), tick.getAsk(), tick.getAsk(), tick.getAskVolume());
                    bidCandle = new CandleData(second, tick.getBid(), tick.getBid(), tick.getBid(), tick.getBid(), tick.getBidVolume());
                } else {
                    askCandle.addPrice(tick.getAsk(), tick.getAskVolume());
                    bidCandle.addPrice(tick.getBid(), tick.getBidVolume());
                }
            }
            if (askCandle == null && prevAsk != null) {
                askCandle = new CandleData(second, prevAsk.getClose(), prevAsk.getClose(), prevAsk.getClose(), prevAsk.getClose(), 0);
                bidCandle = new CandleData(second, prevBid.getClose(), prevBid.getClose(), prevBid.getClose(), prevBid.getClose(), 0);
            }
            ask[i] = askCandle;
            bid[i] = bidCandle;
            if (askCandle != null) {
                prevAsk = askCandle;
                prevBid = bidCandle;
            }
        }
        this.oneSecCandlesAsk = ask;
        this.oneSecCandlesBid = bid;
        this.oneSecExtraBefore = oneSecExtraBefore;
        this.oneSecExtraAfter = oneSecExtraAfter;
    }

    private static TickData[] ticksIn(TickData[] ticks, long from, long to) {
        return Arrays.stream(ticks).filter(t -> t.getTime() >= from && t.getTime() <= to).toArray(TickData[]::new);
    }

    @Override
    protected double getLow(TickData item) {
        return Math.min(item.getAsk(), item.getBid());
    }

    @Override
    protected double getHigh(TickData item) {
        return Math.max(item.getAsk(), item.getBid());
    }

    /** One ask candle per second; null for seconds before the first tick. */
    public CandleData[] getOneSecCandlesAsk() {
        return oneSecCandlesAsk;
    }

    public CandleData[] getOneSecCandlesBid() {
        return oneSecCandlesBid;
    }

    /** How many of the candles lie before the range. */
    public int getOneSecExtraBefore() {
        return oneSecExtraBefore;
    }

    /** How many of the candles lie after the range. */
    public int getOneSecExtraAfter() {
        return oneSecExtraAfter;
    }
}
