package com.dalralix.dds2.greed.agent.strategy.tester.data;

import com.dalralix.api.ITimedData;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.dds2.greed.agent.strategy.tester.dataload.IHTFlowDataCreator;

import java.util.Objects;

/**
 * One piece of a test run's data (a tick or bar of one feed) with the feed it belongs to and the
 * creator it came from. Items are ordered by the time they end.
 */
public abstract class AbstractHistoricalTesterDataItem {

    private final IHTFlowDataCreator<ITimedData> creatorParent;
    private IFeedDescriptor feedDescriptor;
    private ITimedData data;

    protected AbstractHistoricalTesterDataItem(IHTFlowDataCreator<ITimedData> creatorParent) {
        this.creatorParent = creatorParent;
    }

    public IHTFlowDataCreator<ITimedData> getCreatorParent() {
        return creatorParent;
    }

    public IFeedDescriptor getFeedDescriptor() {
        return feedDescriptor;
    }

    public void setFeedDescriptor(IFeedDescriptor feedDescriptor) {
        this.feedDescriptor = feedDescriptor;
    }

    public ITimedData getData() {
        return data;
    }

    public void setData(ITimedData data) {
        this.data = data;
    }

    /** The time the item ends (a bar's last moment, a tick's own time). */
    public abstract long getEndTime();

    @Override
    public int hashCode() {
        return Objects.hash(feedDescriptor, data);
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        AbstractHistoricalTesterDataItem other = (AbstractHistoricalTesterDataItem) obj;
        return Objects.equals(feedDescriptor, other.feedDescriptor) && Objects.equals(data, other.data);
    }

    @Override
    public String toString() {
        return feedDescriptor + ": " + data;
    }
}
