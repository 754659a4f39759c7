package com.dalralix.api.impl;

import com.dalralix.api.ITimedData;

/**
 * Base of the data the chart caches keep: something with a time.
 */
public abstract class TimedData implements ITimedData, Cloneable {

    /** Time in ms since the epoch; public because the data caches read it in tight loops. */
    public long time;

    protected TimedData() {
    }

    protected TimedData(long time) {
        this.time = time;
    }

    @Override
    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    @Override
    public TimedData clone() {
        try {
            return (TimedData) super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
