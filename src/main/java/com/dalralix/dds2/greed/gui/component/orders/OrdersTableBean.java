/*
 * Holds one row of the orders table: the order message and its order group, plus display values
 * for each column. The table model reads them through getters, and the price and slippage editors
 * use the order, the parsed instrument and the slippage bean. Only the order and group are set by
 * the constructor. The remaining fields start as null or false and have no setters here, so they
 * are filled through their protected access.
 */
package com.dalralix.dds2.greed.gui.component.orders;

import com.dalralix.api.Instrument;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.ui.components.table.CommonTableBean;

/**
 * Row bean used by the orders table model
 */
public class OrdersTableBean {
    /**
     * The price editor reads this order to choose between the client price for offers and the stop
     * price for other orders.
     */
    protected OrderMessageExt order;
    protected OrderGroupMessage group;
    protected String timestamp;
    protected String extId;
    protected String positionId;
    protected String orderId;
    protected String instrument;
    /**
     * This is a parsed form kept alongside the instrument string; when it is null the price editor
     * shows zero.
     */
    protected Instrument parsedInstrument;
    protected String side;
    protected String amount;
    protected String orderType;
    /**
     * The price is kept as a table bean rather than a string, so it can carry a comparable value.
     */
    protected CommonTableBean price;
    /**
     * The slippage editor casts this bean's comparable value to BigDecimal, so it must hold a
     * BigDecimal or null.
     */
    protected CommonTableBean slippage;
    /**
     * This field is untyped, unlike the others, so callers must check its runtime type.
     */
    protected Object distance;
    protected String type;
    protected String status;
    protected String expiration;
    protected String comment;
    
    /**
     * This stays false unless it is set after construction.
     */
    protected boolean canCancel;

    public OrdersTableBean(OrderMessageExt order, OrderGroupMessage group) {
        super();
        this.order = order;
        this.group = group;
    }

    public OrderMessageExt getOrder() {
        return order;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public OrderGroupMessage getGroup() {
        return group;
    }

    public String getExtId() {
        return extId;
    }

    public String getPositionId() {
        return positionId;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getInstrument() {
        return instrument;
    }

    public Instrument getParsedInstrument() {
        return parsedInstrument;
    }

    public String getSide() {
        return side;
    }

    public String getAmount() {
        return amount;
    }

    public String getOrderType() {
        return orderType;
    }

    public CommonTableBean getPrice() {
        return price;
    }

    public CommonTableBean getSlippage() {
        return slippage;
    }

    public Object getDistance() {
        return distance;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getExpiration() {
        return expiration;
    }

    public String getComment() {
        return comment;
    }

    public boolean canCancel() {
        return canCancel;
    }

}
