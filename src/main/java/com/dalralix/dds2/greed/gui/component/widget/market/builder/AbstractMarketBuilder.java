/*
 * A base class for market widget builders: a subclass implements build and puts together its
 * layout from the protected helper methods here. Each helper creates one group of Swing
 * components, registers the parts with the given AbstractMarketMediator through its setters, and
 * returns the outermost component for the subclass to place. The mediator is the only state the
 * helpers share, so build must pass the same mediator to every helper it calls. The tick-button
 * helper stacks its parts in a JLayeredPane so the spread and status labels float over the bid and
 * ask buttons.
 */
package com.dalralix.dds2.greed.gui.component.widget.market.builder;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.marketdepth.MarketDepthPanel;
import com.dalralix.dds2.greed.gui.component.quoter.SpreadLabel;
import com.dalralix.dds2.greed.gui.component.quoter.StatusLabel;
import com.dalralix.dds2.greed.gui.component.quoter.TickButton;
import com.dalralix.dds2.greed.gui.component.quoter.TickerButtonsPanel;
import com.dalralix.dds2.greed.gui.component.quoter.dayrange.DayRangeBarPanel;
import com.dalralix.dds2.greed.gui.component.quoter.sentimentbar.SentimentBarPanel;
import com.dalralix.dds2.greed.gui.component.widget.instant.CurrencyPairComboBoxBig;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;
import com.dalralix.util.GuiUtils;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountLabelCardPanel;
import com.dalralix.dds2.greed.gui.util.spinners.AmountJSpinner;
import com.dalralix.dds2.greed.gui.util.spinners.AmountSpinnerComboBox;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.SwingConstants;
import javax.swing.Timer;

public abstract class AbstractMarketBuilder {

    /**
     * Implementations return the whole widget content and must leave the mediator holding every
     * component it later needs.
     */
    public abstract JComponent build(AbstractMarketMediator marketMediator);

    protected JComponent buildInstrumentSelectionPanel(AbstractMarketMediator marketMediator) {
        JComponent contentPanel = new TransparentPanel();
        contentPanel.setLayout(new BorderLayout());

        //set content
        CurrencyPairComboBoxBig currencyPairComboBox = new CurrencyPairComboBoxBig(marketMediator.getGroupId());
        // The combo box is registered with the mediator as well as added to the panel, so the
        // mediator can read and change the selected pair.
        marketMediator.setCurrencyPairComboBox(currencyPairComboBox);
        contentPanel.add(currencyPairComboBox, BorderLayout.CENTER);
        return contentPanel;
    }

