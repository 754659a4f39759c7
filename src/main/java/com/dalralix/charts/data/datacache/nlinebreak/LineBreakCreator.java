package com.dalralix.charts.data.datacache.nlinebreak;

import com.dalralix.api.feed.ILineBreak;
import com.dalralix.api.feed.ITailoredFeedDescriptor;
import com.dalralix.charts.data.datacache.priceaggregation.AbstractPriceAggregationCreator;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Makes the lines of a line break chart with the descriptor's look-back of N lines (three
 * without one). A price above
 * the last line's top (in an up trend) adds a line up from that top; a price beyond the far end of
 * all of the last N lines turns the trend and adds a line the other way. Prices in between only
 * feed the line in progress (its volume, ticks and wick).
 */
public class LineBreakCreator extends AbstractPriceAggregationCreator<ILineBreak, ILineBreakLiveFeedListener, ITailoredFeedDescriptor<ILineBreak>>
        implements ILineBreakCreator {

    /** Lines looked back over when the descriptor has no look-back: the three line break. */
    public static final int DEFAULT_LOOKBACK = 3;

    private final int lookback;
    /** The last completed lines, newest last, at most {@link #lookback}. */
    private final Deque<ILineBreak> lastLines = new ArrayDeque<>();
    private LineBreakData inProgress;
    private double firstPrice = Double.NaN;

    public LineBreakCreator(ITailoredFeedDescriptor<ILineBreak> feedDescriptor) {
        super(feedDescriptor);
        this.lookback = feedDescriptor.getLineBreakLookback() == null ? DEFAULT_LOOKBACK
                : Math.max(1, feedDescriptor.getLineBreakLookback().getNumOfLines());
    }

    @Override
    protected void addPrice(long time, double price, double volume) {
        if (Double.isNaN(firstPrice) && lastLines.isEmpty()) {
            firstPrice = price;
        }
        if (inProgress == null) {
            double from = lastLines.isEmpty() ? firstPrice : lastLines.getLast().getClose();
            inProgress = new LineBreakData();
            inProgress.setTime(time);
            inProgress.setOpen(from);
            inProgress.setClose(from);
            inProgress.setLow(Math.min(from, price));
            inProgress.setHigh(Math.max(from, price));
        }
        inProgress.setVolume(inProgress.getVolume() + volume);
        inProgress.setEndTime(time);
        inProgress.setFormedElementsCount(inProgress.getFormedElementsCount() + 1);
        inProgress.setLow(Math.min(inProgress.getLow(), price));
        inProgress.setHigh(Math.max(inProgress.getHigh(), price));

        Double lineFrom = null;
        if (lastLines.isEmpty()) {
            if (price != firstPrice) {
                lineFrom = firstPrice;
            }
        } else {
            ILineBreak last = lastLines.getLast();
            boolean up = last.getClose() > last.getOpen();
            if (up ? price > last.getClose() : price < last.getClose()) {
                lineFrom = last.getClose();
            } else if (up ? price < lowest() : price > highest()) {
                lineFrom = last.getOpen();
            }
        }
        if (lineFrom != null) {
            completeLine(time, lineFrom, price);
        }
    }

    private double lowest() {
        double result = Double.MAX_VALUE;
        for (ILineBreak line : lastLines) {
            result = Math.min(result, Math.min(line.getOpen(), line.getClose()));
        }
        return result;
    }

    private double highest() {
        double result = -Double.MAX_VALUE;
        for (ILineBreak line : lastLines) {
            result = Math.max(result, Math.max(line.getOpen(), line.getClose()));
        }
        return result;
    }

    private void completeLine(long time, double open, double close) {
        LineBreakData line = inProgress;
        boolean up = close > open;
        double wick = up ? line.getLow() : line.getHigh();
        line.setOpen(open);
        line.setClose(close);
        line.setWickPrice(up ? Math.min(wick, open) : Math.max(wick, open));
        line.setLow(Math.min(open, close));
        line.setHigh(Math.max(open, close));
        line.setEndTime(time);
        push(line);
        line.setTurnaroundPrice(up ? lowest() : highest());
        barCompleted(line);
        inProgress = null;
    }

    private void push(ILineBreak line) {
        lastLines.addLast(line);
        while (lastLines.size() > lookback) {
            lastLines.removeFirst();
        }
    }

    @Override
    protected void sessionEnded() {
        inProgress = null;
        lastLines.clear();
        firstPrice = Double.NaN;
    }

    @Override
    public void setupLastData(ILineBreak lastData) {
        setupLastData(new ILineBreak[] {lastData});
    }

    @Override
    public void setupLastData(ILineBreak[] lines) {
        inProgress = null;
        lastLines.clear();
        for (ILineBreak line : lines) {
            if (line != null) {
                push(line);
                setLastCompletedData(line);
            }
        }
    }

    @Override
    public ILineBreak getLastData() {
        return inProgress == null ? null : inProgress.clone();
    }
}
