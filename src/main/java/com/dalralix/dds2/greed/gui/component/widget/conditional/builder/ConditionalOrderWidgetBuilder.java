/*
 * Turns a conditional order mediator into the widget's Swing content and connects the mediator to
 * it. build stacks three rows in a vertical box: instrument selection, tick buttons (conditional
 * order buttons from createTickButton) and the sell and buy tabs. It then puts the box in a grid
 * bag with glue below. buildSidesPanel makes one entry form per side and registers both forms and
 * both tabs with the mediator. Through selectSide it keeps the mediator's current form, amount
 * controls and calculator button set to the selected tab.
 */
package com.dalralix.dds2.greed.gui.component.widget.conditional.builder;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.orders.ConditionalOrderEntryPanel;
import com.dalralix.dds2.greed.gui.component.quoter.ConditionalOrderTickButton;
import com.dalralix.dds2.greed.gui.component.quoter.TickButton;
import com.dalralix.dds2.greed.gui.component.widget.conditional.ConditionalOrderSideTab;
import com.dalralix.dds2.greed.gui.component.widget.conditional.mediator.ConditionalOrderWidgetMediator;
import com.dalralix.dds2.greed.gui.component.widget.market.builder.AbstractMarketBuilder;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.tabbedpane.CommonTabbedPane;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;

/**
 * Builds the conditional order widget: instrument selection and tick buttons on top, below them a
 * tabbed pane with a sell and a buy conditional order form, each form locked to its side.
 */
public class ConditionalOrderWidgetBuilder extends AbstractMarketBuilder {

    /**
     * The mediator must be a ConditionalOrderWidgetMediator with its widget set, or this throws.
     */
    @Override
    public JComponent build(AbstractMarketMediator marketMediator) {
        final ConditionalOrderWidgetMediator mediator = (ConditionalOrderWidgetMediator) marketMediator;

        JComponent contentPanel = new TransparentPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        // 6 px above and 5 px below, nothing at the sides, where the grid bag insets add 5 px
        // each.
        contentPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 5, 0));

        contentPanel.add(buildInstrumentSelectionPanel(mediator));
        contentPanel.add(Box.createVerticalStrut(3));
        contentPanel.add(buildTickButtonsPanel(mediator));
        contentPanel.add(Box.createVerticalStrut(3));
        contentPanel.add(buildSidesPanel(mediator));

        JComponent mainWrapperPanel = new TransparentPanel();
        mainWrapperPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // fill BOTH with weightx 1 gives the content the full width minus the 5 px insets. weighty
        // is still 0 here, so the content keeps its preferred height.
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.weightx = 1;
        gbc.insets.left = 5;
        gbc.insets.right = 5;
        mainWrapperPanel.add(contentPanel, gbc);

        // The glue takes the spare height, so the content stays pinned to the top.
        gbc.gridy = 1;
        // Setting weighty after the content was added does not affect the content row, because
        // GridBagLayout copies the constraints when a component is added.
        gbc.weighty = 1;
        mainWrapperPanel.add(Box.createGlue(), gbc);
        return mainWrapperPanel;
    }

    @Override
    protected TickButton createTickButton(OrderSide orderSide, Instrument instrument) {
        // Overrides the inherited factory so the tick buttons row holds conditional order buttons,
        // each given the shared tradability state manager from the global context.
        return new ConditionalOrderTickButton(orderSide, instrument, GreedContext.getInstrumentTradabilityStateManager());
    }

    /**
     * The sell tab comes first and starts selected. Switching tabs points the mediator's shared
     * conditional panel, amount spinner and amount label at the selected side's form.
     */
    protected JComponent buildSidesPanel(final ConditionalOrderWidgetMediator mediator) {
        // Read once at build time, so the widget must already hold an instrument; the widget's
        // constructor sets it before init runs the builder.
        Instrument instrument = mediator.getWidget().getInstrument();
        final ConditionalOrderEntryPanel sellPanel = createSidePanel(instrument, OrderSide.SELL);
        final ConditionalOrderEntryPanel buyPanel = createSidePanel(instrument, OrderSide.BUY);
        ConditionalOrderSideTab sellTab = new ConditionalOrderSideTab("quoter.sell.param");
        ConditionalOrderSideTab buyTab = new ConditionalOrderSideTab("quoter.buy.param");

        final CommonTabbedPane tabbedPane = new CommonTabbedPane();
        // Tabs are added without a title and the tab components set right after supply the
        // headers. Index 0 is sell and 1 is buy, which the listener relies on.
        tabbedPane.addTab(null, sellPanel);
        tabbedPane.setTabComponentAt(0, sellTab);
        tabbedPane.addTab(null, buyPanel);
        tabbedPane.setTabComponentAt(1, buyTab);
        tabbedPane.setSelectedIndex(0);
        // Runs on each selection change. Index 1 means buy and any other index, including -1 with
        // nothing selected, means sell.
        tabbedPane.addChangeListener(e -> {
            ConditionalOrderEntryPanel selected = tabbedPane.getSelectedIndex() == 1 ? buyPanel : sellPanel;
            sellTab.setSelected(selected == sellPanel);
            buyTab.setSelected(selected == buyPanel);
            selectSide(mediator, selected);
        });
        // The sell tab was selected before the listener existed, so the tab states here and the
        // side below are set by hand.
        sellTab.setSelected(true);
        buyTab.setSelected(false);

        mediator.setSellConditionalOrderEntryPanel(sellPanel);
        mediator.setBuyConditionalOrderEntryPanel(buyPanel);
        mediator.setSellTab(sellTab);
        mediator.setBuyTab(buyTab);
        // Without this the mediator would have no current form until the user switched tabs.
        selectSide(mediator, sellPanel);
        return tabbedPane;
    }

    private ConditionalOrderEntryPanel createSidePanel(Instrument instrument, OrderSide side) {
        ConditionalOrderEntryPanel panel = new ConditionalOrderEntryPanel(instrument, side, null, false, false);
        // As in the other conditional order forms, stop orders are offered only outside global accounts.
        panel.setStopOrdersVisible(!GreedContext.isGlobal());
        return panel;
    }

    /**
     * The mediator holds one set of current controls. All four are taken from the same form, so
     * they always belong to one side.
     */
    private static void selectSide(ConditionalOrderWidgetMediator mediator, ConditionalOrderEntryPanel panel) {
        mediator.setConditionalOrderEntryPanel(panel);
        mediator.setAmountSpinnerComboBox(panel.getAmountSpinnerComboBox());
        mediator.setAmountLabel(panel.getAmountLabel());
        mediator.setCalculatorButton(panel.getCalculatorButton());
    }
}
