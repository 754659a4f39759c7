package com.dalralix.charts.data.datacache;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;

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

    long getCurrentTime();

    void subscribeToLiveFeed(Instrument instrument, LiveFeedListener listener);

    void unsubscribeFromLiveFeed(Instrument instrument, LiveFeedListener listener);

    boolean isSubscribedToLiveFeed(Instrument instrument, LiveFeedListener listener);

    void addInProgressCandleListener(Instrument instrument, Period period, OfferSide side, LiveFeedListener listener);

    void removeInProgressCandleListener(Instrument instrument, Period period, OfferSide side, LiveFeedListener listener);

    CandleData getInProgressCandle(Instrument instrument, Period period, OfferSide side);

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
}
