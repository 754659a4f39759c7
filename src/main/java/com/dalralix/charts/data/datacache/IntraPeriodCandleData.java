package com.dalralix.charts.data.datacache;

/**
 * A candle of a period as it forms between two candle starts: it also tells whether ticks formed
 * it, or it is a flat made for a period in which no tick came.
 */
public class IntraPeriodCandleData extends CandleData {

    private final boolean formedByTicks;

    public IntraPeriodCandleData(boolean formedByTicks, long time, double open, double close, double low, double high, double vol) {
        super(time, open, close, low, high, vol);
        this.formedByTicks = formedByTicks;
    }

    /** False for a flat: a candle with the previous close as every price and no volume. */
    public boolean isFormedByTicks() {
        return formedByTicks;
    }

    @Override
    public IntraPeriodCandleData clone() {
        return (IntraPeriodCandleData) super.clone();
    }
}
