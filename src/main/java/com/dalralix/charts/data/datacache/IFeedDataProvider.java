package com.dalralix.charts.data.datacache;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.charts.data.datacache.customticks.data.ICustomTicksLoadingDescriptor;
import com.dalralix.charts.data.datacache.hl.HighLowManager;
import com.dalralix.charts.data.datacache.pamanager.IPACacheManager;
import com.dalralix.jss.IJssManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Source of prices and history: last ticks, the live tick and candle flow and the candles of a
 * period, per instrument.
 */
public interface IFeedDataProvider {

    IInstrumentManager getInstrumentManager();

    /** Whether the provider was closed (after logout). */
    boolean isStopped();

    boolean isSubscribedToInstrument(Instrument instrument);

    TickData getLastTick(Instrument instrument);

    /** Time of the newest tick of any instrument; 0 before the first tick. */
    long getLastTickTime();

    /** Time of the instrument's last tick; Long.MIN_VALUE without one. */
    long getLastTickTime(Instrument instrument);

    /** The instrument's data time; Long.MIN_VALUE while it is not known. */
    long getCurrentTime(Instrument instrument);

    /** Time of the first tick the feed has of the instrument. */
    long getTimeOfFirstTick(Instrument instrument);

    long getCurrentTime();

    void subscribeToLiveFeed(Instrument instrument, LiveFeedListener listener);

    void unsubscribeFromLiveFeed(Instrument instrument, LiveFeedListener listener);

    boolean isSubscribedToLiveFeed(Instrument instrument, LiveFeedListener listener);

    void addInProgressCandleListener(Instrument instrument, Period period, OfferSide side, LiveFeedListener listener);

    void removeInProgressCandleListener(Instrument instrument, Period period, OfferSide side, LiveFeedListener listener);

    CandleData getInProgressCandle(Instrument instrument, Period period, OfferSide side);

    /**
     * The listener gets every candle of the period and side once it completed.
     *
     * @throws DataCacheException when the feed is closed
     */
    void subscribeToPeriodNotifications(Instrument instrument, Period period, OfferSide side, LiveFeedListener listener)
            throws DataCacheException;

    void unsubscribeFromPeriodNotifications(Instrument instrument, Period period, OfferSide side, LiveFeedListener listener);

    /** Hands the ticks of [from, to] to the listener in time order; the progress listener can stop it. */
    void loadTicksDataSynched(Instrument instrument, long from, long to, LiveFeedListener listener,
            ILoadingProgressListener progress) throws DataCacheException;

    /** Hands the candles of the period and side that start in [from, to] to the listener in time order. */
    void loadCandlesDataSynched(Instrument instrument, Period period, OfferSide side, long from, long to,
            LiveFeedListener listener, ILoadingProgressListener progress) throws DataCacheException;

    /** The last ticks of the instruments that have one. */
    default Map<Instrument, TickData> loadLastTicks(Set<Instrument> instruments) {
        Map<Instrument, TickData> result = new HashMap<>();
        for (Instrument instrument : instruments) {
            TickData tick = getLastTick(instrument);
            if (tick != null) {
                result.put(instrument, tick);
            }
        }
        return result;
    }

    /** The ticks kept for the instrument with a time in [from, to]. */
    List<TickData> getTicks(Instrument instrument, long from, long to);

    /** The candles of the period whose start lies in [from, to], the one in progress included. */
    List<CandleData> getCandles(Instrument instrument, Period period, OfferSide side, long from, long to);

    /** What price aggregation loading works on: this feed and its bar loader. */
    IPACacheManager getPACacheManager();

    /**
     * Hands the ticks of a historical test in [from, to] to the listener, made as the descriptor
     * says; the progress listener can stop it and is told when it finished.
     */
    void loadCustomTicksSynched(Instrument instrument, ICustomTicksLoadingDescriptor ticksDescriptor, long from, long to,
            LiveFeedListener listener, ILoadingProgressListener progress);

    /** Keeps the high and low of each instrument's current candle of the period. */
    HighLowManager getHighLowManager(Period period);

    /** The handler of the history server's protocol; null while offline. */
    ICurvesProtocolHandler getICurvesProtocolHandler();

    /** The manager of the strategies running on the server; null while none is attached. */
    IJssManager getJssManager();
}
