package com.dalralix.charts.data.datacache.pnf;

import com.dalralix.api.feed.CalculationMethod;
import com.dalralix.api.feed.IPointAndFigure;
import com.dalralix.api.feed.ITailoredFeedDescriptor;
import com.dalralix.charts.data.datacache.CandleData;
import com.dalralix.charts.data.datacache.priceaggregation.AbstractPriceAggregationCreator;

/**
 * Makes point and figure columns with the descriptor's price range as the box size and its
 * reversal amount in boxes. A column of X (rising) grows by whole boxes while the price goes up;
 * when the price falls the reversal amount of boxes below its top, the column completes and a
 * column of O starts one box below it, and the other way round. Column prices are box edges.
 * With the HIGH_LOW calculation method a time-session candle feeds its high and its low, in the
 * order that follows the column's direction; otherwise its creation point price.
 */
public class FlowPointAndFigureCreator extends AbstractPriceAggregationCreator<IPointAndFigure, IPointAndFigureLiveFeedListener, ITailoredFeedDescriptor<IPointAndFigure>> {

    /** Boxes of a reversal when the descriptor has none: the classic three-box reversal. */
    public static final int DEFAULT_REVERSAL_BOXES = 3;

    private final double box;
    private final int reversalBoxes;
    private PointAndFigureData inProgress;

    public FlowPointAndFigureCreator(ITailoredFeedDescriptor<IPointAndFigure> feedDescriptor) {
        super(feedDescriptor);
        this.box = priceRangeAsPrice();
        this.reversalBoxes = feedDescriptor.getReversalAmount() == null ? DEFAULT_REVERSAL_BOXES
                : Math.max(1, feedDescriptor.getReversalAmount().getAmount());
    }

    @Override
    protected void addCandle(CandleData candle) {
        if (feedDescriptor.getCalculationMethod() == CalculationMethod.HIGH_LOW) {
            boolean falling = inProgress != null && Boolean.FALSE.equals(inProgress.isRising());
            addPrice(candle.getTime(), falling ? candle.getLow() : candle.getHigh(), candle.getVolume());
            addPrice(candle.getTime(), falling ? candle.getHigh() : candle.getLow(), 0);
        } else {
            super.addCandle(candle);
        }
    }

    private double floorToBox(double price) {
        return Math.floor(price / box + 1e-9) * box;
    }

    @Override
    protected void addPrice(long time, double price, double volume) {
        if (inProgress == null) {
            double start = floorToBox(price);
            inProgress = newColumn(time, start, start, null);
        }
        inProgress.setVolume(inProgress.getVolume() + volume);
        inProgress.setEndTime(time);
        inProgress.setFormedElementsCount(inProgress.getFormedElementsCount() + 1);
        Boolean rising = inProgress.isRising();
        double close = inProgress.getClose();
        int boxesUp = (int) Math.floor((price - close) / box + 1e-9);
        int boxesDown = (int) Math.floor((close - price) / box + 1e-9);
        if (rising == null) {
            if (boxesUp >= 1) {
                inProgress.setRising(true);
                setClose(close + boxesUp * box);
            } else if (boxesDown >= 1) {
                inProgress.setRising(false);
                setClose(close - boxesDown * box);
            }
        } else if (rising && boxesUp >= 1) {
            setClose(close + boxesUp * box);
        } else if (!rising && boxesDown >= 1) {
            setClose(close - boxesDown * box);
        } else if (rising ? boxesDown >= reversalBoxes : boxesUp >= reversalBoxes) {
            barCompleted(inProgress);
            double open = rising ? close - box : close + box;
            double newClose = rising ? close - boxesDown * box : close + boxesUp * box;
            inProgress = newColumn(time, open, newClose, !rising);
        }
    }

    private void setClose(double close) {
        inProgress.setClose(close);
        inProgress.setLow(Math.min(inProgress.getLow(), close));
        inProgress.setHigh(Math.max(inProgress.getHigh(), close));
    }

    private static PointAndFigureData newColumn(long time, double open, double close, Boolean rising) {
        PointAndFigureData column = new PointAndFigureData();
        column.setTime(time);
        column.setEndTime(time);
        column.setOpen(open);
        column.setClose(close);
        column.setLow(Math.min(open, close));
        column.setHigh(Math.max(open, close));
        column.setRising(rising);
        return column;
    }

    @Override
    protected void sessionEnded() {
        if (inProgress != null && inProgress.isRising() != null) {
            barCompleted(inProgress);
        }
        inProgress = null;
    }

    /** The column becomes the one in progress, so it grows or reverses with the next prices. */
    @Override
    public void setupLastData(IPointAndFigure lastData) {
        inProgress = newColumn(lastData.getTime(), lastData.getOpen(), lastData.getClose(), lastData.isRising());
        inProgress.setEndTime(lastData.getEndTime());
        inProgress.setVolume(lastData.getVolume());
    }

    @Override
    public IPointAndFigure getLastData() {
        return inProgress == null ? null : inProgress.clone();
    }
}
