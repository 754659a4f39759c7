/*
 * Base for creators that turn the ticks and candles fed to them into a queue of timed data for one
 * feed descriptor over a from–to range. Incoming ticks and candles pass a stop check, then go to
 * subclass analysis hooks that fill the shared queue, which consumers drain with isEmpty and
 * remove. Two volatile flags track state. stopDataLoading sets the stop flag and empties the
 * queue. dataLoadingFinished marks the end, and the constructor calls it at once when from is
 * after to. Hash code, equality and string form rest on the feed descriptor alone.
 */
package com.dalralix.dds2.greed.agent.strategy.tester.dataload;

import com.dalralix.api.ITimedData;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.TickData;
import com.dalralix.dds2.greed.agent.strategy.tester.util.HistoricalTesterUtils;

import java.util.LinkedList;
import java.util.Queue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract historical tester flow data creator.<br/>
 * To be extended by specific data objects.
 *
 */
public abstract class AbstractHTFlowDataCreator<T extends ITimedData> implements IHTFlowDataCreator<T> {

    private static final Logger LOGGER = LoggerFactory.getLogger(AbstractHTFlowDataCreator.class);

    protected final IFeedDataProvider feedDataProvider;
    /** Feed descriptor. */
    protected final IFeedDescriptor feedDescriptor;
    /**
     * Range bounds in milliseconds.
     */
    protected final long from;
    protected final long to;

    /** Queue for collected bars data. */
    protected final Queue<T> loadedData = new LinkedList<T>();
    /** Volatile last analysed tick data. */
    protected volatile TickData lastAnalysedTick;
    /** Volatile flag indicating whether data creation must be stopped. */
    private volatile boolean loadingStopped = false;
    /** Volatile flag indicating whether data loading is finished. */
    private volatile boolean loadingFinished = false;

    /**
     * The constructor for the class.
     *
     * @param feedDataProvider feed data provider
     * @param feedDescriptor feed descriptor
     * @param from from time in ms
     * @param to to time in ms
     */
    public AbstractHTFlowDataCreator(final IFeedDataProvider feedDataProvider, final IFeedDescriptor feedDescriptor,
            final long from, final long to) {
        this.feedDataProvider = feedDataProvider;
        this.feedDescriptor = feedDescriptor;
        this.from = from;
        this.to = to;

        // An inverted range is marked finished immediately, before any data arrives.
        if (from > to) {
            dataLoadingFinished();
        }
    }

    @Override
    public IFeedDescriptor getFeedDescriptor() {
        return this.feedDescriptor;
    }

    @Override
    public long getFrom() {
        return this.from;
    }

    @Override
    public long getTo() {
        return this.to;
    }

    @Override
    public void stopDataLoading() {
        this.loadingStopped = true;
        // Clearing after the flag is set drops data already queued, and the checks in the receive
        // methods ignore later ticks and candles.
        this.loadedData.clear();
    }

    @Override
    public boolean isLoadingStopped() {
        return this.loadingStopped;
    }

    @Override
    public void dataLoadingFinished() {
        this.loadingFinished = true;
    }

    @Override
    public boolean isLoadingFinished() {
        return this.loadingFinished;
    }

    @Override
    public void tickReceived(final TickData tick) {
        if (isLoadingStopped()) {
            return;
        }
        analyseTick(tick);
        // Ticks with a zero or negative time are still analysed but never become the last analysed
        // tick.
        if (tick.time > 0L) {
            this.lastAnalysedTick = tick;
        }
    }

    @Override
    public void candleReceived(final CandleData candle) {
        if (isLoadingStopped()) {
            return;
        }
        // Zero-volume candles are skipped before analysis.
        if (candle.getVolume() == 0) {
            return;
        }

        analyseCandle(candle);
    }

    /**
     * Loading notifications are ignored at this level.
     */
    @Override
    public void dataLoaded(final long startTime, final long endTime) {
    }

    protected abstract void analyseTick(TickData tick);

    protected abstract void analyseCandle(CandleData candle);

    /**
     * Returns last analysed bar.
     *
     * @return last analysed bar
     */
    protected abstract T getLastAnalysedBar();

    /**
     * Return with last analysed data time.
     *
     * @return last analysed data time
     */
    protected Long getLastAnalysedDataTime() {
        // With no bar, returns the last tick's time or null. With a tick at or after the bar's
        // start, returns the tick time. Otherwise returns the bar's end time for this descriptor.
        // Example: a bar starting at 1000 with a tick at 1500 gives 1500, while a tick at 900
        // gives the bar's end.
        T lastAnalysedBar = getLastAnalysedBar();
        if (lastAnalysedBar == null) {
            return (this.lastAnalysedTick == null) ? null : this.lastAnalysedTick.time;
        } else if (this.lastAnalysedTick != null && this.lastAnalysedTick.time >= lastAnalysedBar.getTime()) {
            return this.lastAnalysedTick.time;
        } else {
            return HistoricalTesterUtils.getEndTime(lastAnalysedBar, this.feedDescriptor);
        }
    }

    @Override
    public boolean isEmpty() {
        return this.loadedData.isEmpty();
    }

    @Override
    public T remove() {
        // Queue.remove throws NoSuchElementException when the queue is empty, so callers check
        // isEmpty first.
        return this.loadedData.remove();
    }

    @Override
    public String toString() {
        return this.feedDescriptor.toString();
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result
            + ((this.feedDescriptor == null) ? 0 : this.feedDescriptor.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class match, so creators of different subclasses with the same descriptor are not
        // equal.
        if (getClass() != obj.getClass()) {
            return false;
        }
        @SuppressWarnings("unchecked")
        AbstractHTFlowDataCreator<T> other = (AbstractHTFlowDataCreator<T>)obj;
        if (this.feedDescriptor == null && other.feedDescriptor != null) {
            return false;
        }
        return this.feedDescriptor.equals(other.feedDescriptor);
    }


}
