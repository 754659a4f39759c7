package com.dalralix.dds2.greed.gui.component.dialog;

import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;
import java.awt.Frame;

/**
 * Asks whether to cancel a pending order (or a position's stop loss / take profit) before the
 * cancel is sent without one-click trading.
 */
public class OrderCancelConfirmationDialog {

    private final Frame parent;

    private final String message;

    public OrderCancelConfirmationDialog(Frame parent, OrderMessageExt order, OrderGroupMessage orderGroup) {
        this.parent = parent;
        String key = order.isStopLoss() ? "item.cancel.stop.loss" : order.isTakeProfit() ? "item.cancel.take.profit" : "item.cancel.order";
        this.message = LocalizationManager.getText(key) + ": " + order.getSide() + " "
                + (order.getAmount() == null ? "-" : order.getAmount().stripTrailingZeros().toPlainString()) + " "
                + (order.getInstrument() != null ? order.getInstrument() : orderGroup.getInstrument())
                + (order.getPriceStop() == null ? "" : " @ " + order.getPriceStop().toPlainString()) + " (" + order.getOrderId() + ")?";
    }

    /** Shows the question over the component (the parent frame without one); true when confirmed. */
    public boolean showDialog(Component owner) {
        return CommonOptionPane.showConfirmationMessage(owner != null ? owner : parent, LocalizationManager.getText("confirmation.title"),
                message) == CommonOptionPane.OK_OPTION;
    }
}
