package com.dalralix.dds2.greed.gui.component.widget.market.orderentry;

import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;

/**
 * Market mediator of the order entry widget: besides the shared market parts it keeps the widget
 * itself, which the builder reads the instrument from and the decorator places dialogs over.
 */
public class OrderEntryWidgetMediator extends AbstractMarketMediator {

    /**
     * Null before OrderEntryWidget.init sets it and again after the widget's dispose.
     */
    private OrderEntryWidget widget;

    public OrderEntryWidget getWidget() {
        return widget;
    }

    public void setWidget(OrderEntryWidget widget) {
        this.widget = widget;
    }
}
