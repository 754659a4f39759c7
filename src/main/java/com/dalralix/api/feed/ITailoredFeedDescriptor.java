package com.dalralix.api.feed;

/**
 * A feed descriptor of one kind of price-aggregated bar.
 *
 * @param <T> the bar type of the feed
 */
public interface ITailoredFeedDescriptor<T extends IPriceAggregationBar> extends IFeedDescriptor {
}
