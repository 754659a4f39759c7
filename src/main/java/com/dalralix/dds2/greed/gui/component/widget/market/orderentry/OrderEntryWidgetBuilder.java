/*
 * Lays out the order-entry widget's content as one vertical stack and pins that stack to the top
 * of a GridBag wrapper. Every section is built through the inherited build methods, given 5-pixel
 * side padding (the conditional panel gets none) and added top to bottom. The place bid/offer
 * section is built in every case but is left out of the stack in contest mode or when the context
 * hides it. buildConditionalPanel creates the conditional-order panel and registers it and its
 * sub-components on the mediator.
 */
package com.dalralix.dds2.greed.gui.component.widget.market.orderentry;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.orders.ConditionalOrderEntryPanel;
import com.dalralix.dds2.greed.gui.component.orders.calculator.AmountCalculatorWindow;
import com.dalralix.dds2.greed.gui.component.widget.market.builder.AbstractMarketBuilder;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;
import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;

public class OrderEntryWidgetBuilder extends AbstractMarketBuilder {
    @Override
    public JComponent build(AbstractMarketMediator abstractMarketMediator) {
        JComponent contentPanel = new TransparentPanel();
        // The stack runs top to bottom, with 1 pixel of padding above and 5 below.
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(1, 0, 5, 0));

        JComponent instrumentSelectionPanel = buildInstrumentSelectionPanel(abstractMarketMediator);
        instrumentSelectionPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        JComponent dayRangeBarPanel = buildDayRangeBarPanel(abstractMarketMediator);
        dayRangeBarPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        // The strut is added inside the day range panel rather than to contentPanel, so it belongs
        // to that panel; the sentiment panel gets a 3-pixel strut the same way.
        dayRangeBarPanel.add(Box.createVerticalStrut(2));

        JComponent sentimentBarPanel = buildSentimentBarPanel(abstractMarketMediator);
        sentimentBarPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
        sentimentBarPanel.add(Box.createVerticalStrut(3));

        JComponent tickButtonsPanel = buildTickButtonsPanel(abstractMarketMediator);
        tickButtonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        JComponent placeBidOfferPanel = buildPlaceBidOfferPanel(abstractMarketMediator);
        placeBidOfferPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        JComponent conditionalPanel = buildConditionalPanel(abstractMarketMediator);
        // Unlike the other sections, this one has zero insets, so it spans the full width without
        // the 5-pixel side padding.
        conditionalPanel.setBorder(BorderFactory.createEmptyBorder());

        JComponent marketDepthPanel = buildMarketDepthPanel(abstractMarketMediator);
        marketDepthPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        contentPanel.add(instrumentSelectionPanel);
        contentPanel.add(Box.createVerticalStrut(1));
        contentPanel.add(dayRangeBarPanel);
        contentPanel.add(sentimentBarPanel);
        contentPanel.add(tickButtonsPanel);
        
        // placeBidOfferPanel has already been built at this point. Only its addition to the stack
        // depends on these two flags.
        if (!GreedContext.isContest() && !GreedContext.isPlaceBidOfferHidden()) {
            contentPanel.add(placeBidOfferPanel);
        }
        
        contentPanel.add(Box.createVerticalStrut(2));
        contentPanel.add(conditionalPanel);
        contentPanel.add(marketDepthPanel);

        JComponent mainWrapperPanel = new TransparentPanel();
        mainWrapperPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.LINE_START;
        // The content row has weighty 0, so it keeps its preferred height while filling the width.
        gbc.weightx = 1.0;
        gbc.insets.left = 0;
        gbc.insets.right = 0;
        mainWrapperPanel.add(contentPanel, gbc);

        // gbc is reused, so fill BOTH and the LINE_START anchor carry over to this row. The glue's
        // weighty of 1 takes all extra height: for example, a 600-pixel wrapper with 400 pixels of
        // content gives 200 pixels to the glue, which keeps the content at the top.
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        mainWrapperPanel.add(Box.createGlue(), gbc);

        return mainWrapperPanel;
    }

    protected JComponent buildConditionalPanel(AbstractMarketMediator abstractMarketMediator) {
        // A mediator of any other type throws ClassCastException here. The mediator's widget must
        // already be set, or getWidget().getInstrument() throws NullPointerException.
        OrderEntryWidgetMediator mediator = (OrderEntryWidgetMediator) abstractMarketMediator;
        // The instrument is read once, at build time.
        ConditionalOrderEntryPanel conditionalOrderEntryPanel = new ConditionalOrderEntryPanel(mediator.getWidget().getInstrument());
        mediator.setConditionalOrderEntryPanel(conditionalOrderEntryPanel);
        mediator.setAmountLabel(conditionalOrderEntryPanel.getAmountLabel());
        mediator.setAmountSpinnerComboBox(conditionalOrderEntryPanel.getAmountSpinnerComboBox());
        mediator.setCalculatorButton(conditionalOrderEntryPanel.getCalculatorButton());
        // A new calculator window is created on each build and wired to this panel's calculator
        // callback.
        mediator.setCalculatorWindow(new AmountCalculatorWindow(conditionalOrderEntryPanel.getCalculatorCallback()));

        JComponent commonPanel = new TransparentPanel();
        // BorderLayout CENTER makes the conditional panel fill the whole wrapper.
        commonPanel.setLayout(new BorderLayout());
        commonPanel.add(conditionalOrderEntryPanel, BorderLayout.CENTER);

        return commonPanel;
    }
}
