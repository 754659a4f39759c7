package com.dalralix.charts.data.datacache.rangebar;

import com.dalralix.api.feed.IRangeBar;
import com.dalralix.api.feed.ITailoredFeedDescriptor;
import com.dalralix.charts.data.datacache.priceaggregation.AbstractPriceAggregationCreator;

/**
 * Makes range bars: a bar takes prices while its high minus low stays within the descriptor's
 * price range; the first price beyond it completes the bar and opens the next one.
 */
public class FlowPriceRangeCreator extends AbstractPriceAggregationCreator<IRangeBar, IPriceRangeLiveFeedListener, ITailoredFeedDescriptor<IRangeBar>> {

    private final double range;
    private PriceRangeData inProgress;

    public FlowPriceRangeCreator(ITailoredFeedDescriptor<IRangeBar> feedDescriptor) {
        super(feedDescriptor);
        this.range = priceRangeAsPrice();
    }

    @Override
    protected void addPrice(long time, double price, double volume) {
        if (inProgress != null) {
            double high = Math.max(inProgress.getHigh(), price);
            double low = Math.min(inProgress.getLow(), price);
            // a small tolerance keeps a move of exactly the range inside the bar
            if (high - low <= range + range * 1e-9) {
                inProgress.addPrice(price, volume);
                inProgress.setEndTime(time);
                inProgress.setFormedElementsCount(inProgress.getFormedElementsCount() + 1);
                return;
            }
            barCompleted(inProgress);
        }
        inProgress = new PriceRangeData(time, time, price, price, price, price, volume, 1);
    }

    @Override
    protected void sessionEnded() {
        if (inProgress != null) {
            barCompleted(inProgress);
            inProgress = null;
        }
    }

    @Override
    public void setupLastData(IRangeBar lastData) {
        inProgress = new PriceRangeData(lastData.getTime(), lastData.getEndTime(), lastData.getOpen(), lastData.getClose(),
                lastData.getLow(), lastData.getHigh(), lastData.getVolume(),
                lastData instanceof PriceRangeData ? ((PriceRangeData) lastData).getFormedElementsCount() : 1);
    }

    @Override
    public IRangeBar getLastData() {
        return inProgress == null ? null : inProgress.clone();
    }
}
