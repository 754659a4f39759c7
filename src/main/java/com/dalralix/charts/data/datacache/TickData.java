/*
 * Holds one tick: its time, kept by the Data base class, with the best ask and bid and their
 * volumes, every value settable. Equality compares all five values exactly, while the hash uses
 * only the time, ask and bid.
 */
package com.dalralix.charts.data.datacache;

import com.dalralix.api.ITick;

/**
 * One tick: the best ask and bid with their volumes at a time.
 */
public class TickData extends Data implements ITick {

    private double ask;
    private double bid;
    private double askVol;
    private double bidVol;

    public TickData() {
    }

    public TickData(long time, double ask, double bid, double askVol, double bidVol) {
        super(time);
        this.ask = ask;
        this.bid = bid;
        this.askVol = askVol;
        this.bidVol = bidVol;
    }

    @Override
    public double getAsk() {
        return ask;
    }

    public void setAsk(double ask) {
        this.ask = ask;
    }

    @Override
    public double getBid() {
        return bid;
    }

    public void setBid(double bid) {
        this.bid = bid;
    }

    @Override
    public double getAskVolume() {
        return askVol;
    }

    public void setAskVolume(double askVol) {
        this.askVol = askVol;
    }

    @Override
    public double getBidVolume() {
        return bidVol;
    }

    public void setBidVolume(double bidVol) {
        this.bidVol = bidVol;
    }

    @Override
    public TickData clone() {
        // All four fields are primitives, so the copy's prices and volumes change independently of
        // this tick's.
        return (TickData) super.clone();
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof TickData)) {
            return false;
        }
        TickData t = (TickData) o;
        // The doubles are compared with ==, so two ticks are equal only when time, prices and
        // volumes are all identical.
        return getTime() == t.getTime() && ask == t.ask && bid == t.bid && askVol == t.askVol && bidVol == t.bidVol;
    }

    @Override
    public int hashCode() {
        // The volumes are left out, so ticks that differ only in volume share a hash but stay
        // unequal.
        return Long.hashCode(getTime()) * 31 + Double.hashCode(ask) * 17 + Double.hashCode(bid);
    }

    @Override
    public String toString() {
        return "TickData[time=" + getTime() + ", ask=" + ask + ", bid=" + bid + ", askVol=" + askVol + ", bidVol=" + bidVol + "]";
    }
}
