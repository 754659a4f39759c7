package com.dalralix.api.feed;

import com.dalralix.api.ITimedData;

/**
 * Receives the elements of a feed (ticks, bars, price-aggregated bars) one by one.
 */
public interface IFeedListener {

    void onFeedData(IFeedDescriptor feedDescriptor, ITimedData feedData);
}
