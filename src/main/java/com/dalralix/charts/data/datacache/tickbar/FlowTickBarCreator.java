/*
 * Builds tick bars from a stream of prices. addPrice starts a bar at the first price, folds each
 * later price into it, hands it to barCompleted as soon as it holds size prices, and then leaves
 * no bar in progress. sessionEnded flushes a partial bar. setupLastData resumes from a stored bar,
 * treating it as completed when it is already full.
 */
package com.dalralix.charts.data.datacache.tickbar;

import com.dalralix.api.feed.ITailoredFeedDescriptor;
import com.dalralix.api.feed.ITickBar;
import com.dalralix.charts.data.datacache.priceaggregation.AbstractPriceAggregationCreator;

/**
 * Makes tick bars: a bar is complete once it holds the descriptor's tick bar size of ticks.
 */
public class FlowTickBarCreator extends AbstractPriceAggregationCreator<ITickBar, ITickBarLiveFeedListener, ITailoredFeedDescriptor<ITickBar>> {

    private final int size;
    private TickBarData inProgress;

    public FlowTickBarCreator(ITailoredFeedDescriptor<ITickBar> feedDescriptor) {
        super(feedDescriptor);
        // Clamped to at least 1, so a size of 0 or below makes every price a bar of its own.
        this.size = Math.max(1, feedDescriptor.getTickBarSize().getSize());
    }

    @Override
    protected void addPrice(long time, double price, double volume) {
        if (inProgress == null) {
            inProgress = new TickBarData(time, time, price, price, price, price, volume, 1);
        } else {
            inProgress.addPrice(price, volume);
            inProgress.setEndTime(time);
            inProgress.setFormedElementsCount(inProgress.getFormedElementsCount() + 1);
        }
        // With size 3, prices at t1, t2 and t3 give counts 1, 2 and 3. The third completes the
        // bar, and the next price opens a new one.
        if (inProgress.getFormedElementsCount() >= size) {
            barCompleted(inProgress);
            inProgress = null;
        }
    }

    @Override
    protected void sessionEnded() {
        if (inProgress != null) {
            barCompleted(inProgress);
            inProgress = null;
        }
    }

    @Override
    public void setupLastData(ITickBar lastData) {
        // A bar of another implementation carries no count, so it is taken as holding a single
        // tick.
        int count = lastData instanceof TickBarData ? ((TickBarData) lastData).getFormedElementsCount() : 1;
        if (count >= size) {
            // A full stored bar is passed on as already completed, so the next price starts a
            // fresh bar instead of growing past size.
            setLastCompletedData(lastData);
            inProgress = null;
        } else {
            inProgress = new TickBarData(lastData.getTime(), lastData.getEndTime(), lastData.getOpen(), lastData.getClose(),
                    lastData.getLow(), lastData.getHigh(), lastData.getVolume(), count);
        }
    }

    @Override
    public ITickBar getLastData() {
        return inProgress == null ? null : inProgress.clone();
    }
}
