/*
 * Holds references to the Swing parts of a market order-entry widget, plus a group id, three
 * spinner initial-value providers and a submit action, so that code building the UI can register
 * components and other code can look them up through one object. It does no work of its own. Every
 * member is a plain getter or setter, with no checks and no copying. Each getter returns null
 * until its setter has run, except getGroupId, which returns -1. The order-entry builder shown
 * fills the conditional-order references, and OrderEntryWidget reads the panels whose visibility
 * it saves and restores.
 */
package com.dalralix.dds2.greed.gui.component.widget.market.mediator;

import com.dalralix.dds2.greed.gui.component.marketdepth.MarketDepthPanel;
import com.dalralix.dds2.greed.gui.component.orders.ConditionalOrderEntryPanel;
import com.dalralix.dds2.greed.gui.component.orders.calculator.AmountCalculatorWindow;
import com.dalralix.dds2.greed.gui.component.quoter.TickerButtonsPanel;
import com.dalralix.dds2.greed.gui.component.quoter.dayrange.DayRangeBarPanel;
import com.dalralix.dds2.greed.gui.component.quoter.sentimentbar.SentimentBarPanel;
import com.dalralix.dds2.greed.gui.component.widget.instant.CurrencyPairComboBoxBig;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountLabelCardPanel;
import com.dalralix.dds2.greed.gui.util.spinners.AmountSpinnerComboBox;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.button.CommonTransparentButton;
import com.dalralix.ui.components.spinner.ISpinnerInitialValueProvider;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import javax.swing.JComponent;

/**
 * OrderEntryWidget creates its own mediator subclass instance in init, so these references belong
 * to one widget and are not shared between widgets.
 */
public class AbstractMarketMediator {

    private CurrencyPairComboBoxBig currencyPairComboBox;
    private TickerButtonsPanel tickerButtonsPanel;
    private CommonButton placeBidButton;
    private CommonButton placeOfferButton;
    /**
     * OrderEntryWidget shows, hides and persists this panel's visibility through this reference.
     * It must therefore be set before that widget's load or save runs, or those calls fail with
     * NullPointerException.
     */
    private JComponent placeBidOfferPanel;
    /**
     * The amount label and spinner belong to the ConditionalOrderEntryPanel. The builder copies
     * their references here so other code can reach them without going through that panel.
     */
    private LotAmountLabelCardPanel amountLabel;
    private AmountSpinnerComboBox amountSpinnerComboBox;
    /**
     * -1 means no group has been assigned. OrderEntryWidget replaces it in init with its
     * orderWidgetPanelID, so for that widget it is 0 or the widget's own id.
     */
    private long groupId = -1;
    /**
     * OrderEntryWidget keeps none of this panel's state itself. Width adjustment,
     * totals-in-background, row count, visibility and column widths are all read from and written
     * to this panel.
     */
    private MarketDepthPanel marketDepthPanel;
    private JLocalizableLabel alertText;
    private JComponent noTradeAlertPanel;
    /**
     * Set by OrderEntryWidgetBuilder.buildConditionalPanel, which also fills the amount, spinner,
     * calculator button and calculator window references from it.
     */
    private ConditionalOrderEntryPanel conditionalOrderEntryPanel;
    private CommonTransparentButton calculatorButton;
    /**
     * Built by the order-entry builder around the conditional panel's calculator callback, so
     * results computed in the window go back to that panel.
     */
    private AmountCalculatorWindow calculatorWindow;

    /**
     * The three providers are only stored here. Nothing in this class calls them, and each stays
     * null until its setter is used.
     */
    private ISpinnerInitialValueProvider priceInitialValueProvider;
    private ISpinnerInitialValueProvider dateInitialValueProvider;
    private ISpinnerInitialValueProvider timeInitialValueProvider;

    /**
     * Each bar has a pair of references: the bar panel itself and the container that wraps it.
     * OrderEntryWidget toggles and saves the container's visibility, not the bar panel's.
     */
    private SentimentBarPanel sentimentBarPanel;
    private JComponent sentimentBarContainer;

    private DayRangeBarPanel dayRangeBarPanel;
    private JComponent dayRangeBarContainer;

    /**
     * Null until setOnSubmitAction is called, so code that calls getOnSubmitAction must handle a
     * null result before running it.
     */
    private Runnable onSubmitAction;


    public void setCurrencyPairComboBox(CurrencyPairComboBoxBig currencyPairComboBox) {
        this.currencyPairComboBox = currencyPairComboBox;
    }

    public CurrencyPairComboBoxBig getCurrencyPairComboBox() {
        return currencyPairComboBox;
    }

    public void setTickerButtonsPanel(TickerButtonsPanel tickerButtonsPanel) {
        this.tickerButtonsPanel = tickerButtonsPanel;
    }

    public TickerButtonsPanel getTickerButtonsPanel() {
        return tickerButtonsPanel;
    }

