package com.dalralix.dds2.greed.gui.component.dialog.order.neworder;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.StopDirection;

import java.math.BigDecimal;

/**
 * Holds the new order dialog and the values it was opened with (instrument, side, the chart line
 * it comes from and the entry it is locked to), besides the market parts of
 * {@link AbstractMarketMediator}.
 */
public class NewOrderEditPanelMediator extends AbstractMarketMediator {

    private NewOrderEditDialog dialog;
    private Instrument initInstrument;
    private OrderSide initOrderSide;
    private String initLineName;
    private StopDirection initStopDirection;
    private BigDecimal initStopPrice;
    /** Whether the locked entry is a limit (rather than a stop) entry. */
    private boolean initLimit;

    public NewOrderEditDialog getDialog() {
        return dialog;
    }

    public void setDialog(NewOrderEditDialog dialog) {
        this.dialog = dialog;
    }

    public Instrument getInitInstrument() {
        return initInstrument;
    }

    public void setInitInstrument(Instrument initInstrument) {
        this.initInstrument = initInstrument;
    }

    public OrderSide getInitOrderSide() {
        return initOrderSide;
    }

    public void setInitOrderSide(OrderSide initOrderSide) {
        this.initOrderSide = initOrderSide;
    }

    public String getInitLineName() {
        return initLineName;
    }

    public void setInitLineName(String initLineName) {
        this.initLineName = initLineName;
    }

    public StopDirection getInitStopDirection() {
        return initStopDirection;
    }

    public void setInitStopDirection(StopDirection initStopDirection) {
        this.initStopDirection = initStopDirection;
    }

    public BigDecimal getInitStopPrice() {
        return initStopPrice;
    }

    public void setInitStopPrice(BigDecimal initStopPrice) {
        this.initStopPrice = initStopPrice;
    }

    public boolean isInitLimit() {
        return initLimit;
    }

    public void setInitLimit(boolean initLimit) {
        this.initLimit = initLimit;
    }
}
