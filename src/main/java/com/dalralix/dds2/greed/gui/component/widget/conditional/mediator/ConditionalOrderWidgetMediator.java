package com.dalralix.dds2.greed.gui.component.widget.conditional.mediator;

import com.dalralix.dds2.greed.gui.component.orders.ConditionalOrderEntryPanel;
import com.dalralix.dds2.greed.gui.component.widget.conditional.ConditionalOrderSideTab;
import com.dalralix.dds2.greed.gui.component.widget.conditional.ConditionalOrderWidget;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;

/**
 * Market mediator of the conditional order widget. Besides the shared market parts it keeps the
 * widget and, per side, the tab header and the conditional order form. The shared
 * conditional-order-panel slot (and its amount spinner) holds the form of the selected tab.
 */
public class ConditionalOrderWidgetMediator extends AbstractMarketMediator {

    private ConditionalOrderWidget widget;

    private ConditionalOrderSideTab sellTab;
    private ConditionalOrderSideTab buyTab;
    private ConditionalOrderEntryPanel sellConditionalOrderEntryPanel;
    private ConditionalOrderEntryPanel buyConditionalOrderEntryPanel;

    public ConditionalOrderWidget getWidget() {
        return widget;
    }

    public void setWidget(ConditionalOrderWidget widget) {
        this.widget = widget;
    }

    public ConditionalOrderSideTab getSellTab() {
        return sellTab;
    }

    public void setSellTab(ConditionalOrderSideTab sellTab) {
        this.sellTab = sellTab;
    }

    public ConditionalOrderSideTab getBuyTab() {
        return buyTab;
    }

    public void setBuyTab(ConditionalOrderSideTab buyTab) {
        this.buyTab = buyTab;
    }

    public ConditionalOrderEntryPanel getSellConditionalOrderEntryPanel() {
        return sellConditionalOrderEntryPanel;
    }

    public void setSellConditionalOrderEntryPanel(ConditionalOrderEntryPanel sellConditionalOrderEntryPanel) {
        this.sellConditionalOrderEntryPanel = sellConditionalOrderEntryPanel;
    }

    public ConditionalOrderEntryPanel getBuyConditionalOrderEntryPanel() {
        return buyConditionalOrderEntryPanel;
    }

    public void setBuyConditionalOrderEntryPanel(ConditionalOrderEntryPanel buyConditionalOrderEntryPanel) {
        this.buyConditionalOrderEntryPanel = buyConditionalOrderEntryPanel;
    }
}
