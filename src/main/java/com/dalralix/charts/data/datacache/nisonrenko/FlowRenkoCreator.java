package com.dalralix.charts.data.datacache.nisonrenko;

import com.dalralix.api.feed.IRenkoBar;
import com.dalralix.api.feed.ITailoredFeedDescriptor;
import com.dalralix.charts.data.datacache.priceaggregation.AbstractPriceAggregationCreator;

/**
 * Makes renko bricks of the descriptor's brick size (its price range). A brick in the direction
 * of the last one completes when the price goes one brick beyond the last close; a brick the
 * other way only when it goes one brick beyond the last open. A jump of several bricks completes
 * several. The brick in progress runs from the last close to the current price; the prices it
 * went through beyond its close and open become the wicks of the brick it completes.
 */
public class FlowRenkoCreator extends AbstractPriceAggregationCreator<IRenkoBar, IRenkoLiveFeedListener, ITailoredFeedDescriptor<IRenkoBar>> {

    private final double brickSize;
    /** Open and close of the last completed brick; NaN before the first. */
    private double lastOpen = Double.NaN;
    private double lastClose = Double.NaN;
    private RenkoData inProgress;

    public FlowRenkoCreator(ITailoredFeedDescriptor<IRenkoBar> feedDescriptor) {
        super(feedDescriptor);
        this.brickSize = priceRangeAsPrice();
    }

    @Override
    protected void addPrice(long time, double price, double volume) {
        if (inProgress == null) {
            double base = Double.isNaN(lastClose) ? price : lastClose;
            inProgress = new RenkoData(time, time, base, price, Math.min(base, price), Math.max(base, price), 0, 0);
        }
        inProgress.addPrice(price, volume);
        inProgress.setEndTime(time);
        inProgress.setFormedElementsCount(inProgress.getFormedElementsCount() + 1);
        double eps = brickSize * 1e-9;
        while (true) {
            double base = inProgress.getOpen();
            boolean lastUp = Double.isNaN(lastOpen) || lastClose >= lastOpen;
            boolean lastDown = Double.isNaN(lastOpen) || lastClose <= lastOpen;
            double upFrom = lastUp ? base : lastOpen;
            double downFrom = lastDown ? base : lastOpen;
            if (price >= upFrom + brickSize - eps) {
                completeBrick(time, upFrom, upFrom + brickSize);
            } else if (price <= downFrom - brickSize + eps) {
                completeBrick(time, downFrom, downFrom - brickSize);
            } else {
                break;
            }
        }
    }

    private void completeBrick(long time, double open, double close) {
        RenkoData brick = new RenkoData(inProgress.getTime(), time, open, close, Math.min(open, close), Math.max(open, close),
                inProgress.getVolume(), inProgress.getFormedElementsCount());
        boolean up = close > open;
        double beyondClose = up ? inProgress.getHigh() : inProgress.getLow();
        double beyondOpen = up ? inProgress.getLow() : inProgress.getHigh();
        if (up ? beyondClose > close : beyondClose < close) {
            brick.setWickPrice(beyondClose);
        }
        if (up ? beyondOpen < open : beyondOpen > open) {
            brick.setOppositeWickPrice(beyondOpen);
        }
        barCompleted(brick);
        lastOpen = open;
        lastClose = close;
        double price = inProgress.getClose();
        // the rest of the move starts the next brick; volume and ticks went with the completed one
        inProgress = new RenkoData(time, time, close, price, Math.min(close, price), Math.max(close, price), 0, 0);
    }

    /** A brick that has not completed by the end of the session is dropped: bricks have a fixed size. */
    @Override
    protected void sessionEnded() {
        inProgress = null;
        lastOpen = Double.NaN;
        lastClose = Double.NaN;
    }

    /** The brick is taken as the last completed one; the next prices make bricks from its close. */
    @Override
    public void setupLastData(IRenkoBar lastData) {
        lastOpen = lastData.getOpen();
        lastClose = lastData.getClose();
        inProgress = null;
        setLastCompletedData(lastData);
    }

    @Override
    public IRenkoBar getLastData() {
        return inProgress == null ? null : inProgress.clone();
    }
}
