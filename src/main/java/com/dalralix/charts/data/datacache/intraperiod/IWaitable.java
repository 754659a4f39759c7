package com.dalralix.charts.data.datacache.intraperiod;

/**
 * Tells a waiting loader whether it must go on waiting.
 */
public interface IWaitable {

    boolean mustWait();
}
