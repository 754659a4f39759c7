/*
 * Wraps a feed descriptor as a map key, handing equality, hashing and text to the descriptor
 * itself.
 */
package com.dalralix.charts.data.datacache.intraperiod;

import com.dalralix.api.feed.IFeedDescriptor;

import java.util.Objects;

/**
 * Map key for listeners waiting on one feed: equal when the feed descriptors are equal.
 */
public class FeedListenerKeyBean {

    private final IFeedDescriptor feedDescriptor;

    public FeedListenerKeyBean(IFeedDescriptor feedDescriptor) {
        this.feedDescriptor = feedDescriptor;
    }

    public IFeedDescriptor getFeedDescriptor() {
        return feedDescriptor;
    }

    @Override
    public boolean equals(Object o) {
        // A key with a null descriptor equals only another key with a null descriptor, and hashes
        // to 0.
        return o instanceof FeedListenerKeyBean && Objects.equals(feedDescriptor, ((FeedListenerKeyBean) o).feedDescriptor);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(feedDescriptor);
    }

    @Override
    public String toString() {
        return "FeedListenerKey[" + feedDescriptor + "]";
    }
}