    protected JComponent buildTickButtonsPanel(AbstractMarketMediator marketMediator) {
        JComponent contentPanel = new TransparentPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.LINE_AXIS));
        // Both buttons start on the application's default instrument.
        Instrument instrument = GreedContext.getDefaultInstrument();

        //add buttons
        TickButton bidButton = createTickButton(OrderSide.SELL, instrument);
        TickButton askButton = createTickButton(OrderSide.BUY, instrument);
        contentPanel.add(bidButton);
        contentPanel.add(Box.createHorizontalStrut(2));
        contentPanel.add(askButton);
        // The content width matches the row exactly: bid width, then the 2-pixel strut, then ask
        // width. The height is taken from the bid button alone.
        Dimension contentSize = new Dimension(bidButton.getWidth() + 2 + askButton.getWidth(), bidButton.getHeight());
        GuiUtils.setAllSizes(contentPanel, contentSize);

        //create spread label (centered)
        JLayeredPane layeredPane = new JLayeredPane();
        layeredPane.setOpaque(false);
        // JLayeredPane has no layout manager by default, so every child needs explicit bounds;
        // here the pane copies the content panel's bounds.
        layeredPane.setBounds(contentPanel.getBounds());
        int centerX = (int) layeredPane.getBounds().getCenterX();
        int centerY = (int) layeredPane.getBounds().getCenterY();
        SpreadLabel spreadLabel = new SpreadLabel();
        spreadLabel.setText("--/-");
        spreadLabel.setSize(27, 14);
        // The 27x14 spread label is centred horizontally and placed just below the vertical
        // centre. With a 200x40 pane, centre (100, 20), its bounds start at x 87 and y 21.
        spreadLabel.setBounds(centerX - spreadLabel.getWidth() / 2, centerY + 1, spreadLabel.getWidth(), spreadLabel.getHeight());
        spreadLabel.setHorizontalTextPosition(SwingConstants.CENTER);
        spreadLabel.setHorizontalAlignment(SwingConstants.CENTER);

        //add components
        layeredPane.add(contentPanel, Integer.valueOf(0), 0);
        StatusLabel statusLabel = new StatusLabel();
        statusLabel.setSize(250, 50);
        statusLabel.setBounds(0, 0, statusLabel.getWidth(), statusLabel.getHeight());
        statusLabel.setLafPropertyForeground("CommonLabel.lightForeground");
        // The status label spans a 250x50 area from the top-left corner and starts hidden, so the
        // buttons show until it is made visible.
        statusLabel.setVisible(false);
        layeredPane.add(statusLabel, Integer.valueOf(1), 1);
        layeredPane.add(spreadLabel, Integer.valueOf(2), 2);

        //build TickerButtonsPanel
        JComponent containerPanel = new TransparentPanel(new BorderLayout());
        // The container gets the same size as the button row, because the layered pane inside it
        // cannot report a preferred size from its children.
        GuiUtils.setAllSizes(containerPanel, contentSize);
        containerPanel.add(layeredPane, BorderLayout.CENTER);
        TickerButtonsPanel tickerButtonsPanel = new TickerButtonsPanel();
        tickerButtonsPanel.setLayout(new BoxLayout(tickerButtonsPanel, BoxLayout.Y_AXIS));
        tickerButtonsPanel.add(containerPanel);
        // The vertical strut leaves a 2-pixel gap under the buttons within the panel's vertical
        // box.
        tickerButtonsPanel.add(Box.createVerticalStrut(2));
        tickerButtonsPanel.setContainerPanel(containerPanel);
        tickerButtonsPanel.setContentPanel(contentPanel);
        tickerButtonsPanel.setBidButton(bidButton);
        tickerButtonsPanel.setAskButton(askButton);
        tickerButtonsPanel.setSpreadLabel(spreadLabel);
        tickerButtonsPanel.setStatusLabel(statusLabel);
        // The timer is created with a 100 ms delay and no listener; it is handed to the panel
        // without being started.
        tickerButtonsPanel.setTimer(new Timer(100, null));
        // Zoom is applied only after every part has been set on the panel.
        tickerButtonsPanel.applyZoomMode();
        marketMediator.setTickerButtonsPanel(tickerButtonsPanel);
        return tickerButtonsPanel;
    }

    protected TickButton createTickButton(OrderSide orderSide, Instrument instrument) {
        // Each button gets the tradability state manager, which ties its state to the instrument's
        // tradability.
        return new TickButton(orderSide, instrument, GreedContext.getInstrumentTradabilityStateManager());
    }
    protected JComponent buildPlaceBidOfferPanel(AbstractMarketMediator marketMediator) {

        //create buttons
        CommonButton placeBid = new CommonButton("button.place.bid", CommonButton.ButtonType.BLUE);
        placeBid.setAdjustWidth(false);
        placeBid.setIconTextGap(10);
        placeBid.setLafPropertyFont("CommonLabel.fontPlaceBidOffer");
        CommonButton placeOffer = new CommonButton("button.place.offer", CommonButton.ButtonType.BLUE);
        placeOffer.setAdjustWidth(false);
        placeOffer.setIconTextGap(10);
        placeOffer.setLafPropertyFont("CommonLabel.fontPlaceBidOffer");
        // Both buttons get the same fixed 135x25 size, so the pair has a constant width whatever
        // the text.
        placeBid.setAllSizes(new Dimension(135, 25));
        placeOffer.setAllSizes(new Dimension(135, 25));

        //build container
        JComponent containerPanel = new TransparentPanel();
        containerPanel.setLayout(new BoxLayout(containerPanel, BoxLayout.LINE_AXIS));
        containerPanel.add(placeBid);
        containerPanel.add(Box.createHorizontalStrut(1));
        containerPanel.add(placeOffer);
        // The mediator gets both buttons and their container, so it can act on each button or on
        // the whole row.
        marketMediator.setPlaceBidButton(placeBid);
        marketMediator.setPlaceOfferButton(placeOffer);
        marketMediator.setPlaceBidOfferPanel(containerPanel);
        return containerPanel;
    }

    protected JComponent buildAmountPanel(AbstractMarketMediator marketMediator) {
        CommonPanel contentPanel = new CommonPanel();
        contentPanel.setLafPropertyBackground("CommonPanel.background");
        // One row and two columns with a 2-pixel horizontal gap split the width equally between
        // the amount label and the spinner.
        contentPanel.setLayout(new GridLayout(1, 2, 2, 0));
        LotAmountLabelCardPanel amountLabel = new LotAmountLabelCardPanel();
        // The spinner starts set up for EURUSD as an FX currency instrument, whatever pair is
        // selected elsewhere.
        AmountJSpinner amountJSpinner = AmountJSpinner.getInstance(Instrument.EURUSD, InstrumentsType.FX_CCY, true);
        amountJSpinner.setHorizontalAlignment(SwingConstants.RIGHT);
        AmountSpinnerComboBox amountSpinnerComboBox = new AmountSpinnerComboBox(amountJSpinner);
        contentPanel.add(amountLabel);
        contentPanel.add(amountSpinnerComboBox);
        marketMediator.setAmountLabel(amountLabel);
        marketMediator.setAmountSpinnerComboBox(amountSpinnerComboBox);
        return contentPanel;
    }

    protected JComponent buildMarketDepthPanel(AbstractMarketMediator marketMediator) {
        MarketDepthPanel marketDepthPanel = new MarketDepthPanel(marketMediator.getGroupId());
        marketMediator.setMarketDepthPanel(marketDepthPanel);
        // The alert text and no-trade panel come from inside the depth panel, so the mediator
        // reaches them without a separate panel being built.
        marketMediator.setAlertText(marketDepthPanel.getAlertLabel());
        marketMediator.setNoTradeAlertPanel(marketDepthPanel.getNoTradeAlertPanel());
        return marketDepthPanel;
    }

    protected JComponent buildNoTradeAlertPanel(AbstractMarketMediator marketMediator) {
        JComponent noTradeAlertPanel = new TransparentPanel();
        noTradeAlertPanel.setLayout(new BorderLayout());
        // This is the standalone form of the no-trade alert: it registers the same two mediator
        // slots as the market depth helper, with a localized "trade.restricted" label.
        JLocalizableLabel alertText = new JLocalizableLabel("trade.restricted");
        noTradeAlertPanel.add(alertText);
        // The alert starts hidden.
        noTradeAlertPanel.setVisible(false);
        marketMediator.setAlertText(alertText);
        marketMediator.setNoTradeAlertPanel(noTradeAlertPanel);
        return noTradeAlertPanel;
    }

    protected JComponent buildSentimentBarPanel(AbstractMarketMediator marketMediator) {
        SentimentBarPanel sentimentBarPanel = new SentimentBarPanel();
        JComponent commonPanel = new TransparentPanel();
        commonPanel.setLayout(new BoxLayout(commonPanel, BoxLayout.Y_AXIS));
        commonPanel.add(sentimentBarPanel);
        // The mediator gets both the bar and its vertical container as separate references.
        marketMediator.setSentimentBarPanel(sentimentBarPanel);
        marketMediator.setSentimentBarContainer(commonPanel);
        return commonPanel;
    }

    protected JComponent buildDayRangeBarPanel(AbstractMarketMediator marketMediator) {
        DayRangeBarPanel dayRangeBarPanel = new DayRangeBarPanel();
        JComponent commonPanel = new TransparentPanel();
        commonPanel.setLayout(new BoxLayout(commonPanel, BoxLayout.Y_AXIS));
        commonPanel.add(dayRangeBarPanel);
        // Registration mirrors the sentiment bar: the mediator gets the bar and its wrapping
        // container separately.
        marketMediator.setDayRangeBarPanel(dayRangeBarPanel);
        marketMediator.setDayRangeBarContainer(commonPanel);
        return commonPanel;
    }
}
