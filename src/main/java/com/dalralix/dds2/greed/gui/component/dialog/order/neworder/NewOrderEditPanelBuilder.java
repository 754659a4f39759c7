/*
 * Builds the Swing panel used to enter a new order from a mediator, stacking an instrument
 * selection row, tick buttons and a conditional order entry panel from top to bottom. The mediator
 * passed to build must be a NewOrderEditPanelMediator, because buildConditionalPanel casts it and
 * then registers the entry panel's calculator, amount label and amount spinner with it. The
 * instrument selection row comes from the base builder, with its currency pair combo box disabled.
 * Tick buttons are created as conditional-order buttons.
 */
package com.dalralix.dds2.greed.gui.component.dialog.order.neworder;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.orders.ConditionalOrderEntryPanel;
import com.dalralix.dds2.greed.gui.component.orders.calculator.AmountCalculatorWindow;
import com.dalralix.dds2.greed.gui.component.quoter.ConditionalOrderTickButton;
import com.dalralix.dds2.greed.gui.component.quoter.TickButton;
import com.dalralix.dds2.greed.gui.component.widget.market.builder.AbstractMarketBuilder;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;

/**
 * Class is designed to build panels which are used in application to create new orders
 */
public class NewOrderEditPanelBuilder extends AbstractMarketBuilder {

    /**
     * Builds the panel with the instrument selection, tick buttons and conditional order entry parts
     *
     * @return a panel holding the order entry contents
     */
    @Override
    public JComponent build(AbstractMarketMediator abstractMarketMediator) {
        // The inner panel has a 6 px top and a 5 px bottom padding.
        JComponent panel = new TransparentPanel();
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panel.setBorder(BorderFactory.createEmptyBorder(6, 0, 5, 0));

        //Instrument selection panel
        JComponent topMarketPanel = buildInstrumentSelectionPanel(abstractMarketMediator);
        // The 5 px side padding on this row and the tick buttons row indents them. The conditional
        // panel gets no padding, so it spans the full width.
        topMarketPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        JComponent tickButtonsPanel = buildTickButtonsPanel(abstractMarketMediator);
        tickButtonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        JComponent conditionalPanel = buildConditionalPanel(abstractMarketMediator);
        conditionalPanel.setBorder(BorderFactory.createEmptyBorder());

        panel.add(topMarketPanel);
        // Adds a 3 px gap between the instrument row and the tick buttons.
        panel.add(Box.createVerticalStrut(3));
        panel.add(tickButtonsPanel);
        panel.add(conditionalPanel);

        // Row 0 holds the form with weightx 1 and weighty 0, so it stretches in width but not in
        // height. Row 1 holds glue with weighty 1, which takes all spare height and keeps the form
        // pinned to the top.
        JComponent mainPanel = new TransparentPanel();
        mainPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.weightx = 1.0;
        gbc.insets.left = 0;
        gbc.insets.right = 0;
        mainPanel.add(panel, gbc);

        // The same constraints object is reused, so fill BOTH and the LINE_START anchor carry over
        // to the glue row.
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        mainPanel.add(Box.createGlue(), gbc);

        return mainPanel;
    }

    @Override
    protected TickButton createTickButton(OrderSide orderSide, Instrument instrument) {
        // Each button is tied to the tradability state manager held in GreedContext.
        return new ConditionalOrderTickButton(orderSide, instrument, GreedContext.getInstrumentTradabilityStateManager());
    }
    
    protected JComponent buildConditionalPanel(AbstractMarketMediator abstractMarketMediator) {
        // Any mediator other than NewOrderEditPanelMediator throws ClassCastException here.
        NewOrderEditPanelMediator mediator = (NewOrderEditPanelMediator) abstractMarketMediator;
        ConditionalOrderEntryPanel conditionalPanel = new ConditionalOrderEntryPanel(mediator.getInitInstrument(), mediator.getInitOrderSide(), mediator.getInitLineName(), false, false);
        // Stop orders are shown only when GreedContext is not global.
        conditionalPanel.setStopOrdersVisible(!GreedContext.isGlobal());
        conditionalPanel.setDefaultStopConditionLabels(true);
        // The panel is cleared first. Then its order side, entry price and stop direction are set
        // to the mediator's initial values.
        conditionalPanel.clearEverything();
        conditionalPanel.lockOrderSideTo(mediator.getInitOrderSide());
        conditionalPanel.lockEntryPriceAndStopDirection(mediator.getInitStopDirection(), mediator.getInitStopPrice(), mediator.isInitLimit());
        // The mediator gets the panel and its amount-related parts. The calculator window is built
        // around the panel's own calculator callback.
        mediator.setConditionalOrderEntryPanel(conditionalPanel);
        mediator.setCalculatorButton(conditionalPanel.getCalculatorButton());
        mediator.setCalculatorWindow(new AmountCalculatorWindow(conditionalPanel.getCalculatorCallback()));
        mediator.setAmountLabel(conditionalPanel.getAmountLabel());
        mediator.setAmountSpinnerComboBox(conditionalPanel.getAmountSpinnerComboBox());

        // Placing the panel in BorderLayout.CENTER lets it fill the wrapper.
        JComponent commonConditionalPanel = new TransparentPanel();
        commonConditionalPanel.setLayout(new BorderLayout());
        commonConditionalPanel.add(conditionalPanel, BorderLayout.CENTER);
        return commonConditionalPanel;
    }

    @Override
    protected JComponent buildInstrumentSelectionPanel(AbstractMarketMediator mediator) {
        // The base row is reused, and its currency pair combo box is disabled so the user cannot
        // pick another pair.
        JComponent panel = super.buildInstrumentSelectionPanel(mediator);
        mediator.getCurrencyPairComboBox().setEnabled(false);
        return panel;
    }

}
