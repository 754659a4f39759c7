package com.dalralix.charts.data.datacache;

import com.dalralix.api.impl.TimedData;

/**
 * Base of every record the feed caches keep (ticks, candles): timed data that can be copied.
 */
public abstract class Data extends TimedData {

    protected Data() {
    }

    protected Data(long time) {
        super(time);
    }

    @Override
    public Data clone() {
        return (Data) super.clone();
    }
}
