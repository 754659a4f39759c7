/*
 * Builds the Swing layout for an instant-order widget from panels that the mediator supplies. The
 * panels are stacked top to bottom in a vertical box: instrument selection, tick buttons, an
 * optional place-bid/offer row, amount, then market depth. The stack is wrapped in a grid-bag
 * panel whose lower glue row takes up spare height.
 */
package com.dalralix.dds2.greed.gui.component.widget.instant.builder;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.widget.market.builder.AbstractMarketBuilder;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;
import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;

public class InstantOrderWidgetBuilder extends AbstractMarketBuilder {

    @Override
    public JComponent build(AbstractMarketMediator mediator) {
        // The box uses Y_AXIS, so children stack vertically in the order added; the struts add
        // fixed gaps of 3, 1 and 2 pixels.
        JComponent contentPanel = new TransparentPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 5, 0));

        JComponent instrumentSelectionPanel = buildInstrumentSelectionPanel(mediator);
        JComponent tickButtonsPanel = buildTickButtonsPanel(mediator);
        // Every panel is built through the mediator, even the place-bid/offer panel, which is
        // added to the layout only when the condition below holds.
        JComponent placeBidOfferPanel = buildPlaceBidOfferPanel(mediator);
        JComponent amountPanel = buildAmountPanel(mediator);
        JComponent marketDepthPanel = buildMarketDepthPanel(mediator);

        contentPanel.add(instrumentSelectionPanel);

        contentPanel.add(Box.createVerticalStrut(3));
        contentPanel.add(tickButtonsPanel);

        contentPanel.add(Box.createVerticalStrut(1));
        // The 2-pixel strut is added only together with the bid/offer panel, so the gap disappears
        // when that row is hidden.
        if(!GreedContext.isContest() && !GreedContext.isPlaceBidOfferHidden()) {
            contentPanel.add(placeBidOfferPanel);
            contentPanel.add(Box.createVerticalStrut(2));
        }
        contentPanel.add(amountPanel);

        contentPanel.add(marketDepthPanel);

        JComponent mainWrapperPanel = new TransparentPanel();
        mainWrapperPanel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        // wrap content panel
        gbc.gridx = 0;
        gbc.gridy = 0;
        // The content takes the full width with weightx 1 and 5-pixel side insets, but its weighty
        // stays 0, so it never grows vertically.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.weightx = 1;
        gbc.insets.left = 5;
        gbc.insets.right = 5;
        mainWrapperPanel.add(contentPanel, gbc);

        // add glue (vertically filling space)
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1;
        gbc.weighty = 1;
        mainWrapperPanel.add(Box.createGlue(), gbc);

        return mainWrapperPanel;
    }
}
