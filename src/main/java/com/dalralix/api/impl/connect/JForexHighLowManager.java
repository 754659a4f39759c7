package com.dalralix.api.impl.connect;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.charts.data.datacache.hl.HighLowManager;
import com.dalralix.charts.data.datacache.hl.ICommonHighLowListener;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The high and low of the current candle of a period as a strategy's data service sees them: it
 * works through the feed's {@link HighLowManager} of the period and remembers the listeners added
 * through it, so that they can all be removed when the strategy stops.
 */
public class JForexHighLowManager {

    protected final HighLowManager highLowManager;
    private final Map<ICommonHighLowListener, Instrument> listeners = new ConcurrentHashMap<>();

    public JForexHighLowManager(HighLowManager highLowManager) {
        this.highLowManager = highLowManager;
    }

    public Period getPeriod() {
        return highLowManager.getPeriod();
    }

    /** High of the instrument's current candle of the period; NaN before its first tick. */
    public double getHigh(Instrument instrument, OfferSide side) {
        return highLowManager.getHigh(instrument, side);
    }

    /** Low of the instrument's current candle of the period; NaN before its first tick. */
    public double getLow(Instrument instrument, OfferSide side) {
        return highLowManager.getLow(instrument, side);
    }

    public void addHighLowListener(Instrument instrument, ICommonHighLowListener listener) {
        listeners.put(listener, instrument);
        highLowManager.addHighLowListener(instrument, listener);
    }

    public void removeHighLowListener(ICommonHighLowListener listener) {
        if (listeners.remove(listener) != null) {
            highLowManager.removeHighLowListener(listener);
        }
    }

    /** Removes every listener added through this manager. */
    public void removeAllListeners() {
        for (ICommonHighLowListener listener : listeners.keySet()) {
            removeHighLowListener(listener);
        }
    }
}
