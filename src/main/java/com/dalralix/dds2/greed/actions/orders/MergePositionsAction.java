/*
 * Builds and sends a request to merge several positions into one. The constructor copies the given
 * ids into its own list. doActionImpl refuses fewer than two ids or any error text from
 * checkCanTrade, logging and posting it; otherwise it sends a MergePositionsMessage with the ids
 * and a new external id, then posts the response with the ids.
 */
package com.dalralix.dds2.greed.actions.orders;

import com.dalralix.dds2.greed.ISendMessageResponse;
import com.dalralix.dds2.greed.actions.access.StrategyContestUnauthorized;
import com.dalralix.dds2.greed.actions.access.ViewModeUnauthorized;
import com.dalralix.dds3.transport.msg.ord.MergePositionsMessage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Merges positions of one instrument into one (the selection is validated by
 * OrdersTablesUtils.mergePositions before): sends a MergePositionsMessage with their ids.
 */
public class MergePositionsAction extends AbstractOrderRequestAction implements ViewModeUnauthorized, StrategyContestUnauthorized {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(MergePositionsAction.class);

    private final ArrayList<String> positionIds;

    public MergePositionsAction(Object source, Collection<String> positionIds) {
        super(source);
        // Copying means later changes to the caller's collection never alter the ids this request
        // sends.
        this.positionIds = new ArrayList<String>(positionIds);
    }

    @Override
    protected void doActionImpl() {
        // The count is checked first, so checkCanTrade is only asked when there are at least two
        // ids; with zero or one id the fixed message is posted instead.
        String error = positionIds.size() < 2 ? "At least two positions are needed to merge" : checkCanTrade(null);
        if (error != null) {
            LOGGER.warn("Merge not sent: {}", error);
            postError(error);
            return;
        }
        MergePositionsMessage message = new MergePositionsMessage();
        message.setPositionList(positionIds);
        // A UUID string has 36 characters; without its 4 dashes 32 hex digits remain, of which the
        // first 16 follow "MRG", giving a 19-character id.
        message.setExternalSysId("MRG" + UUID.randomUUID().toString().replace("-", "").substring(0, 16));
        ISendMessageResponse response = send(message, message);
        // The ids are listed in the order given, e.g. "A, B" for two positions.
        postResult(response, "Merge request sent for positions: " + String.join(", ", positionIds));
    }
}
