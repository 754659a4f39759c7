package com.dalralix.dds2.greed.service.order.update;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.model.AccountInfoListener;
import com.dalralix.dds2.greed.service.handler.instrument.ticks.IInstrumentTickListener;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.transport.common.model.type.Position;

import java.math.BigDecimal;
import java.util.List;
import java.util.Set;

/**
 * Promise that listener can be invoked from screen thread
 *
 * Listens to acc statement updates and update transport level model
 */
public interface IClientOrderUpdateManager extends AccountInfoListener, IInstrumentTickListener {

    //Positions
    OrderGroupMessage getGroupByOrderId(String orderId);

    //it is messages
    OrderGroupMessage getGroup(String groupId);

    /**
     * In the global implementation, these are the orders still PENDING or EXECUTING, returned as a
     * snapshot list.
     */
    List<OrderMessageExt> getPendingOrders();

    /**
     * Set position tag and for all orders from the group
     * @param positionId - position id
     * @param tag - new tag
     */
    void setPositionTag(String positionId, String tag);

    Position getPosition(String positionId);

    List<Position> getPositions();

    //Instruments
    boolean isInstrumentUsed(Instrument instrument);
    /**
     * Instruments referenced by any cached order or position, without duplicates.
     */
    Set<Instrument> getUsedInstruments();

    BigDecimal getTotalUsedMargin();
    List<BigDecimal> getTotalProfitLoss();

    /**
     * Fired on order group update
     */
    void fireUpdateOrderGroup(OrderGroupMessage orderGroup);

    /**
     * Fired on a single order update without a group
     */
    void fireUpdateOrder(OrderMessageExt order);

    //Listeners
    void addListener(IClientOrderUpdateListener listener);
    void removeListener(IClientOrderUpdateListener listener);

    //Clear
    void clear();
    /**
     * The global implementation returns before the caches are emptied and afterwards calls
     * clearOrderGroups on each live listener.
     */
    void clearCachedPositionsAndOrders();
}
