package com.dalralix.api;

/**
 * An OHLC bar with its volume.
 */
public interface IBar extends ITimedData {

    double getOpen();

    double getClose();

    double getLow();

    double getHigh();

    double getVolume();
}
