/*
 * Carries one client-side change to an order, order group, position or position summary, each
 * paired with a flag saying whether that item was removed. The full constructor stores a new
 * object built by each type's copy constructor instead of the caller's instance. The shorter
 * constructors fill every slot they do not take with null and false. All fields are final and only
 * getters follow, so an event's contents are fixed once built, and which getters return non-null
 * shows what changed.
 */
package com.dalralix.dds2.greed.service.order.update;

import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.transport.common.model.type.Position;
import com.dalralix.transport.common.model.type.PositionSummary;

public class ClientOrderUpdateEvent {

    private final OrderMessageExt changedOrder;
    private final boolean orderRemoved;

    private final OrderGroupMessage changedGroup;
    private final boolean groupRemoved;

    private final Position changedPosition;
    private final boolean positionRemoved;

    private final PositionSummary changedPositionSummary;
    private final boolean positionSummaryRemoved;

    /**
     * Summary-only event: new ClientOrderUpdateEvent(summary, true) holds a copy of summary with
     * positionSummaryRemoved true and every other slot null or false.
     */
    public ClientOrderUpdateEvent(PositionSummary changedPositionSummary, boolean positionSummaryRemoved) {
        this(null, false, null, false, null, false, changedPositionSummary, positionSummaryRemoved);
    }

    public ClientOrderUpdateEvent(final Position changedPosition, boolean positionRemoved) {
        this(null, false, null, false, changedPosition, positionRemoved, null, false);
    }

    public ClientOrderUpdateEvent(final OrderMessageExt changedOrder, boolean orderRemoved) {
        this(changedOrder, orderRemoved, null, false, null, false, null, false);
    }

    /**
     * Covers group, position and summary together but never an order, which stays null with
     * orderRemoved false.
     */
    public ClientOrderUpdateEvent(OrderGroupMessage changedGroup, boolean groupRemoved, Position changedPosition,
                                  boolean positionRemoved, PositionSummary changedPositionSummary,
                                  boolean positionSummaryRemoved) {
        this(null, false, changedGroup, groupRemoved, changedPosition,
                positionRemoved, changedPositionSummary, positionSummaryRemoved);
    }

    public ClientOrderUpdateEvent(final OrderMessageExt changedOrder, boolean orderRemoved,
                                  OrderGroupMessage changedGroup, boolean groupRemoved, Position changedPosition,
                                  boolean positionRemoved, PositionSummary changedPositionSummary,
                                  boolean positionSummaryRemoved) {
        // A null argument stays null rather than being copied, so a null slot means that kind of
        // item is not part of this event; its removed flag is still stored as given.
        this.changedOrder = (changedOrder == null) ? null : new OrderMessageExt(changedOrder);
        this.orderRemoved = orderRemoved;
        this.changedGroup = (changedGroup == null) ? null : new OrderGroupMessage(changedGroup);
        this.groupRemoved = groupRemoved;
        this.changedPosition = (changedPosition == null) ? null : new Position(changedPosition);
        this.positionRemoved = positionRemoved;
        this.changedPositionSummary = (changedPositionSummary == null)
                ? null
                : new PositionSummary(changedPositionSummary);
        this.positionSummaryRemoved = positionSummaryRemoved;
    }

    /**
     * Returns the stored copy itself, so changes a receiver makes to it are visible to every other
     * holder of this event.
     */
    public OrderMessageExt getChangedOrder() {
        return changedOrder;
    }

    public boolean isOrderRemoved() {
        return orderRemoved;
    }

    public OrderGroupMessage getChangedGroup() {
        return changedGroup;
    }

    public boolean isGroupRemoved() {
        return groupRemoved;
    }

    public Position getChangedPosition() {
        return changedPosition;
    }

    public boolean isPositionRemoved() {
        return positionRemoved;
    }

    public PositionSummary getChangedPositionSummary() {
        return changedPositionSummary;
    }

    public boolean isPositionSummaryRemoved() {
        return positionSummaryRemoved;
    }
}