    public void setPlaceBidButton(CommonButton placeBidButton) {
        this.placeBidButton = placeBidButton;
    }

    public CommonButton getPlaceBidButton() {
        return placeBidButton;
    }

    public void setPlaceOfferButton(CommonButton placeOfferButton) {
        this.placeOfferButton = placeOfferButton;
    }

    public CommonButton getPlaceOfferButton() {
        return placeOfferButton;
    }

    public void setPlaceBidOfferPanel(JComponent panel) {
        placeBidOfferPanel = panel;
    }

    public JComponent getPlaceBidOfferPanel() {
        return placeBidOfferPanel;
    }

    public void setAmountLabel(LotAmountLabelCardPanel amountLabel) {
        this.amountLabel = amountLabel;
    }

    public LotAmountLabelCardPanel getAmountLabel() {
        return amountLabel;
    }

    public void setAmountSpinnerComboBox(AmountSpinnerComboBox amountSpinnerComboBox) {
        this.amountSpinnerComboBox = amountSpinnerComboBox;
    }

    public AmountSpinnerComboBox getAmountSpinnerComboBox() {
        return amountSpinnerComboBox;
    }

    /**
     * Stores any value as given, without a range check. Passing -1 puts back the unassigned
     * default.
     */
    public void setGroupId(long orderWidgetPanelID) {
        this.groupId = orderWidgetPanelID;
    }

    public long getGroupId() {
        return groupId;
    }

    public void setMarketDepthPanel(MarketDepthPanel marketDepthPanel) {
        this.marketDepthPanel = marketDepthPanel;
    }

    public MarketDepthPanel getMarketDepthPanel() {
        return marketDepthPanel;
    }

    public void setAlertText(JLocalizableLabel alertText) {
        this.alertText = alertText;
    }

    public JLocalizableLabel getAlertText() {
        return alertText;
    }

    public void setNoTradeAlertPanel(JComponent noTradeAlertPanel) {
        this.noTradeAlertPanel = noTradeAlertPanel;
    }

    public JComponent getNoTradeAlertPanel() {
        return noTradeAlertPanel;
    }

    public ConditionalOrderEntryPanel getConditionalOrderEntryPanel() {
        return conditionalOrderEntryPanel;
    }

    public void setConditionalOrderEntryPanel(ConditionalOrderEntryPanel conditionalOrderEntryPanel) {
        this.conditionalOrderEntryPanel = conditionalOrderEntryPanel;
    }

    public CommonTransparentButton getCalculatorButton() {
        return calculatorButton;
    }

    public void setCalculatorButton(CommonTransparentButton calculatorButton) {
        this.calculatorButton = calculatorButton;
    }

    public AmountCalculatorWindow getCalculatorWindow() {
        return calculatorWindow;
    }

    public void setCalculatorWindow(AmountCalculatorWindow calculatorWindow) {
        this.calculatorWindow = calculatorWindow;
    }

    public ISpinnerInitialValueProvider getPriceInitialValueProvider() {
        return priceInitialValueProvider;
    }

    public void setPriceInitialValueProvider(ISpinnerInitialValueProvider priceInitialValueProvider) {
        this.priceInitialValueProvider = priceInitialValueProvider;
    }

    public ISpinnerInitialValueProvider getDateInitialValueProvider() {
        return dateInitialValueProvider;
    }

    public void setDateInitialValueProvider(ISpinnerInitialValueProvider dateInitialValueProvider) {
        this.dateInitialValueProvider = dateInitialValueProvider;
    }

    public ISpinnerInitialValueProvider getTimeInitialValueProvider() {
        return timeInitialValueProvider;
    }

    public void setTimeInitialValueProvider(ISpinnerInitialValueProvider timeInitialValueProvider) {
        this.timeInitialValueProvider = timeInitialValueProvider;
    }

    public SentimentBarPanel getSentimentBarPanel() {
        return sentimentBarPanel;
    }

    public void setSentimentBarPanel(SentimentBarPanel sentimentBarPanel) {
        this.sentimentBarPanel = sentimentBarPanel;
    }

    public JComponent getSentimentBarContainer() {
        return sentimentBarContainer;
    }

    public void setSentimentBarContainer(JComponent sentimentBarContainer) {
        this.sentimentBarContainer = sentimentBarContainer;
    }

    public DayRangeBarPanel getDayRangeBarPanel() {
        return dayRangeBarPanel;
    }

    public void setDayRangeBarPanel(DayRangeBarPanel dayRangeBarPanel) {
        this.dayRangeBarPanel = dayRangeBarPanel;
    }

    public JComponent getDayRangeBarContainer() {
        return dayRangeBarContainer;
    }

    public void setDayRangeBarContainer(JComponent dayRangeBarContainer) {
        this.dayRangeBarContainer = dayRangeBarContainer;
    }

    public void setOnSubmitAction(Runnable runnable) {
        onSubmitAction = runnable;
    }

    public Runnable getOnSubmitAction() {
        return onSubmitAction;
    }
}
