package com.dalralix.dds2.greed.gui.component.dialog;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.orders.OrderEntryAction;
import com.dalralix.dds2.greed.actions.orders.OrderGroupCloseAction;
import com.dalralix.dds2.greed.gui.component.orders.validation.ValidateOrder;
import com.dalralix.dds2.greed.util.ProtocolUtils;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.dialog.CommonDialog;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Window;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Modal confirmation of an order group before it is sent: the validation messages (if any) with
 * the question whether to go on, and a preview of the order. Submitting publishes
 * {@link OrderEntryAction} (or, for a position being closed, {@link OrderGroupCloseAction});
 * {@link #isOrderSubmited()} tells afterwards whether the user submitted it.
 */
public class OrderConfirmationDialog extends CommonDialog {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(OrderConfirmationDialog.class);

    private final OrderGroupMessage orderGroup;

    /** Close price of a position being closed; null for a new order. */
    private final BigDecimal closePrice;

    private final List<String> messages;

    private final TransparentPanel infoPanel = new TransparentPanel();

    private final CommonButton submitButton = new CommonButton("button.submit");

    private boolean deferedTradeLog;

    private boolean orderSubmited;

    /**
     * Validation of a new order: the messages are shown with the question whether to continue.
     *
     * @param deferedTradeLog the trade log entry is written by the dialog, not with the request
     * @param closing the group closes a position (submitted as a close at its current price)
     */
    public OrderConfirmationDialog(OrderGroupMessage orderGroup, ValidateOrder.OrderValidationBean result, Window parent,
            boolean deferedTradeLog, boolean closing) {
        this(orderGroup, closing ? currentPrice(orderGroup) : null, result == null ? Collections.<String>emptyList() : result.getMessages(),
                parent);
        this.deferedTradeLog = deferedTradeLog;
    }

    /** Preview of a new order; the user submits or cancels it. */
    public OrderConfirmationDialog(OrderGroupMessage orderGroup, Window parent) {
        this(orderGroup, null, Collections.<String>emptyList(), parent);
    }

    /** Confirmation of closing the position of the group at the price. */
    public OrderConfirmationDialog(OrderGroupMessage orderGroup, BigDecimal closePrice, Window parent) {
        this(orderGroup, closePrice, Collections.<String>emptyList(), parent);
    }

    private OrderConfirmationDialog(OrderGroupMessage orderGroup, BigDecimal closePrice, List<String> messages, Window parent) {
        super(parent, LocalizationManager.getText("confirmation.title"), true);
        this.orderGroup = orderGroup;
        this.closePrice = closePrice;
        this.messages = new ArrayList<>(messages);

        infoPanel.setLayout(new BoxLayout(infoPanel, BoxLayout.Y_AXIS));
        infoPanel.setBorder(BorderFactory.createEmptyBorder(10, 15, 10, 15));
        for (String message : this.messages) {
            infoPanel.add(new JLabel("\u2022 " + message));
        }
        if (!this.messages.isEmpty()) {
            infoPanel.add(new JLocalizableLabel("validation.question"));
        }

        CommonButton cancelButton = new CommonButton("button.cancel");
        submitButton.addActionListener(e -> submit());
        cancelButton.addActionListener(e -> dispose());
        TransparentPanel buttons = new TransparentPanel(new FlowLayout(FlowLayout.CENTER, 10, 5));
        buttons.add(submitButton);
        buttons.add(cancelButton);

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(infoPanel, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        getRootPane().setDefaultButton(submitButton);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        setResizable(false);
        pack();
    }

    private static BigDecimal currentPrice(OrderGroupMessage group) {
        OrderMessageExt opening = ProtocolUtils.getOpeningOrder(group);
        return opening == null ? null : opening.getPriceClient();
    }

    /**
     * Adds the order's lines: "BUY 1000000 EUR/USD @ 1.10500" (MKT for a market order), then the
     * stop loss and take profit prices when the group has them.
     */
    public void addPreviewInfo(OrderGroupMessage group) {
        for (String line : describe(group)) {
            infoPanel.add(new JLabel(line));
        }
        pack();
    }

    /** The preview lines of the group, as {@link #addPreviewInfo} shows them. */
    static List<String> describe(OrderGroupMessage group) {
        List<String> lines = new ArrayList<>();
        OrderMessageExt opening = ProtocolUtils.getOpeningOrder(group);
        if (opening == null) {
            return lines;
        }
        BigDecimal price = opening.getPriceStop() != null ? opening.getPriceStop() : null;
        lines.add(opening.getSide() + " " + (opening.getAmount() == null ? "-" : opening.getAmount().stripTrailingZeros().toPlainString()) + " "
                + (opening.getInstrument() != null ? opening.getInstrument() : group.getInstrument()) + " @ "
                + (price == null ? "MKT" : price.toPlainString()));
        OrderMessageExt stopLoss = ProtocolUtils.getStopLossOrder(group);
        if (stopLoss != null && stopLoss.getPriceStop() != null) {
            lines.add(LocalizationManager.getText("column.stop.loss") + ": " + stopLoss.getPriceStop().toPlainString());
        }
        OrderMessageExt takeProfit = ProtocolUtils.getTakeProfitOrder(group);
        if (takeProfit != null && takeProfit.getPriceStop() != null) {
            lines.add(LocalizationManager.getText("column.take.profit") + ": " + takeProfit.getPriceStop().toPlainString());
        }
        return lines;
    }

    public void setDeferedTradeLog(boolean deferedTradeLog) {
        this.deferedTradeLog = deferedTradeLog;
    }

    /** True once the user submitted the order. */
    public boolean isOrderSubmited() {
        return orderSubmited;
    }

    /** Sends the order (or the close) as the submit button does, and closes the dialog. */
    public void submit() {
        if (orderSubmited) {
            return;
        }
        orderSubmited = true;
        if (closePrice != null) {
            GreedContext.publishEvent(new OrderGroupCloseAction(this, orderGroup, closePrice));
        } else {
            GreedContext.publishEvent(new OrderEntryAction(this, orderGroup, deferedTradeLog));
        }
        LOGGER.debug("Order confirmed: {}", describe(orderGroup));
        dispose();
    }
}
