/*
 * Assembles the Swing component tree for a compact per-instrument trading panel. build stacks
 * these sections top to bottom: a header with the instrument display and a close icon, then
 * day-range, sentiment, tick, an optional bid/offer row, amount, slippage and no-trade-alert
 * sections. Each section builder hands its widgets to the mediator passed in, so the mediator
 * holds references to those pieces after build returns. The instrument is read as a string from
 * the mediator's mini panel and parsed with Instrument.fromString. Most sections get a 3-pixel
 * empty border on the left and right so their edges line up.
 */
package com.dalralix.dds2.greed.gui.component.moverview;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.widget.instant.CurrencyPairPanel;
import com.dalralix.dds2.greed.gui.component.widget.market.builder.AbstractMarketBuilder;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;
import com.dalralix.dds2.greed.gui.util.spinners.SlippageJSpinner;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.ui.components.IBorderCreator;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.components.JLocalizableCheckBox;
import com.dalralix.util.ImageFactory;

import java.awt.Dimension;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;

/**
 * Builder class capable to assemble {@link com.dalralix.dds2.greed.gui.component.moverview.MiniPanelMediator} component parts into {@code JComponent}
 *
 */
public class MiniPanelBuilder extends AbstractMarketBuilder {

    /**
     * Fixed size given to the instrument display in the header through setAllSizes.
     */
    private static final Dimension CURRENCY_PANEL_SIZE = new Dimension(240, 45);

