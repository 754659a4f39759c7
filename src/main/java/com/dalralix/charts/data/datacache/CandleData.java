/*
 * Holds a candle's prices and volume in public fields read through the IBar getters and written
 * through setters, lets a forming candle take prices one at a time through addPrice, and compares,
 * hashes and copies candles by their time and those fields.
 */
package com.dalralix.charts.data.datacache;

import com.dalralix.api.IBar;

/**
 * One candle: open, close, low, high and volume of a period starting at its time.
 */
public class CandleData extends Data implements IBar {

    /** Prices and volume; public, like the time, because the data caches read them in tight loops. */
    public double open;
    public double close;
    public double low;
    public double high;
    public double vol;

    public CandleData() {
    }

    /**
     * Arguments go open, close, low, high, volume, not in the open, high, low, close order of the
     * fields.
     */
    public CandleData(long time, double open, double close, double low, double high, double volume) {
        super(time);
        this.open = open;
        this.close = close;
        this.low = low;
        this.high = high;
        this.vol = volume;
    }

    @Override
    public double getOpen() {
        return open;
    }

    public void setOpen(double open) {
        this.open = open;
    }

    @Override
    public double getClose() {
        return close;
    }

    public void setClose(double close) {
        this.close = close;
    }

    @Override
    public double getLow() {
        return low;
    }

    public void setLow(double low) {
        this.low = low;
    }

    @Override
    public double getHigh() {
        return high;
    }

    public void setHigh(double high) {
        this.high = high;
    }

    @Override
    public double getVolume() {
        return vol;
    }

    public void setVolume(double volume) {
        this.vol = volume;
    }

    /**
     * Takes one more price with its volume into the candle: moves close, widens low/high.
     */
    public void addPrice(double price, double volume) {
        // Example: a candle with low 1.09 and high 1.12 given addPrice(1.13, 5) gets close 1.13,
        // high 1.13, low unchanged at 1.09 and 5 more volume; open never changes.
        close = price;
        low = Math.min(low, price);
        high = Math.max(high, price);
        vol += volume;
    }

    @Override
    public CandleData clone() {
        return (CandleData) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof CandleData)) {
            return false;
        }
        CandleData c = (CandleData) o;
        // Prices compare with ==, so a candle holding a NaN price never equals any candle, itself
        // included.
        return getTime() == c.getTime() && open == c.open && close == c.close && low == c.low && high == c.high
                && vol == c.vol;
    }

    @Override
    public int hashCode() {
        // Only time, open and close are hashed, so candles that differ just in low, high or volume
        // share a hash.
        return Long.hashCode(getTime()) * 31 + Double.hashCode(open) * 17 + Double.hashCode(close);
    }

    @Override
    public String toString() {
        return "CandleData[time=" + getTime() + ", O=" + open + ", C=" + close + ", L=" + low + ", H=" + high
                + ", V=" + vol + "]";
    }
}
