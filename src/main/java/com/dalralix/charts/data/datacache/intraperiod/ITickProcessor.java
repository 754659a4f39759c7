package com.dalralix.charts.data.datacache.intraperiod;

import com.dalralix.charts.data.datacache.TickData;

/**
 * Takes ticks replayed into a bar in progress.
 */
public interface ITickProcessor {

    void processTick(TickData tickData);
}
