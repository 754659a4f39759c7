/*
 * Holds the ask and bid sides of one tester data item. The ask side reuses the base class's single
 * feed descriptor and data slot, while the bid side keeps its own fields here. The OfferSide-keyed
 * accessors route to those slots and reject any other side with IllegalArgumentException. Equality
 * and hash code extend the base class's with the bid data; the bid feed descriptor takes no part
 * in them.
 */
package com.dalralix.dds2.greed.agent.strategy.tester.data;

import com.dalralix.api.ITimedData;
import com.dalralix.api.OfferSide;
import com.dalralix.api.feed.IFeedDescriptor;
import com.dalralix.dds2.greed.agent.strategy.tester.dataload.IHTFlowDataCreator;
import com.dalralix.dds2.greed.agent.strategy.tester.util.HistoricalTesterUtils;

/**
 * Historical tester data model pair extension for data loading.
 *
 */
public class HistoricalTesterDataItemPair extends AbstractHistoricalTesterDataItem {

    /**
     * Bid-side descriptor; the ask one lives in the base class.
     */
    private IFeedDescriptor bidFeedDescriptor;
    private ITimedData bidData;

    public HistoricalTesterDataItemPair(final IHTFlowDataCreator<ITimedData> creatorParent) {
        super(creatorParent);
    }

    public void setFeedDescriptor(final OfferSide offerSide, final IFeedDescriptor feedDescriptor) {
        // Calling equals on the constant means a null side falls through to the
        // IllegalArgumentException instead of throwing NullPointerException.
        if (OfferSide.ASK.equals(offerSide)) {
            setFeedDescriptor(feedDescriptor);
        } else if (OfferSide.BID.equals(offerSide)) {
            this.bidFeedDescriptor = feedDescriptor;
        } else {
            throw new IllegalArgumentException("Unsupported offer side " + offerSide);
        }
    }

    public IFeedDescriptor getFeedDescriptor(final OfferSide offerSide) {
        if (OfferSide.ASK.equals(offerSide)) {
            return getFeedDescriptor();
        }
        if (OfferSide.BID.equals(offerSide)) {
            return this.bidFeedDescriptor;
        }
        throw new IllegalArgumentException("Unsupported offer side " + offerSide);
    }

    public void setAskData(final ITimedData askData) {
        setData(askData);
    }

    public ITimedData getAskData() {
        return getData();
    }

    public void setBidData(final ITimedData bidData) {
        this.bidData = bidData;
    }

    public ITimedData getBidData() {
        return this.bidData;
    }

    public void setData(final OfferSide offerSide, final ITimedData data) {
        if (OfferSide.ASK.equals(offerSide)) {
            setAskData(data);
        } else if (OfferSide.BID.equals(offerSide)) {
            setBidData(data);
        } else {
            throw new IllegalArgumentException("Unsupported offer side " + offerSide);
        }
    }

    public ITimedData getData(final OfferSide offerSide) {
        if (OfferSide.ASK.equals(offerSide)) {
            return getAskData();
        }
        if (OfferSide.BID.equals(offerSide)) {
            return getBidData();
        }
        throw new IllegalArgumentException("Unsupported offer side " + offerSide);
    }

    /**
     * Returns the opposite side's data: ASK gives the bid data and BID gives the ask data.
     */
    public ITimedData getOtherSideData(final OfferSide offerSide) {
        if (OfferSide.ASK.equals(offerSide)) {
            return getBidData();
        }
        if (OfferSide.BID.equals(offerSide)) {
            return getAskData();
        }
        throw new IllegalArgumentException("Unsupported offer side " + offerSide);
    }

    @Override
    public long getEndTime() {
        // End time is computed by a utility from the whole pair rather than from one side.
        return HistoricalTesterUtils.getEndTime(this);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = super.hashCode();
        // Folds the bid data into the base hash with the usual 31 multiplier; null bid data
        // contributes 0.
        result = prime * result
            + ((this.bidData == null) ? 0 : this.bidData.hashCode());
        return result;
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }
        if (!super.equals(obj)) {
            return false;
        }
        // Exact class match, so an instance of a subclass never equals a plain pair.
        if (getClass() != obj.getClass()) {
            return false;
        }
        HistoricalTesterDataItemPair other = (HistoricalTesterDataItemPair)obj;
        if (this.bidData == null) {
            if (other.bidData != null) {
                return false;
            }
        } else if (!this.bidData.equals(other.bidData)) {
            return false;
        }
        return true;
    }

    @Override
    public String toString() {
        // Appends the bid data to the base description; the bid descriptor is not included.
        return super.toString() + ", " + this.bidData;
    }

}
