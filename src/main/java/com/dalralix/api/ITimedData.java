package com.dalralix.api;

/**
 * Data that has a time: ticks, bars and price-aggregated bars.
 */
public interface ITimedData {

    /** Time in milliseconds since the epoch (start time for bars). */
    long getTime();
}
