package com.dalralix.charts.data.datacache.priceaggregation;

import com.dalralix.api.OfferSide;
import com.dalralix.api.Period;
import com.dalralix.api.feed.CreationPoint;
import com.dalralix.api.feed.IPriceAggregationBar;
import com.dalralix.api.feed.ITailoredFeedDescriptor;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.DataCacheUtils;
import com.dalralix.charts.data.datacache.TickData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Base of the price aggregation creators. It turns ticks (the price of the descriptor's offer
 * side) and time-session candles (the price of the descriptor's creation point) into prices,
 * closes the bar in progress when the descriptor's period (the session: a day, or infinity for
 * bars that never restart) changes, and queues completed bars until they are fired. Subclasses
 * only say what a price does to the bars.
 *
 * @param <D> the bar type
 * @param <L> the listener type
 * @param <FD> the feed descriptor type
 */
public abstract class AbstractPriceAggregationCreator<D extends IPriceAggregationBar,
        L extends IPriceAggregationLiveFeedListener<D>, FD extends ITailoredFeedDescriptor<D>>
        implements IPriceAggregationCreator<D, TickData, L, FD>, ISessionCreator {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractPriceAggregationCreator.class);

    protected final FD feedDescriptor;
    private final Period sessionPeriod;
    private final List<L> listeners = new CopyOnWriteArrayList<>();
    private final List<D> newlyCreatedBars = new ArrayList<>();
    private D lastCompletedData;
    private long currentSessionStart = Long.MIN_VALUE;
    private volatile boolean stopped;

    protected AbstractPriceAggregationCreator(FD feedDescriptor) {
        this.feedDescriptor = feedDescriptor;
        Period period = feedDescriptor.getPeriod();
        this.sessionPeriod = period == null || Period.isInfinity(period) || period.isTickBasedPeriod() ? null : period;
    }

    @Override
    public FD getFeedDescriptor() {
        return feedDescriptor;
    }

    /**
     * The descriptor's price range (brick, box, range or reversal size) as a price.
     *
     * @throws IllegalArgumentException when the descriptor has no price range
     */
    protected double priceRangeAsPrice() {
        if (feedDescriptor.getPriceRange() == null) {
            throw new IllegalArgumentException("No price range in " + feedDescriptor);
        }
        return feedDescriptor.getPriceRange().getPipCount() * feedDescriptor.getInstrument().getPipValue();
    }

    @Override
    public void analyse(TickData tick) {
        if (stopped) {
            return;
        }
        boolean ask = feedDescriptor.getOfferSide() == OfferSide.ASK;
        double price = ask ? tick.getAsk() : tick.getBid();
        double volume = ask ? tick.getAskVolume() : tick.getBidVolume();
        checkSession(tick.getTime());
        addPrice(tick.getTime(), price, volume);
    }

    /**
     * A candle counts as one price: its open, close or middle ((high + low) / 2) as the
     * descriptor's creation point says (close without one), with the candle's volume.
     */
    @Override
    public void analyse(CandleData candle) {
        if (stopped) {
            return;
        }
        checkSession(candle.getTime());
        addCandle(candle);
    }

    protected void addCandle(CandleData candle) {
        addPrice(candle.getTime(), candlePrice(candle), candle.getVolume());
    }

    protected double candlePrice(CandleData candle) {
        CreationPoint creationPoint = feedDescriptor.getCreationPoint();
        if (creationPoint == CreationPoint.OPEN) {
            return candle.getOpen();
        } else if (creationPoint == CreationPoint.MIDDLE) {
            return (candle.getHigh() + candle.getLow()) / 2;
        }
        return candle.getClose();
    }

    private void checkSession(long time) {
        if (sessionPeriod == null) {
            return;
        }
        long sessionStart = DataCacheUtils.getCandleStartFast(sessionPeriod, time);
        if (currentSessionStart != Long.MIN_VALUE && sessionStart > currentSessionStart) {
            if (LOGGER.isTraceEnabled()) {
                LOGGER.trace("Session of " + feedDescriptor + " ended at " + sessionStart);
            }
            sessionEnded();
        }
        currentSessionStart = sessionStart;
    }

    /** Takes one price with its volume at the time into the bars. */
    protected abstract void addPrice(long time, double price, double volume);

    /**
     * Called when the first data of a new session comes: completes the bar in progress, if any,
     * and starts afresh.
     */
    protected abstract void sessionEnded();

    /** Queues a completed bar for the next {@link #fireNewlyCreatedBars()}. */
    protected void barCompleted(D bar) {
        synchronized (newlyCreatedBars) {
            newlyCreatedBars.add(bar);
        }
        lastCompletedData = bar;
    }

    /** Marks the bar as the last completed one without firing it (it comes from history). */
    protected void setLastCompletedData(D bar) {
        lastCompletedData = bar;
    }

    @Override
    public D getLastCompletedData() {
        return lastCompletedData;
    }

    @Override
    public void fireNewlyCreatedBars() {
        List<D> bars;
        synchronized (newlyCreatedBars) {
            if (newlyCreatedBars.isEmpty()) {
                return;
            }
            bars = new ArrayList<>(newlyCreatedBars);
            newlyCreatedBars.clear();
        }
        if (stopped) {
            return;
        }
        for (D bar : bars) {
            for (L listener : listeners) {
                listener.newPriceData(bar);
            }
        }
    }

    @Override
    public void addListener(L listener) {
        listeners.add(listener);
    }

    @Override
    public boolean isReady() {
        return !stopped;
    }

    @Override
    public void stop() {
        stopped = true;
        listeners.clear();
    }
}
