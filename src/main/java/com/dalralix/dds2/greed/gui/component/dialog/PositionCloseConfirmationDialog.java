package com.dalralix.dds2.greed.gui.component.dialog;

import com.dalralix.dds2.greed.gui.component.summary.SummaryTableBean;
import com.dalralix.transport.common.model.type.Position;
import com.dalralix.ui.components.optionpane.CommonOptionPane;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;
import java.awt.Frame;
import java.math.BigDecimal;

/**
 * Asks whether to close a position (positions table) or all positions of an instrument (position
 * summary) before a close is sent without one-click trading.
 */
public class PositionCloseConfirmationDialog {

    private final Frame parent;

    private final String message;

    public PositionCloseConfirmationDialog(Frame parent, Position position) {
        this.parent = parent;
        this.message = LocalizationManager.getText("item.close.position") + ": " + position.getPositionSide() + " "
                + plain(position.getAmount()) + " " + position.getInstrument() + " (" + position.getPositionId() + ")?";
    }

    public PositionCloseConfirmationDialog(Frame parent, SummaryTableBean bean) {
        this.parent = parent;
        this.message = LocalizationManager.getTextWithArguments("item.close.positions", bean.getCountL() + bean.getCountS())
                + ": " + bean.getInstrument() + "?";
    }

    private static String plain(BigDecimal value) {
        return value == null ? "-" : value.stripTrailingZeros().toPlainString();
    }

    /** Shows the question over the component (the parent frame without one); true when confirmed. */
    public boolean showDialog(Component owner) {
        return CommonOptionPane.showConfirmationMessage(owner != null ? owner : parent, LocalizationManager.getText("confirmation.title"),
                message) == CommonOptionPane.OK_OPTION;
    }
}