    @Override
    public JComponent build(AbstractMarketMediator mediator) {
        JComponent contentPanel = new TransparentPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 5, 0));
        // Every section is built before any is added, so the bid/offer panel is built and passed
        // to the mediator even when it is later left out.
        JComponent instrumentSelectionPanel = buildInstrumentSelectionPanel(mediator);
        JComponent dayRangeBarPanel = buildDayRangeBarPanel(mediator);
        // The strut goes inside the day-range panel itself, adding 2 pixels below its own content
        // rather than between sections.
        dayRangeBarPanel.add(Box.createVerticalStrut(2));
        dayRangeBarPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
        JComponent sentimentBarPanel = buildSentimentBarPanel(mediator);
        sentimentBarPanel.add(Box.createVerticalStrut(3));
        sentimentBarPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
        JComponent tickButtonsPanel = buildTickButtonsPanel(mediator);
        JComponent placeBidOfferPanel = buildPlaceBidOfferPanel(mediator);
        placeBidOfferPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
        JComponent amountPanel = buildAmountPanel(mediator);
        JComponent slippagePanel = buildSlippagePanel(mediator);
        JComponent noTradeAlertPanel = buildNoTradeAlertPanel(mediator);

        contentPanel.add(instrumentSelectionPanel);
        contentPanel.add(Box.createVerticalStrut(1));
        contentPanel.add(dayRangeBarPanel);
        contentPanel.add(sentimentBarPanel);
        contentPanel.add(tickButtonsPanel);
        contentPanel.add(Box.createVerticalStrut(1));
        // The bid/offer row and its 2-pixel strut are added only when the context is not a contest
        // and the row is not flagged as hidden.
        if (!GreedContext.isContest() && !GreedContext.isPlaceBidOfferHidden()) {
            contentPanel.add(placeBidOfferPanel);
            contentPanel.add(Box.createVerticalStrut(2));
        }
        contentPanel.add(amountPanel);
        contentPanel.add(Box.createVerticalStrut(2));
        contentPanel.add(slippagePanel);
        contentPanel.add(noTradeAlertPanel);
        // Trailing glue takes up any extra height, so the sections stay packed at the top.
        contentPanel.add(Box.createVerticalGlue());
        return contentPanel;
    }

    @Override
    protected JComponent buildInstrumentSelectionPanel(AbstractMarketMediator abstractMediator) {
        // The cast means any mediator other than a MiniPanelMediator fails here with a
        // ClassCastException.
        MiniPanelMediator mediator = (MiniPanelMediator) abstractMediator;
        CommonPanel top = new CommonPanel();
        top.setLayout(new BoxLayout(top, BoxLayout.X_AXIS));
        top.setLafPropertyBackground("CommonPanel.background2");
        // The compound border has an outer 1-pixel bottom line in the theme's line colour and 2
        // pixels of inner padding on every side.
        top.setCustomBorderCreator(new IBorderCreator() {
            @Override
            public Border createBorder() {
                return BorderFactory.createCompoundBorder(
                        BorderFactory.createMatteBorder(0, 0, 1, 0, UIManager.getColor("CommonBorder.lineColor")),
                        BorderFactory.createEmptyBorder(2, 2, 2, 2));
            }
        });

        CurrencyPairPanel currencyPairPanel = new CurrencyPairPanel();
        // A null or empty instrument string leaves the display with a null instrument, so
        // fromString is never called on it.
        Instrument instrument = mediator.getMiniPanel().getInstrument() != null
                && !mediator.getMiniPanel().getInstrument().isEmpty()
                ? Instrument.fromString(mediator.getMiniPanel().getInstrument()) : null;
        currencyPairPanel.setInstrument(instrument);
        currencyPairPanel.setLafPropertyBackground("CommonPanel.background2");
        currencyPairPanel.setAllSizes(CURRENCY_PANEL_SIZE);
        mediator.setCurrencyPairPanel(currencyPairPanel);

        CommonLabel buttonClose = new CommonLabel("");
        // The scale factor is the LARGE_150 zoom ratio times 3 divided by 2, i.e. one and a half
        // times that ratio.
        buttonClose.setIcon(ImageFactory.getResizedIcon("button_cancel.png", ImageFactory.ImageType.STATIC, "MiniPanel2",
                ((IAppearanceThemeManager.ZoomMode.LARGE_150.getRatio() * 3f) / 2f)));
        buttonClose.setDispatchMouseEventsToParents(false);

        // From left to right: a 10-pixel gap, the instrument display, glue that pushes the close
        // icon to the right edge, then a 5-pixel gap.
        top.add(Box.createHorizontalStrut(10));
        top.add(currencyPairPanel);
        top.add(Box.createHorizontalGlue());
        top.add(buttonClose);
        top.add(Box.createHorizontalStrut(5));
        mediator.setButtonClose(buttonClose);
        return top;
    }

    @Override
    protected JComponent buildTickButtonsPanel(AbstractMarketMediator mediator) {
        // Reuses the base tick-button layout and only adds the shared side padding.
        JComponent result = super.buildTickButtonsPanel(mediator);
        result.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
        return result;
    }

    @Override
    protected JComponent buildAmountPanel(AbstractMarketMediator abstractMediator) {
        MiniPanelMediator mediator = (MiniPanelMediator) abstractMediator;
        // The base amount panel is reused unchanged apart from the side padding.
        JComponent result = super.buildAmountPanel(mediator);
        result.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));
        return result;
    }

    private JComponent buildSlippagePanel(AbstractMarketMediator abstractMediator) {
        MiniPanelMediator mediator = (MiniPanelMediator) abstractMediator;
        JComponent contentPanel = new TransparentPanel();
        // One row with two equal cells and a 2-pixel horizontal gap: the checkbox on the left, the
        // spinner on the right.
        contentPanel.setLayout(new GridLayout(1, 2, 2, 0));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 3, 0, 3));

        JLocalizableCheckBox slippageCheck = new JLocalizableCheckBox("check.slippage");
        slippageCheck.setOpaque(false);
        // Unlike the header, this passes the instrument string to fromString without a null or
        // empty check. The resulting InstrumentsType is what configures the spinner.
        Instrument instr = Instrument.fromString(mediator.getMiniPanel().getInstrument());
        InstrumentsType instrumentsType = InstrumentsType.getType(instr);
        SlippageJSpinner slippageSpinner = new SlippageJSpinner(instrumentsType);
        // The spinner starts enabled only if the new checkbox is already selected. No listener
        // linking the two is attached here.
        slippageSpinner.setEnabled(slippageCheck.isSelected());
        slippageSpinner.setHorizontalAlignment(SwingConstants.RIGHT);

        contentPanel.add(slippageCheck);
        contentPanel.add(slippageSpinner);

        // The mediator gets the checkbox, the spinner and the whole row container.
        mediator.setSlippageCheck(slippageCheck);
        mediator.setSlippageSpinner(slippageSpinner);
        mediator.setSlippageContainer(contentPanel);
        return contentPanel;
    }
}
