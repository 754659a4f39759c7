/*
 * Assembles the floating instant order panel and records each part in the mediator as it is made,
 * so later code reaches the parts through the mediator. build stacks the rows, wraps them in the
 * background-painting wrapper and adds that wrapper to the panel the mediator already holds.
 * buildTickButtonsPanel runs from build and reads that same panel's instrument. The mediator's
 * panel must therefore be set before build runs, and both methods cast to the instant-chart
 * mediator.
 */
package com.dalralix.dds2.greed.gui.component.chart.widgets.instant;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.quoter.ChartDragButton;
import com.dalralix.dds2.greed.gui.component.quoter.ChartTickButton;
import com.dalralix.dds2.greed.gui.component.quoter.ChartTickerButtonsPanel;
import com.dalralix.dds2.greed.gui.component.quoter.SpreadLabel;
import com.dalralix.dds2.greed.gui.component.quoter.StatusLabel;
import com.dalralix.dds2.greed.gui.component.quoter.VolumeLabelsPanel;
import com.dalralix.dds2.greed.gui.component.widget.market.builder.AbstractMarketBuilder;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.ui.components.panel.TransparentPanel;

import java.awt.BorderLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;

/**
 * Builds the instant order panel floating over a chart: the day range and sentiment bars, the SELL
 * and BUY price buttons with their drag handles, and the volume labels and amount row shown while
 * the panel is extended. The mediator must hold the {@link InstantChartWidgetPanel} the parts are
 * put into.
 */
public class InstantChartWidgetPanelBuilder extends AbstractMarketBuilder {

    @Override
    public JComponent build(AbstractMarketMediator marketMediator) {
        // Any other mediator type fails here with ClassCastException; the subclass is needed for
        // the panel, wrapper, amount and volume setters.
        InstantChartWidgetPanelMediator mediator = (InstantChartWidgetPanelMediator) marketMediator;
        JComponent content = new TransparentPanel();
        content.setLayout(new BoxLayout(content, BoxLayout.Y_AXIS));
        // The day range and sentiment rows come from the inherited builder methods; the price row
        // comes from the override below.
        content.add(buildDayRangeBarPanel(mediator));
        content.add(buildSentimentBarPanel(mediator));
        content.add(buildTickButtonsPanel(mediator));
        // The volume labels and the amount row start hidden, so BoxLayout gives them no space
        // until something shows them through the references kept in the mediator.
        VolumeLabelsPanel volumeLabels = new VolumeLabelsPanel();
        volumeLabels.setVisible(false);
        mediator.setVolumeLabelsPanel(volumeLabels);
        content.add(volumeLabels);
        JComponent amountPanel = buildAmountPanel(mediator);
        amountPanel.setVisible(false);
        mediator.setAmountPanel(amountPanel);
        content.add(amountPanel);

        InstantChartWidgetPanelWrapper wrapper = new InstantChartWidgetPanelWrapper();
        wrapper.add(content, BorderLayout.CENTER);
        mediator.setWrapper(wrapper);
        // The method returns the mediator's panel, the one the wrapper was just added to, rather
        // than the new content panel.
        mediator.getPanel().add(wrapper, BorderLayout.CENTER);
        return mediator.getPanel();
    }

    /** The chart variant of the price buttons: each side with its drag handle, the spread between. */
    @Override
    protected JComponent buildTickButtonsPanel(AbstractMarketMediator marketMediator) {
        // Throws NullPointerException if the mediator has no panel yet. The instrument is read
        // once here and handed to all four buttons.
        Instrument instrument = ((InstantChartWidgetPanelMediator) marketMediator).getPanel().getInstrument();
        ChartTickButton bidButton = new ChartTickButton(OrderSide.SELL, instrument, GreedContext.getInstrumentTradabilityStateManager());
        ChartTickButton askButton = new ChartTickButton(OrderSide.BUY, instrument, GreedContext.getInstrumentTradabilityStateManager());
        ChartDragButton bidDragButton = new ChartDragButton(OrderSide.SELL, instrument, GreedContext.getInstrumentTradabilityStateManager());
        ChartDragButton askDragButton = new ChartDragButton(OrderSide.BUY, instrument, GreedContext.getInstrumentTradabilityStateManager());
        JComponent contentPanel = new TransparentPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.LINE_AXIS));
        contentPanel.add(bidDragButton);
        contentPanel.add(bidButton);
        // Left to right the row runs SELL drag handle, SELL price, a 2 px gap, BUY price, BUY drag
        // handle.
        contentPanel.add(Box.createHorizontalStrut(2));
        contentPanel.add(askButton);
        contentPanel.add(askDragButton);

        SpreadLabel spreadLabel = new SpreadLabel();
        spreadLabel.setText("--/-");
        spreadLabel.setHorizontalAlignment(SwingConstants.CENTER);
        StatusLabel statusLabel = new StatusLabel();
        statusLabel.setBounds(0, 0, 250, 50);
        statusLabel.setLafPropertyForeground("CommonLabel.lightForeground");
        statusLabel.setVisible(false);
        // Higher layer numbers paint on top, so the status label (1) and the spread label (2) sit
        // over the price row (0). JLayeredPane has no layout manager, and only the status label is
        // given bounds here (250 by 50).
        JLayeredPane layeredPane = new JLayeredPane();
        layeredPane.setOpaque(false);
        layeredPane.add(contentPanel, Integer.valueOf(0), 0);
        layeredPane.add(statusLabel, Integer.valueOf(1), 1);
        layeredPane.add(spreadLabel, Integer.valueOf(2), 2);

        JComponent containerPanel = new TransparentPanel(new BorderLayout());
        containerPanel.add(layeredPane, BorderLayout.CENTER);
        ChartTickerButtonsPanel tickerButtonsPanel = new ChartTickerButtonsPanel();
        tickerButtonsPanel.setLayout(new BoxLayout(tickerButtonsPanel, BoxLayout.Y_AXIS));
        tickerButtonsPanel.add(containerPanel);
        tickerButtonsPanel.setContainerPanel(containerPanel);
        tickerButtonsPanel.setContentPanel(contentPanel);
        tickerButtonsPanel.setBidButton(bidButton);
        tickerButtonsPanel.setAskButton(askButton);
        tickerButtonsPanel.setBidDragButton(bidDragButton);
        tickerButtonsPanel.setAskDragButton(askDragButton);
        tickerButtonsPanel.setSpreadLabel(spreadLabel);
        tickerButtonsPanel.setStatusLabel(statusLabel);
        // A 100 ms timer with no action listener attached here.
        tickerButtonsPanel.setTimer(new Timer(100, null));
        // Runs after every setter, so all parts are in place when the zoom mode is applied.
        tickerButtonsPanel.applyZoomMode();
        // Registering this panel is what lets the mediator's getTickerButtonsPanel cast it to
        // ChartTickerButtonsPanel.
        marketMediator.setTickerButtonsPanel(tickerButtonsPanel);
        return tickerButtonsPanel;
    }
}
