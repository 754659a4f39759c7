package com.dalralix.charts.data.datacache.kagi;

import com.dalralix.api.feed.IKagi;
import com.dalralix.api.feed.ITailoredFeedDescriptor;
import com.dalralix.charts.data.datacache.priceaggregation.AbstractPriceAggregationCreator;

/**
 * Makes kagi lines with the descriptor's price range as the reversal amount. A line follows the
 * price in its direction; once the price goes back by the reversal amount from the line's
 * extreme, the line completes there and the next one runs the other way. A line is yang (thick)
 * above the last shoulder (the top of the last rising line) and yin (thin) below the last waist
 * (the bottom of the last falling line); it keeps the thickness it had until it crosses one.
 */
public class KagiCreator extends AbstractPriceAggregationCreator<IKagi, IKagiLiveFeedListener, ITailoredFeedDescriptor<IKagi>>
        implements IKagiCreator {

    private final double reversal;
    private KagiData inProgress;
    private double lastShoulder = Double.NaN;
    private double lastWaist = Double.NaN;
    /** Thickness at the end of the last line: true for yang. */
    private boolean yang = true;

    public KagiCreator(ITailoredFeedDescriptor<IKagi> feedDescriptor) {
        super(feedDescriptor);
        this.reversal = priceRangeAsPrice();
    }

    @Override
    protected void addPrice(long time, double price, double volume) {
        if (inProgress == null) {
            inProgress = newLine(time, price, price, null);
            inProgress.setVolume(volume);
            inProgress.setFormedElementsCount(1);
            return;
        }
        Boolean rising = inProgress.isRising();
        double close = inProgress.getClose();
        double eps = reversal * 1e-9;
        if (rising == null) {
            if (Math.abs(price - inProgress.getOpen()) >= reversal - eps) {
                inProgress.setRising(price > inProgress.getOpen());
                extend(time, price, volume);
            } else {
                inProgress.addPrice(price, volume);
                inProgress.setClose(inProgress.getOpen());
                inProgress.setEndTime(time);
                inProgress.setFormedElementsCount(inProgress.getFormedElementsCount() + 1);
            }
        } else if (rising ? price >= close : price <= close) {
            extend(time, price, volume);
        } else if (rising ? price <= close - reversal + eps : price >= close + reversal - eps) {
            complete();
            inProgress = newLine(time, close, price, !rising);
            inProgress.setVolume(volume);
            inProgress.setFormedElementsCount(1);
            updateSpans();
        } else {
            inProgress.setVolume(inProgress.getVolume() + volume);
            inProgress.setLow(Math.min(inProgress.getLow(), price));
            inProgress.setHigh(Math.max(inProgress.getHigh(), price));
            inProgress.setEndTime(time);
            inProgress.setFormedElementsCount(inProgress.getFormedElementsCount() + 1);
        }
    }

    private KagiData newLine(long time, double open, double close, Boolean rising) {
        KagiData line = new KagiData();
        line.setTime(time);
        line.setEndTime(time);
        line.setOpen(open);
        line.setClose(close);
        line.setLow(Math.min(open, close));
        line.setHigh(Math.max(open, close));
        line.setRising(rising);
        return line;
    }

    private void extend(long time, double price, double volume) {
        inProgress.setClose(price);
        inProgress.setLow(Math.min(inProgress.getLow(), price));
        inProgress.setHigh(Math.max(inProgress.getHigh(), price));
        inProgress.setVolume(inProgress.getVolume() + volume);
        inProgress.setEndTime(time);
        inProgress.setFormedElementsCount(inProgress.getFormedElementsCount() + 1);
        updateSpans();
    }

    /** Splits the line from open to close into its yin and yang parts and sets its turnaround price. */
    private void updateSpans() {
        double open = inProgress.getOpen();
        double close = inProgress.getClose();
        Boolean rising = inProgress.isRising();
        if (rising == null) {
            return;
        }
        Double switchAt = null;
        boolean endYang = yang;
        if (rising && !yang && !Double.isNaN(lastShoulder) && close > lastShoulder) {
            switchAt = lastShoulder;
            endYang = true;
        } else if (!rising && yang && !Double.isNaN(lastWaist) && close < lastWaist) {
            switchAt = lastWaist;
            endYang = false;
        }
        if (switchAt == null) {
            inProgress.setYangSpan(yang ? new double[] {open, close} : null);
            inProgress.setYinSpan(yang ? null : new double[] {open, close});
        } else if (endYang) {
            inProgress.setYinSpan(new double[] {open, switchAt});
            inProgress.setYangSpan(new double[] {switchAt, close});
        } else {
            inProgress.setYangSpan(new double[] {open, switchAt});
            inProgress.setYinSpan(new double[] {switchAt, close});
        }
        inProgress.setTurnaroundPrice(rising ? close - reversal : close + reversal);
    }

    private void complete() {
        KagiData line = inProgress;
        double[] lastSpan = lastSpan(line);
        yang = lastSpan == line.getYangSpan();
        if (Boolean.TRUE.equals(line.isRising())) {
            lastShoulder = line.getClose();
        } else if (Boolean.FALSE.equals(line.isRising())) {
            lastWaist = line.getClose();
        }
        barCompleted(line);
    }

    /** The span that ends at the line's close. */
    private static double[] lastSpan(IKagi line) {
        double[] yangSpan = line.getYangSpan();
        double[] yinSpan = line.getYinSpan();
        if (yangSpan != null && yangSpan[1] == line.getClose()) {
            return yangSpan;
        }
        return yinSpan != null ? yinSpan : yangSpan;
    }

    @Override
    protected void sessionEnded() {
        if (inProgress != null && inProgress.isRising() != null) {
            complete();
        }
        inProgress = null;
    }

    @Override
    public void setupLastData(IKagi lastData) {
        setupLastData(new IKagi[] {lastData});
    }

    @Override
    public void setupLastData(IKagi[] lastLines) {
        inProgress = null;
        for (IKagi line : lastLines) {
            if (line == null || line.isRising() == null) {
                continue;
            }
            if (line.isRising()) {
                lastShoulder = line.getClose();
            } else {
                lastWaist = line.getClose();
            }
            double[] span = lastSpan(line);
            yang = span != null && span == line.getYangSpan();
            setLastCompletedData(line);
        }
        IKagi last = getLastCompletedData();
        if (last != null) {
            // the next line starts where the last one turned
            inProgress = newLine(last.getEndTime(), last.getClose(), last.getClose(), !last.isRising());
            updateSpans();
        }
    }

    @Override
    public IKagi getLastData() {
        return inProgress == null ? null : inProgress.clone();
    }
}
