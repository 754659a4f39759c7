package com.dalralix.api;

/**
 * One price quote: best ask and bid with their volumes.
 */
public interface ITick extends ITimedData {

    double getAsk();

    double getBid();

    double getAskVolume();

    double getBidVolume();
}
