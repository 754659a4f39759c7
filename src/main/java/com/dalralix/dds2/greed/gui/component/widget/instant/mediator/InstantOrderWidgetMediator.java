package com.dalralix.dds2.greed.gui.component.widget.instant.mediator;

import com.dalralix.dds2.greed.gui.component.widget.instant.InstantOrderWidget;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;

/**
 * Market mediator of the instant order widget: besides the shared market parts it keeps the
 * widget, whose instrument and group id the decorator follows.
 */
public class InstantOrderWidgetMediator extends AbstractMarketMediator {

    private InstantOrderWidget widget;

    public InstantOrderWidget getWidget() {
        return widget;
    }

    public void setWidget(InstantOrderWidget widget) {
        this.widget = widget;
    }
}
