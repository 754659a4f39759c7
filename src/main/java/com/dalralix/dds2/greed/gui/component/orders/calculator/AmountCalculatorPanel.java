/*
 * Swing panel that ties a trade amount for one instrument to estimated stop-loss loss, take-profit
 * gain, required margin, weekend margin, pip value and daily swaps, so that editing any one of
 * these recomputes the amount and refreshes the rest. A caller hands in instrument, amount and
 * stop-loss/take-profit points through update, which loads conversion ratios and the current price
 * without blocking, falls back to a background SwingWorker when they are missing, and then fills
 * the spinners. Every listener and update method shares mutable state: amount, its
 * account-currency and per-pip derivatives, the ratios, the points and the currency/percentage
 * mode. Each user edit ends in callback, which passes the amount, rounded to the trade increment,
 * to the owner.
 */
package com.dalralix.dds2.greed.gui.component.orders.calculator;

import com.dalralix.api.ICurrency;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFCurrency;
import com.dalralix.charts.data.datacache.FeedDataProvider;
import com.dalralix.charts.data.datacache.rollover.RolloverData;
import com.dalralix.charts.utils.formatter.DalralixDecimalFormat;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.strategy.CardLayoutPanel;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountLabelCardPanel;
import com.dalralix.dds2.greed.gui.util.spinners.AmountJSpinner;
import com.dalralix.dds2.greed.gui.util.spinners.AmountSpinnerComboBox;
import com.dalralix.dds2.greed.model.AccountStatement;
import com.dalralix.dds2.greed.util.CurrencyConverter;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.dds2.greed.util.InstrumentUtils;
import com.dalralix.dds3.transport.msg.acc.AccountInfoMessage;
import com.dalralix.service.IAppearanceThemeManager;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.button.CommonTransparentButton;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.label.LinkageLabel;
import com.dalralix.ui.components.panel.CommonCardLayoutPanel;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.components.popup.CommonSeparator;
import com.dalralix.ui.components.progressbar.circular.CircularProgressBar;
import com.dalralix.ui.components.textfield.CommonFormattedTextField;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableLabel;
import com.dalralix.ui.l10n.components.JLocalizableLabelWithColon;
import com.dalralix.util.GuiUtils;
import com.dalralix.util.ImageFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.util.concurrent.ExecutionException;
import java.util.function.Supplier;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The SwingWorker's doInBackground writes the three ratio/price fields from a worker thread, and
 * done() reads them on the event thread. Every other method here reads and writes the fields
 * without synchronization.
 */
@SuppressWarnings("serial")
public class AmountCalculatorPanel extends CommonPanel {

    /**
     * Used only to log a failed background price load.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(AmountCalculatorPanel.class);

    static final int ANGLE = 10;
    static final int X_TRIANGLE_OFFSET = 5;
    /**
     * Passed to the values grid for each right-column cell, so the spinners keep the same left
     * gap.
     */
    public static final int Y_TRIANGLE_OFFSET = 20;

    /**
     * Scale for account-currency margin values and currency-mode loss/profit bounds. 0 means whole
     * units, so 1234.5 becomes 1234 and 1235.5 becomes 1236 under half-even rounding.
     */
    private static final int CURRENCY_SPINNERS_PRECISION = 0;
    private static final int EQUITY_SPINNERS_PRECISION = 2;

    /**
     * Card names for bottomPanel: a spinner while prices load, a message if loading fails, and the
     * values grid.
     */
    private static final String LOADING_CARD = "loading";
    private static final String ERROR_CARD = "error";
    private static final String DATA_CARD = "data";

    /**
     * Card names for amountErrorCardPanel, which is a different card panel from bottomPanel, so
     * reusing the string "error" does not clash.
     */
    private static final String AMOUNT_ERROR_CARD = "error";
    private static final String AMOUNT_ROUND_CARD = "round";

    /**
     * Shown in the pip value label until the first updatePipValue replaces it.
     */
    private static final String PIP_VALUE_DEFAULT = "-/--";

    /**
     * Fixed ratio texts used by updateRatio: both points zero, take-profit zero, stop-loss zero
     * with a non-zero take-profit, and the general formatted case.
     */
    private static final String RATIO_FORMAT_1_1 = "1:1";
    private static final String RATIO_FORMAT_1_0 = "1:0";
    private static final String RATIO_FORMAT_1_INFINITY = "1:\u221e";
    private static final String RATIO_FORMAT_1_STRING = "1:%s";

    private static final String SPACE = " ";

    /**
     * Factor for the percent-of-equity conversions.
     */
    private static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    /**
     * Receives the rounded amount after each user edit. dispose sets it to null, and callback()
     * then does nothing.
     */
    private IAmountCalculatorPanelCallbackProvider calculatorCallback;
    /**
     * Starts as the default instrument and is replaced by every update call. All ratio, leverage
     * and rollover lookups read it.
     */
    private Instrument instrument;

    /**
     * Step that callback rounds the amount to. It is recomputed from the instrument on each
     * update.
     */
    private BigDecimal tradeAmountIncrement;

    /**
     * Hidden at construction. A click flips locked and swaps the icon, and isLocked exposes the
     * flag.
     */
    private CommonTransparentButton lockButton;
    private LotAmountLabelCardPanel amountLabelCardPanel;
    /**
     * Shows either the validation text for the amount or the round up/down buttons, as chosen by
     * updateAmountErrorLabel.
     */
    private CardLayoutPanel amountErrorCardPanel;
    private AmountSpinnerComboBox amountSpinnerComboBox;
    private CommonLabel amountErrorLabel;
    private CommonTransparentButton roundUpButton;
    private CommonTransparentButton roundDownButton;

    /**
     * Flips isCurrencyMode. Its text is the account currency code in currency mode, or a localized
     * percent-of-equity label otherwise.
     */
    private CommonTransparentButton currencyEquityModeButton;

    private JLocalizableLabel estimatedLossLabel;
    private AmountCalculatorSpinner estimatedLossSpinner;

    private JLocalizableLabel estimatedProfitLabel;
    private AmountCalculatorSpinner estimatedProfitSpinner;

    /**
     * Holds the risk/reward ratio and the linkage marker. updateVisibility shows it only when both
     * stop-loss and take-profit points exist.
     */
    private TransparentPanel linkagePanel;
    private LinkageLabel linkageLabel;
    private JLocalizableLabel ratioLabel;

    private JLocalizableLabel requiredMarginLabel;
    private AmountCalculatorSpinner requiredMarginSpinner;

    private JLocalizableLabel requiredMarginOnWeekEndLabel;
    private AmountCalculatorSpinner requiredMarginOnWeekEndSpinner;

    private JLocalizableLabel pipValueTextLabel;
    private CommonLabel pipValueResultLabel;

    private JLocalizableLabel amountMultiplicatorTextLabel;
    private CommonLabel amountMultiplicatorResultLabel;

    private JLocalizableLabel longSwapTextLabel;
    private JLocalizableLabel longSwapResultLabel;

    private JLocalizableLabel shortSwapTextLabel;
    private JLocalizableLabel shortSwapResultLabel;

    private CommonPanel loadingPanel;
    private CommonPanel errorPanel;
    private CommonCardLayoutPanel bottomPanel;

    /**
     * True: the four spinners show account-currency values. False: they show percentages of
     * equity.
     */
    private boolean isCurrencyMode = true;
    private boolean locked = false;
    /**
     * Set only while switchModels runs, so the spinner listeners skip the value changes caused by
     * swapping models.
     */
    private boolean ignoreSpinners = false;
    /**
     * Amount in instrument units, as read from getAmountValueInUnits or derived from another
     * field.
     */
    private BigDecimal amount;
    /**
     * Primary-currency ratio times amount. This is the base for both margin values.
     */
    private BigDecimal amountInAccountCurrency;
    private BigDecimal pipValue;
    /**
     * Secondary-currency ratio times amount times pipValue: the account-currency value of one pip
     * for the current amount.
     */
    private BigDecimal amountPip;
    /**
     * Snapshot of account equity taken on each update and used by the percentage conversions.
     */
    private BigDecimal equity;
    /**
     * Per-unit price from initCurrentPrice. Null until loaded, and it feeds the swap calculations.
     */
    private BigDecimal currentPrice;
    /**
     * Account-currency value of amountPerContract units of the primary and the secondary currency.
     * A null in either means prices are still loading.
     */
    private BigDecimal primaryToAccountCurrencyConvertingRatio;
    private BigDecimal secondaryToAccountCurrencyConvertingRatio;
    /**
     * Stop-loss points are stored negated so loss values come out negative. Take-profit points are
     * stored as given. Null hides the matching row.
     */
    private BigDecimal slPoints;
    private BigDecimal tpPoints;

    /**
     * Non-null only after the supplier overload of update. updateSLTP polls them again on each
     * refreshPrices.
     */
    private Supplier<BigDecimal> stopLossPipsValueRetriever;
    private Supplier<BigDecimal> takeProfitPipsValueRetriever;

    private CircularProgressBar progressBar;

    /**
     * The order is required: init creates every component, which build and initSizes then place
     * and size, and decorate attaches listeners. Before the first update the ratios are null, so
     * every listener exits at its failedToLoadConvertingRatios check.
     */
    public AmountCalculatorPanel(IAmountCalculatorPanelCallbackProvider calculatorCallback) {
        this.instrument = GreedContext.getDefaultInstrument();
        // Gives callback a non-null step even before update is called.
        this.tradeAmountIncrement = BigDecimal.valueOf(instrument.getTradeAmountIncrement());
        this.calculatorCallback = calculatorCallback;
        init();
        build();
        initSizes();
        decorate();
        updateVisibility();
    }

    private void init() {
        setLayout(new BoxLayout(this, BoxLayout.PAGE_AXIS));
        setLafPropertyBackground("CommonPanel.tooltipBG");

        // Adds a 5px top gap only when transparent windows are not supported.
        setBorder(GuiUtils.areTransparentWindowsSupported() ? BorderFactory.createEmptyBorder() : BorderFactory.createEmptyBorder(5, 0, 0, 0));

        lockButton = new CommonTransparentButton();
        lockButton.setResizableIcon("toolbar_unlocked.png", true);
        lockButton.setVisible(false);

        amountLabelCardPanel = new LotAmountLabelCardPanel();
        amountLabelCardPanel.setLafPropertyForeground("CommonPanel.tooltipFG");
        amountLabelCardPanel.setResizableIconParams(ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.amountCalculator");

        AmountJSpinner amountJSpinner = AmountJSpinner.getInstance(instrument, true);
        amountJSpinner.setShowValidationPopup(false);
        amountJSpinner.setHorizontalAlignment(SwingConstants.RIGHT);
        // ActionMap.get falls back to the parent map. Removing the reset binding from the child
        // alone would leave an inherited one reachable, so the loop walks and clears the whole
        // parent chain.
        ActionMap actionMap = amountJSpinner.getEditor().getActionMap();
        String removeAction = "reset-field-edit";
        while (actionMap != null) {
            actionMap.remove(removeAction);
            actionMap = actionMap.getParent();
        }

        // The same chain walk drops "hidePopup" from the combo box and every ancestor map.
        amountSpinnerComboBox = new AmountSpinnerComboBox(amountJSpinner);
        actionMap = amountSpinnerComboBox.getActionMap();
        removeAction = "hidePopup";
        while (actionMap != null) {
            actionMap.remove(removeAction);
            actionMap = actionMap.getParent();
        }
        amountErrorLabel = new CommonLabel();
        amountErrorLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        amountErrorLabel.setLafPropertyForeground("CommonPanel.tooltipFG");

        // Both round buttons share one listener factory that differs only in RoundingMode.
        roundUpButton = new CommonTransparentButton();
        roundUpButton.setResizableIcon("round_up.png", ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.amountCalculator", true, ImageFactory.DEFAULT_IMAGE_RATIO);
        roundUpButton.setToolTipKey("amount.calculator.round.up.tooltip");
        roundDownButton = new CommonTransparentButton();
        roundDownButton.setResizableIcon("round_down.png", ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.amountCalculator", true, ImageFactory.DEFAULT_IMAGE_RATIO);
        roundDownButton.setToolTipKey("amount.calculator.round.down.tooltip");

        currencyEquityModeButton = new CommonTransparentButton();
        currencyEquityModeButton.setHorizontalTextPosition(SwingConstants.LEFT);
        currencyEquityModeButton.setIconTextGap(5);
        currencyEquityModeButton.setResizableIcon("switch.png", ImageFactory.ImageType.REPLACE_ALL_COLORS, "CustomIcons.amountCalculator", true, ImageFactory.DEFAULT_IMAGE_RATIO);
        currencyEquityModeButton.setHorizontalAlignment(SwingConstants.RIGHT);
        currencyEquityModeButton.setLafPropertyForeground("CommonPanel.tooltipFG");

        estimatedLossLabel = new JLocalizableLabelWithColon("amount.calculator.estimated.loss.label");
        estimatedLossLabel.setLafPropertyForeground("CommonPanel.tooltipFG");
        estimatedLossSpinner = new AmountCalculatorSpinner();

        estimatedProfitLabel = new JLocalizableLabelWithColon("amount.calculator.estimated.profit.label");
        estimatedProfitLabel.setLafPropertyForeground("CommonPanel.tooltipFG");
        estimatedProfitSpinner = new AmountCalculatorSpinner();

        // Visually links the loss and profit spinners, which sit in adjacent rows.
        linkageLabel = new LinkageLabel(estimatedLossSpinner, estimatedProfitSpinner, false, true, 2, 2);
        linkageLabel.setLafPropertyForeground("CommonTextField.background");
        ratioLabel = new JLocalizableLabel();
        ratioLabel.setToolTipText("amount.calculator.risk.reward.ratio.tooltip");
        ratioLabel.setLafPropertyForeground("CommonPanel.tooltipFG");
        linkagePanel = new TransparentPanel(new BorderLayout());
        linkagePanel.add(ratioLabel, BorderLayout.CENTER);
        linkagePanel.add(linkageLabel, BorderLayout.EAST);

        requiredMarginLabel = new JLocalizableLabelWithColon("amount.calculator.required.margin.label");
        requiredMarginLabel.setLafPropertyForeground("CommonPanel.tooltipFG");
        requiredMarginSpinner = new AmountCalculatorSpinner();

        requiredMarginOnWeekEndLabel = new JLocalizableLabelWithColon("amount.calculator.required.margin.we.label");
        requiredMarginOnWeekEndLabel.setLafPropertyForeground("CommonPanel.tooltipFG");
        requiredMarginOnWeekEndSpinner = new AmountCalculatorSpinner();

        pipValueTextLabel = new JLocalizableLabelWithColon("amount.calculator.pip.value.label");
        pipValueTextLabel.setLafPropertyForeground("CommonPanel.tooltipFG");
        pipValueResultLabel = new CommonLabel(PIP_VALUE_DEFAULT);
        pipValueResultLabel.setLafPropertyForeground("CommonPanel.tooltipFG");

        amountMultiplicatorTextLabel = new JLocalizableLabelWithColon("amount.calculator.amount.multiplicator.label");
        amountMultiplicatorTextLabel.setLafPropertyForeground("CommonPanel.tooltipFG");
        amountMultiplicatorResultLabel = new CommonLabel();
        amountMultiplicatorResultLabel.setLafPropertyForeground("CommonPanel.tooltipFG");

        longSwapTextLabel = new JLocalizableLabelWithColon("amount.calculator.daily.long.swap.label");
        longSwapTextLabel.setLafPropertyForeground("CommonPanel.tooltipFG");
        longSwapResultLabel = new JLocalizableLabel();
        longSwapResultLabel.setLafPropertyForeground("CommonPanel.tooltipFG");

        shortSwapTextLabel = new JLocalizableLabelWithColon("amount.calculator.daily.short.swap.label");
        shortSwapTextLabel.setLafPropertyForeground("CommonPanel.tooltipFG");
        shortSwapResultLabel = new JLocalizableLabel();
        shortSwapResultLabel.setLafPropertyForeground("CommonPanel.tooltipFG");

        // Shown by updateAll or refreshPrices while the SwingWorker fetches missing prices. The
        // progress bar copies the panel background so it blends in.
        loadingPanel = new CommonPanel(new BorderLayout());
        loadingPanel.setLafPropertyBackground("CommonPanel.tooltipBG");

        progressBar = new CircularProgressBar();
        progressBar.setBackground(loadingPanel.getBackground());
        progressBar.setIndeterminate(true);
        loadingPanel.add(progressBar, BorderLayout.CENTER);

        // Shown by the worker's done() when a ratio or the price is still null after the blocking
        // load.
        errorPanel = new CommonPanel(new BorderLayout());
        errorPanel.setLafPropertyBackground("CommonPanel.tooltipBG");
        JLocalizableLabel errorLabel = new JLocalizableLabel("amount.calculator.failed.to.load.prices.label");
        errorLabel.setHorizontalAlignment(SwingConstants.CENTER);
        errorLabel.setAlignmentX(0.5f);
        errorPanel.add(errorLabel, BorderLayout.CENTER);

        bottomPanel = new CommonCardLayoutPanel();
    }

    private void initSizes() {
        // One fixed dimension for every right-column component, so the column lines up however
        // wide the texts are.
        Dimension rightSize = new Dimension(122, 22);

        amountSpinnerComboBox.setAllSizes(rightSize);
        estimatedLossSpinner.setAllSizes(rightSize);
        estimatedProfitSpinner.setAllSizes(rightSize);
        requiredMarginSpinner.setAllSizes(rightSize);
        requiredMarginOnWeekEndSpinner.setAllSizes(rightSize);
        pipValueResultLabel.setAllSizes(rightSize);
        amountMultiplicatorResultLabel.setAllSizes(rightSize);
        longSwapResultLabel.setAllSizes(rightSize);
        shortSwapResultLabel.setAllSizes(rightSize);
    }

    /**
     * The top area holds the amount row and the error/round strip. Below a separator, bottomPanel
     * swaps between the values grid, the loading card and the error card.
     */
    private void build() {
        TransparentPanel amountTopContainer = buildTopContainer();
        TransparentPanel valuesCenterContainer = buildValuesCenterContainer();

        bottomPanel.add(valuesCenterContainer, DATA_CARD);
        bottomPanel.add(loadingPanel, LOADING_CARD);
        bottomPanel.add(errorPanel, ERROR_CARD);

        add(amountTopContainer);
        add(Box.createVerticalStrut(5));
        add(new CommonSeparator());
        add(bottomPanel);
    }

    private void decorate() {
        lockButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Only the flag and icon change here. Nothing else in this class reads locked.
                locked = !locked;
                lockButton.setResizableIcon(locked ? "toolbar_locked.png" : "toolbar_unlocked.png", true);
            }
        });

        roundUpButton.addActionListener(buildRoundButtonActionListener(RoundingMode.UP));
        roundDownButton.addActionListener(buildRoundButtonActionListener(RoundingMode.DOWN));

        currencyEquityModeButton.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                // The label text must follow the flag, and switchModels then repushes all four
                // spinner values in the new unit.
                isCurrencyMode = !isCurrencyMode;
                currencyEquityModeButton.setText(isCurrencyMode ? GreedContext.getAccountCurrencyCode() : LocalizationManager.getText("amount.calculator.percentage.from.equity.label"));
                // Without this guard, each setValue inside switchModels could reach a spinner
                // listener and recompute the amount from a value in the other unit.
                ignoreSpinners = true;
                switchModels();
                ignoreSpinners = false;
            }
        });

        amountSpinnerComboBox.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {

                // Runs before the focus check, so the error strip also tracks values set in code,
                // for example by the round buttons or updateAmount.
                updateAmountErrorLabel();
                // Changes arriving while focus is elsewhere come from code, such as updateAmount
                // called by another listener. Ignoring them stops the listeners from re-triggering
                // each other.
                if (!GuiUtils.isParentOfFocusedComponent(amountSpinnerComboBox)) {
                    return;
                }
                if (failedToLoadConvertingRatios()
                    || ignoreSpinners
                    || !amountSpinnerComboBox.isValidValue()) {
                    return;
                }

                // Prices or stop-loss/take-profit points may have moved since the last edit.
                // refreshPrices can also null a ratio and start the worker, so the check repeats.
                refreshPrices();
                if (failedToLoadConvertingRatios()) {
                    return;
                }

                // Amount becomes the source of truth here. Each other field is derived from it,
                // and the combo box is not written back.
                amount = amountSpinnerComboBox.getAmountValueInUnits();
                amountInAccountCurrency = convertToAccountCurrency(amount, true);
                amountPip = convertToAccountCurrency(amount, false).multiply(pipValue);

                updateEstimatedLoss(amountPip);
                updateEstimatedProfit(amountPip);
                updateRequiredMargin(amountInAccountCurrency);
                updateRequiredMarginOnWeekEnd(amountInAccountCurrency);
                updatePipValue(amountPip);
                updateSwapValues(amount);
                callback();
            }
        });

        estimatedLossSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Derives the amount from the loss: amount = loss in secondary currency /
                // (pipValue × slPoints). With pipValue 0.0001, stop-loss 20 stored as -20, a ratio
                // of 1 and a loss of -10, the result is -10.0 / -0.002 = 5000.0.
                if (!GuiUtils.isParentOfFocusedComponent(estimatedLossSpinner)) {
                    return;
                }
                if (failedToLoadConvertingRatios()
                    || ignoreSpinners
                    || !estimatedLossSpinner.isValidValue()) {
                    return;
                }

                refreshPrices();
                // A null slPoints means the loss row is hidden and there is no divisor to work
                // from.
                if (failedToLoadConvertingRatios() || (slPoints == null)) {
                    return;
                }

                BigDecimal slAmount = convertFromAccountCurrency(estimatedLossSpinner.getLastValidValue(), false);
                // In percent mode the spinner holds a percentage. Because both steps are
                // multiplicative, converting it after the ratio division gives the same result
                // apart from the 2-decimal rounding in convertFromPercentageFromEquity.
                if (!isCurrencyMode) {
                    slAmount = convertFromPercentageFromEquity(slAmount);
                }
                // Zero points would divide by zero, so the amount is set to zero instead. The
                // one-argument-mode divide keeps the dividend's scale, so finer fractions of a
                // unit are rounded half-even.
                amount = BigDecimal.ZERO.compareTo(slPoints) == 0 ? BigDecimal.ZERO : slAmount.divide(pipValue.multiply(slPoints), BigDecimal.ROUND_HALF_EVEN);
                amountInAccountCurrency = convertToAccountCurrency(amount, true);
                amountPip = convertToAccountCurrency(amount, false).multiply(pipValue);

                updateAmount(amount);
                updateEstimatedProfit(amountPip);
                updateRequiredMargin(amountInAccountCurrency);
                updateRequiredMarginOnWeekEnd(amountInAccountCurrency);
                updatePipValue(amountPip);
                updateSwapValues(amount);
                callback();
            }
        });

        estimatedProfitSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Mirror of the loss listener that uses tpPoints, which are not negated, so
                // positive profits give positive amounts.
                if (!GuiUtils.isParentOfFocusedComponent(estimatedProfitSpinner)) {
                    return;
                }
                if (failedToLoadConvertingRatios()
                    || ignoreSpinners
                    || !estimatedProfitSpinner.isValidValue()) {
                    return;
                }

                refreshPrices();
                if (failedToLoadConvertingRatios() || (tpPoints == null)) {
                    return;
                }

                BigDecimal tpAmount = convertFromAccountCurrency(estimatedProfitSpinner.getLastValidValue(), false);
                if (!isCurrencyMode) {
                    tpAmount = convertFromPercentageFromEquity(tpAmount);
                }
                // Example: profit 30 at a ratio of 1, pipValue 0.0001 and tpPoints 40 gives 30.0 /
                // 0.004 = 7500.0.
                amount = BigDecimal.ZERO.compareTo(tpPoints) == 0 ? BigDecimal.ZERO : tpAmount.divide(pipValue.multiply(tpPoints), BigDecimal.ROUND_HALF_EVEN);
                amountInAccountCurrency = convertToAccountCurrency(amount, true);
                amountPip = convertToAccountCurrency(amount, false).multiply(pipValue);

                updateAmount(amount);
                updateEstimatedLoss(amountPip);
                updateRequiredMargin(amountInAccountCurrency);
                updateRequiredMarginOnWeekEnd(amountInAccountCurrency);
                updatePipValue(amountPip);
                updateSwapValues(amount);
                callback();
            }
        });

        requiredMarginSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Derives the amount from the margin: the value is divided by the primary ratio
                // and multiplied by leverage. With a margin of 100, a ratio of 1 and leverage 100,
                // the amount is 10000.
                if (!GuiUtils.isParentOfFocusedComponent(requiredMarginSpinner)) {
                    return;
                }
                if (failedToLoadConvertingRatios()
                    || ignoreSpinners
                    || !requiredMarginSpinner.isValidValue()) {
                    return;
                }

                refreshPrices();
                if (failedToLoadConvertingRatios()) {
                    return;
                }

                BigDecimal requiredMarginAmount = convertFromAccountCurrency(requiredMarginSpinner.getLastValidValue(), true);
                if (!isCurrencyMode) {
                    requiredMarginAmount = convertFromPercentageFromEquity(requiredMarginAmount);
                }
                // The margin spinner is not updated here, because it is the source of this edit.
                amount = requiredMarginAmount.multiply(InstrumentUtils.getLeverage(instrument));
                amountInAccountCurrency = convertToAccountCurrency(amount, true);
                amountPip = convertToAccountCurrency(amount, false).multiply(pipValue);

                updateAmount(amount);
                updateEstimatedLoss(amountPip);
                updateEstimatedProfit(amountPip);
                updateRequiredMarginOnWeekEnd(amountInAccountCurrency);
                updatePipValue(amountPip);
                updateSwapValues(amount);
                callback();
            }
        });

        requiredMarginOnWeekEndSpinner.addChangeListener(new ChangeListener() {
            @Override
            public void stateChanged(ChangeEvent e) {
                // Same as the margin listener but with weekend leverage, so a weekend leverage of
                // 50 turns 100 into 5000.
                if (!GuiUtils.isParentOfFocusedComponent(requiredMarginOnWeekEndSpinner)) {
                    return;
                }
                if (failedToLoadConvertingRatios()
                    || ignoreSpinners
                    || !requiredMarginOnWeekEndSpinner.isValidValue()) {
                    return;
                }

                refreshPrices();
                if (failedToLoadConvertingRatios()) {
                    return;
                }

                BigDecimal requiredMarginOnWeekEndAmount = convertFromAccountCurrency(requiredMarginOnWeekEndSpinner.getLastValidValue(), true);
                if (!isCurrencyMode) {
                    requiredMarginOnWeekEndAmount = convertFromPercentageFromEquity(requiredMarginOnWeekEndAmount);
                }
                amount = requiredMarginOnWeekEndAmount.multiply(InstrumentUtils.getWeekendLeverage(instrument));
                amountInAccountCurrency = convertToAccountCurrency(amount, true);
                amountPip = convertToAccountCurrency(amount, false).multiply(pipValue);

                updateAmount(amount);
                updateEstimatedLoss(amountPip);
                updateEstimatedProfit(amountPip);
                updateRequiredMargin(amountInAccountCurrency);
                updatePipValue(amountPip);
                updateSwapValues(amount);
                callback();
            }
        });
    }

    /**
     * Each click removes one significant step from the amount in the given direction, without
     * going below the granularity of the minimum trade amount. The rounding runs only once the
     * amount editor owns focus, because the amount listener ignores changes made without focus.
     */
    private ActionListener buildRoundButtonActionListener(RoundingMode mode) {
        return new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (!amountSpinnerComboBox.isValidValue()) {
                    return;
                }
                final Runnable r = new Runnable() {
                    @Override
                    public void run() {
                        // Minimum trade amount expressed in the display lot, so it shares units
                        // with the spinner value.
                        BigDecimal minTradeAmount = LotAmountChanger.calculateAmountForDifferentLot(
                                BigDecimal.valueOf(instrument.getMinTradeAmount()), BigDecimal.ONE, LotAmountChanger.getAmountUnits(instrument).getLot());
                        BigDecimal value = amountSpinnerComboBox.getValue();
                        if (minTradeAmount == null) {
                            return;
                        }
                        int maxScale = minTradeAmount.scale();
                        int minPrecision = minTradeAmount.precision();
                        int scale = value.scale();
                        int precision = value.precision();

                        // A value with one significant digit, such as 3 or 0.04, is left
                        // unchanged.
                        if (precision == 1) {
                            return;
                        }

                        // precision − scale is the count of integer digits, and it is negative
                        // only for minimum amounts below 0.1, such as 0.001 (1 − 3 = −2). For
                        // those, decimal places are trimmed first: 1.23456 → 1.235 → 1.24 → 1.3
                        // under UP, then scale hits 0 and 1.3 rounds to 2 significant digits minus
                        // one, giving 2.
                        if (minPrecision - maxScale < 0) {
                            if (scale > maxScale) {
                                scale = maxScale;
                            } else if (scale > 1) {
                                scale -= 1;
                            } else {
                                scale = 0;
                                precision--;
                            }
                        } else {
                            // Otherwise the minimum's trailing-zero count sets a floor. With a
                            // minimum of 1000 (3 zeros) and a value of 12345 (0 zeros), precision
                            // drops from 5 to 2, so UP gives 13000 and DOWN gives 12000.
                            int minZerosAtTheEnd = -minTradeAmount.stripTrailingZeros().scale();
                            int zerosAtTheEnd = -value.stripTrailingZeros().scale();
                            if (zerosAtTheEnd < minZerosAtTheEnd) {
                                precision -= minZerosAtTheEnd - zerosAtTheEnd;
                            } else {
                                precision--;
                            }
                            scale = 0;
                        }

                        // A positive scale means the value still has decimal places to trim.
                        // Otherwise it is rounded to the reduced number of significant digits, and
                        // a precision of 0 leaves it untouched.
                        if (scale > 0) {
                            amountSpinnerComboBox.setValue(value.setScale(scale, mode));
                        } else if (precision > 0) {
                            amountSpinnerComboBox.setValue(value.round(new MathContext(precision, mode)));
                        }
                     }
                };
                CommonFormattedTextField editor = amountSpinnerComboBox.getSpinnerEditor();
                // If focus is already inside the combo box, or the editor cannot take focus,
                // rounding runs at once.
                if (GuiUtils.isParentOfFocusedComponent(amountSpinnerComboBox) || !editor.isFocusable()) {
                    r.run();
                } else {
                    // The one-shot listener removes itself and defers the rounding with
                    // invokeLater, so it runs after the focus change completes and the amount
                    // listener's focus check passes.
                    editor.addFocusListener(new FocusAdapter() {
                        @Override
                        public void focusGained(FocusEvent e) {
                            SwingUtilities.invokeLater(r);
                            e.getComponent().removeFocusListener(this);
                        }
                    });
                    editor.requestFocusInWindow();
                }
            }
        };
    }

    /**
     * Builds the amount row as two equal grid columns: the unit label on the left, the amount
     * combo box right-aligned. Below it sits the strip that swaps between the error text and the
     * round buttons.
     */
    private TransparentPanel buildTopContainer() {
        TransparentPanel amountTopContainer = new TransparentPanel();
        amountTopContainer.setLayout(new GridLayout(1, 2, 2, 0));
        amountTopContainer.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 5));

        TransparentPanel amountTopLeftContainer = new TransparentPanel();
        amountTopLeftContainer.setLayout(new BoxLayout(amountTopLeftContainer, BoxLayout.LINE_AXIS));
        amountTopLeftContainer.add(amountLabelCardPanel);
        amountTopLeftContainer.add(Box.createHorizontalGlue());
        amountTopLeftContainer.add(Box.createHorizontalStrut(5));

        TransparentPanel amountTopRightContainer = new TransparentPanel();
        amountTopRightContainer.setLayout(new BoxLayout(amountTopRightContainer, BoxLayout.LINE_AXIS));
        amountTopRightContainer.add(Box.createHorizontalGlue());
        amountTopRightContainer.add(amountSpinnerComboBox);

        amountTopContainer.add(amountTopLeftContainer);
        amountTopContainer.add(amountTopRightContainer);

        TransparentPanel topPanel = new TransparentPanel();
        topPanel.setLayout(new BoxLayout(topPanel, BoxLayout.PAGE_AXIS));
        // Only the height is fixed, at 22 scaled by the theme zoom plus 2 (zoom 1.5 gives 35).
        // Widths still come from the card layout, and both cards take the same height, so
        // switching cards does not move the panel below.
        amountErrorCardPanel = new CardLayoutPanel() {
            @Override
            public Dimension getMinimumSize() {
                final IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
                final float ratio = themeManager.getCurrentZoomMode().getRatio();
                final int h = (int) (22.0f * ratio) + 2;
                return new Dimension(super.getMinimumSize().width, h);
            }

            @Override
            public Dimension getPreferredSize() {
                final IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
                final float ratio = themeManager.getCurrentZoomMode().getRatio();
                final int h = (int) (22.0f * ratio) + 2;
                return new Dimension(super.getPreferredSize().width, h);
            }

            @Override
            public Dimension getMaximumSize() {
                final IAppearanceThemeManager themeManager = UICoreServiceProvider.getAppearanceThemeManager();
                final float ratio = themeManager.getCurrentZoomMode().getRatio();
                final int h = (int) (22.0f * ratio) + 2;
                return new Dimension(super.getMaximumSize().width, h);
            }
        };
        TransparentPanel errorCardPanel = new TransparentPanel();
        errorCardPanel.setLayout(new BorderLayout());
        errorCardPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        errorCardPanel.add(Box.createHorizontalStrut(5), BorderLayout.EAST);
        errorCardPanel.add(Box.createHorizontalStrut(5), BorderLayout.WEST);
        errorCardPanel.add(amountErrorLabel, BorderLayout.CENTER);

        TransparentPanel roundCardPanel = new TransparentPanel();
        roundCardPanel.setLayout(new BoxLayout(roundCardPanel, BoxLayout.LINE_AXIS));
        roundCardPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
        // BoxLayout ignores the BorderLayout constraints, so the add order alone fixes the row:
        // glue, round up, a 4px gap, round down, a 5px gap.
        roundCardPanel.add(Box.createHorizontalGlue(), BorderLayout.EAST);
        roundCardPanel.add(roundUpButton);
        roundCardPanel.add(Box.createHorizontalStrut(4), BorderLayout.WEST);
        roundCardPanel.add(roundDownButton);
        roundCardPanel.add(Box.createHorizontalStrut(5), BorderLayout.WEST);

        amountErrorCardPanel.add(errorCardPanel, AMOUNT_ERROR_CARD);
        amountErrorCardPanel.add(roundCardPanel, AMOUNT_ROUND_CARD);

        topPanel.add(amountTopContainer);
        topPanel.add(amountErrorCardPanel);
        return topPanel;
    }

    /**
     * Three-column grid: labels in column 0, the linkage/ratio area in column 1, and values in
     * column 2. gridY advances on the last cell of each row.
     */
    private TransparentPanel buildValuesCenterContainer() {
        TransparentPanel valuesCenterContainer = new TransparentPanel();
        valuesCenterContainer.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        final int leftColumnW = 1;
        int gridY = 0;

        int topOffset = 3;
        int topOffset2 = 5;
        int leftOffset = 10;
        int rightOffset = 5;
        int weightX = 1;
        int weightX_Zero = 0;

        // GridBagLayout skips invisible components, so hiding linkagePanel would collapse column
        // 1. This always-visible copy of its sizes holds the column width in the margin rows.
        JComponent linkagePanelGhost = new JComponent() {

            @Override
            public Dimension getPreferredSize() {
                return linkagePanel.getPreferredSize();
            }

            @Override
            public Dimension getMaximumSize() {
                return linkagePanel.getMaximumSize();
            }

            @Override
            public Dimension getMinimumSize() {
                return linkagePanel.getMinimumSize();
            }

        };
        // Currency/Equity menu
        GridBagLayoutHelper.add(leftColumnW, gridY++, 0.0d, 1.0d, 2, 1, Y_TRIANGLE_OFFSET, topOffset, rightOffset, 0, 2, GridBagConstraints.EAST, gbc, valuesCenterContainer, currencyEquityModeButton);

        //Estimated loss
        GridBagLayoutHelper.add(0, gridY, weightX, 1.0d, leftColumnW, 1, leftOffset, topOffset2, 0, 0, 0, GridBagConstraints.WEST, gbc, valuesCenterContainer, estimatedLossLabel);
        // The linkage panel spans two rows, loss and profit, between the two spinners it links.
        GridBagLayoutHelper.add(leftColumnW, gridY, weightX_Zero, 0.0d, 1, 2, 0, topOffset2, 0, 0, 1, GridBagConstraints.EAST, gbc, valuesCenterContainer, linkagePanel);
        GridBagLayoutHelper.add(leftColumnW + 1, gridY++, 0.0d, 1.0d, 1, 1, Y_TRIANGLE_OFFSET, topOffset2, rightOffset, 0, 0, GridBagConstraints.WEST, gbc, valuesCenterContainer, estimatedLossSpinner);

        //Estimated profit
        GridBagLayoutHelper.add(0, gridY, weightX, 1.0d, leftColumnW, 1, leftOffset, topOffset, 0, 0, 2, GridBagConstraints.WEST, gbc, valuesCenterContainer, estimatedProfitLabel);
        GridBagLayoutHelper.add(leftColumnW + 1, gridY++, 0.0d, 1.0d, 1, 1, Y_TRIANGLE_OFFSET, topOffset, rightOffset, 0, 0, GridBagConstraints.WEST, gbc, valuesCenterContainer, estimatedProfitSpinner);

        //Required margin
        GridBagLayoutHelper.add(0, gridY, weightX, 1.0d, leftColumnW, 1, leftOffset, topOffset, 0, 0, 2, GridBagConstraints.WEST, gbc, valuesCenterContainer, requiredMarginLabel);
        // Spans the two margin rows, just as linkagePanel spans the loss and profit rows.
        GridBagLayoutHelper.add(leftColumnW, gridY, weightX_Zero, 0.0d, 1, 2, 0, topOffset2, 0, 0, 2, GridBagConstraints.CENTER, gbc, valuesCenterContainer, linkagePanelGhost);
        GridBagLayoutHelper.add(leftColumnW + 1, gridY++, 0.0d, 1.0d, 1, 1, Y_TRIANGLE_OFFSET, topOffset, rightOffset, 0, 0, GridBagConstraints.WEST, gbc, valuesCenterContainer, requiredMarginSpinner);

        //Required Margin on Week End
        GridBagLayoutHelper.add(0, gridY, weightX, 1.0d, leftColumnW, 1, leftOffset, topOffset, 0, 0, 2, GridBagConstraints.WEST, gbc, valuesCenterContainer, requiredMarginOnWeekEndLabel);
        GridBagLayoutHelper.add(leftColumnW + 1, gridY++, 0.0d, 1.0d, 1, 1, Y_TRIANGLE_OFFSET, topOffset, rightOffset, 0, 0, GridBagConstraints.WEST, gbc, valuesCenterContainer, requiredMarginOnWeekEndSpinner);

        // Separator
        GridBagLayoutHelper.add(0, gridY++, weightX, 1.0d, leftColumnW + 4, 1, 0, topOffset2, 0, topOffset, 2, GridBagConstraints.CENTER, gbc, valuesCenterContainer, new CommonSeparator());

        //Pip value
        GridBagLayoutHelper.add(0, gridY, weightX, 1.0d, leftColumnW, 1, leftOffset, topOffset, 0, 0, 2, GridBagConstraints.WEST, gbc, valuesCenterContainer, pipValueTextLabel);
        GridBagLayoutHelper.add(leftColumnW + 1, gridY++, 0.0d, 1.0d, 1, 1, Y_TRIANGLE_OFFSET, topOffset, rightOffset, 0, 0, GridBagConstraints.WEST, gbc, valuesCenterContainer, pipValueResultLabel);

        //Amount multiplicator
        GridBagLayoutHelper.add(0, gridY, weightX, 1.0d, leftColumnW, 1, leftOffset, topOffset, 0, 0, 2, GridBagConstraints.WEST, gbc, valuesCenterContainer, amountMultiplicatorTextLabel);
        GridBagLayoutHelper.add(leftColumnW + 1, gridY++, 0.0d, 1.0d, 1, 1, Y_TRIANGLE_OFFSET, topOffset, rightOffset, 0, 0, GridBagConstraints.WEST, gbc, valuesCenterContainer, amountMultiplicatorResultLabel);

        //Long Swap
        GridBagLayoutHelper.add(0, gridY, weightX, 1.0d, leftColumnW, 1, leftOffset, topOffset, 0, 0, 2, GridBagConstraints.WEST, gbc, valuesCenterContainer, longSwapTextLabel);
        GridBagLayoutHelper.add(leftColumnW + 1, gridY++, 0.0d, 1.0d, 1, 1, Y_TRIANGLE_OFFSET, topOffset, rightOffset, 0, 0, GridBagConstraints.WEST, gbc, valuesCenterContainer, longSwapResultLabel);

        //Short Swap
        GridBagLayoutHelper.add(0, gridY, weightX, 1.0d, leftColumnW, 1, leftOffset, topOffset, 0, 0, 2, GridBagConstraints.WEST, gbc, valuesCenterContainer, shortSwapTextLabel);
        // The last cell gets a horizontal weight of 1.0.
        GridBagLayoutHelper.add(leftColumnW + 1, gridY, 1.0d, 1.0d, 1, 1, Y_TRIANGLE_OFFSET, topOffset, 0, 0, 2, GridBagConstraints.WEST, gbc, valuesCenterContainer, shortSwapResultLabel);

        return valuesCenterContainer;
    }

    /**
     * Clears stop-loss/take-profit points and suppliers, so both estimate rows and the linkage
     * panel are hidden after updateAll.
     */
    public void update(Instrument instrument, BigDecimal amount) {
        this.instrument = instrument;
        tradeAmountIncrement = BigDecimal.valueOf(instrument.getTradeAmountIncrement());
        this.pipValue = BigDecimal.valueOf(instrument.getPipValue());
        this.amount = amount;
        stopLossPipsValueRetriever = null;
        takeProfitPipsValueRetriever = null;
        slPoints = null;
        tpPoints = null;
        // Equity is captured once here, so percentage values use this snapshot until the next
        // update.
        equity = GreedContext.getAccountStatement().getLastAccountState().getEquity();
        updateAll();
    }

    /**
     * Fixed points: stop-loss 20 is stored as -20 so loss values are negative. A null for either
     * side hides its row.
     */
    public void update(Instrument instrument, BigDecimal amount, BigDecimal slPoints, BigDecimal tpPoints) {
        this.instrument = instrument;
        tradeAmountIncrement = BigDecimal.valueOf(instrument.getTradeAmountIncrement());
        this.pipValue = BigDecimal.valueOf(instrument.getPipValue());
        this.amount = amount;
        stopLossPipsValueRetriever = null;
        takeProfitPipsValueRetriever = null;
        this.slPoints = slPoints == null ? null : slPoints.negate();
        this.tpPoints = tpPoints;
        equity = GreedContext.getAccountStatement().getLastAccountState().getEquity();
        updateAll();
    }

    /**
     * Both suppliers must be non-null, since they are read here right away. refreshPrices then
     * polls them again on each user edit, so changes made elsewhere reach the ranges and rows.
     */
    public void update(Instrument instrument, BigDecimal amount, Supplier<BigDecimal> slRetriever, Supplier<BigDecimal> tpRetriever) {
        this.instrument = instrument;
        tradeAmountIncrement = BigDecimal.valueOf(instrument.getTradeAmountIncrement());
        this.pipValue = BigDecimal.valueOf(instrument.getPipValue());
        this.amount = amount;
        stopLossPipsValueRetriever = slRetriever;
        takeProfitPipsValueRetriever = tpRetriever;
        slPoints = stopLossPipsValueRetriever.get();
        slPoints = slPoints == null ? null : slPoints.negate();
        tpPoints = takeProfitPipsValueRetriever.get();
        equity = GreedContext.getAccountStatement().getLastAccountState().getEquity();
        updateAll();
    }

    /**
     * Non-blocking load first. If anything is missing, only the loading card is shown and the
     * worker completes the refresh. Otherwise the derived amounts are computed, and models are set
     * before values because the update methods clamp to the model range.
     */
    private void updateAll() {
        updatePrices();
        if (failedToLoadConvertingRatios()) {
            bottomPanel.show(LOADING_CARD);
            createAndExecuteSwingWorker();
            revalidate();
            repaint();
            return;
        } else {
            bottomPanel.show(DATA_CARD);
        }
        amountInAccountCurrency = convertToAccountCurrency(amount, true);
        amountPip = convertToAccountCurrency(amount, false).multiply(pipValue);
        updateVisibility();
        updateModels();
        updateValues();
        revalidate();
        repaint();
    }

    /**
     * Passing false asks the converter not to block, so any of these may stay null until the
     * worker runs.
     */
    private void updatePrices() {
        this.primaryToAccountCurrencyConvertingRatio = initToAccountCurrencyConvertingRatio(false, true);
        this.secondaryToAccountCurrencyConvertingRatio = initToAccountCurrencyConvertingRatio(false, false);
        this.currentPrice = initCurrentPrice(false);
    }

    /**
     * Re-reads the ratios and price without blocking and stores them. The worker starts only when
     * something changed and a value is now missing; if it was already missing, the caller's own
     * check simply returns. Spinner ranges are rebuilt only when prices or stop-loss/take-profit
     * points changed.
     */
    private void refreshPrices() {
        boolean pricesChanged = false;
        BigDecimal primaryToAccountCurrencyConvertingRatio = initToAccountCurrencyConvertingRatio(false, true);
        pricesChanged |= valueChanged(this.primaryToAccountCurrencyConvertingRatio, primaryToAccountCurrencyConvertingRatio);

        BigDecimal secondaryToAccountCurrencyConvertingRatio = initToAccountCurrencyConvertingRatio(false, false);
        pricesChanged |= valueChanged(this.secondaryToAccountCurrencyConvertingRatio, secondaryToAccountCurrencyConvertingRatio);

        BigDecimal currentPrice = initCurrentPrice(false);
        pricesChanged |= valueChanged(this.currentPrice, currentPrice);
        this.primaryToAccountCurrencyConvertingRatio = primaryToAccountCurrencyConvertingRatio;
        this.secondaryToAccountCurrencyConvertingRatio = secondaryToAccountCurrencyConvertingRatio;
        this.currentPrice = currentPrice;

        if (pricesChanged && failedToLoadConvertingRatios()) {
            bottomPanel.show(LOADING_CARD);
            createAndExecuteSwingWorker();
            revalidate();
            repaint();
            return;
        }

        boolean slTPUpdated = updateSLTP();
        if (!pricesChanged && !slTPUpdated) {
            return;
        }
        updateModels();
    }

    /**
     * Polls the suppliers and reports whether either side changed. It refreshes the ratio label
     * and the visibility of the changed rows only.
     */
    private boolean updateSLTP() {
        boolean updateSL = false;
        if (stopLossPipsValueRetriever != null) {
            BigDecimal slPoints = stopLossPipsValueRetriever.get();
            slPoints = slPoints == null ? null : slPoints.negate();
            updateSL = valueChanged(this.slPoints, slPoints);
            this.slPoints = slPoints;
        }
        boolean updateTP = false;
        if (takeProfitPipsValueRetriever != null) {
            BigDecimal tpPoints = takeProfitPipsValueRetriever.get();
            updateTP = valueChanged(this.tpPoints, tpPoints);
            this.tpPoints = tpPoints;
        }

        if (!updateSL && !updateTP) {
            return false;
        }
        updateRatio();

        if (updateSL) {
            boolean isStopLossEnabled = (slPoints != null);
            estimatedLossLabel.setVisible(isStopLossEnabled);
            estimatedLossSpinner.setVisible(isStopLossEnabled);
        }

        if (updateTP) {
            boolean isTakeProfitEnabled = (tpPoints != null);
            estimatedProfitLabel.setVisible(isTakeProfitEnabled);
            estimatedProfitSpinner.setVisible(isTakeProfitEnabled);
        }
        return true;
    }

    /**
     * Null-aware comparison: null to null counts as unchanged. compareTo ignores scale, so 1.0 and
     * 1.00 count as equal.
     */
    private boolean valueChanged(BigDecimal oldValue, BigDecimal newValue) {
        if ((oldValue == null) && (newValue != null)) {
            return true;
        }
        if ((oldValue != null) && (newValue == null)) {
            return true;
        }
        if ((oldValue != null) && (oldValue.compareTo(newValue) != 0)) {
            return true;
        }
        return false;
    }

    /**
     * Loads each still-missing value with a blocking call off the event thread. done() runs on the
     * event thread and repeats the tail of updateAll, or shows the error card if something is
     * still null.
     */
    private void createAndExecuteSwingWorker() {
        SwingWorker<Void, Void> worker = new SwingWorker<Void, Void>() {

            @Override
            protected Void doInBackground() {
                if (primaryToAccountCurrencyConvertingRatio == null) {
                    primaryToAccountCurrencyConvertingRatio = initToAccountCurrencyConvertingRatio(true, true);
                }
                if (secondaryToAccountCurrencyConvertingRatio == null) {
                    secondaryToAccountCurrencyConvertingRatio = initToAccountCurrencyConvertingRatio(true, false);
                }
                if (currentPrice == null) {
                    currentPrice = initCurrentPrice(true);
                }
                return null;
            }

            @Override
            protected void done() {
                // get() rethrows any exception from doInBackground. It is logged, and the null
                // check below then decides the card.
                try {
                    get();
                } catch (InterruptedException | ExecutionException e) {
                    LOGGER.error(e.getMessage(), e);
                }
                if (failedToLoadConvertingRatios()) {
                    bottomPanel.show(ERROR_CARD);
                    revalidate();
                    repaint();
                } else {
                    bottomPanel.show(DATA_CARD);
                    amountInAccountCurrency = convertToAccountCurrency(amount, true);
                    amountPip = convertToAccountCurrency(amount, false).multiply(pipValue);
                    updateVisibility();
                    updateModels();
                    updateValues();
                    revalidate();
                    repaint();
                }
            }
        };
        worker.execute();
    }

    /**
     * Syncs the icon, the mode text and the row visibility with the current state. The linkage
     * panel needs both sides.
     */
    private void updateVisibility() {
        lockButton.setResizableIcon(locked ? "toolbar_locked.png" : "toolbar_unlocked.png", true);
        currencyEquityModeButton.setText(isCurrencyMode
                ? GreedContext.getAccountCurrencyCode()
                : LocalizationManager.getText("amount.calculator.percentage.from.equity.label"));
        boolean isStopLossEnabled = (slPoints != null);
        estimatedLossLabel.setVisible(isStopLossEnabled);
        estimatedLossSpinner.setVisible(isStopLossEnabled);

        boolean isTakeProfitEnabled = (tpPoints != null);
        estimatedProfitLabel.setVisible(isTakeProfitEnabled);
        estimatedProfitSpinner.setVisible(isTakeProfitEnabled);

        linkagePanel.setVisible(isStopLossEnabled && isTakeProfitEnabled);
    }

    /**
     * Converts amountPerContract units of the primary currency into the secondary one, then
     * divides back down to a per-unit price at one digit beyond the pip scale. For example, 1085.3
     * for 1000 units at pip scale 4 gives 1.08530.
     */
    private BigDecimal initCurrentPrice(boolean blocking) {
        BigDecimal result = initConvertingRatio(blocking, true, instrument.getSecondaryJFCurrency());
        if (result == null) {
            return null;
        }
        return result.divide(BigDecimal.valueOf(instrument.getAmountPerContract()), instrument.getPipScale() + 1, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * The target is the account currency taken from the last account state.
     */
    private BigDecimal initToAccountCurrencyConvertingRatio(boolean blocking, boolean primary) {
        AccountStatement accountStatement = GreedContext.get(GreedContext.ACCOUNT_STATEMENT);
        AccountInfoMessage accountInfoMessage = accountStatement.getLastAccountState();
        return initConvertingRatio(blocking, primary, JFCurrency.getInstance(accountInfoMessage.getCurrency()));
    }

    /**
     * Returns the value of amountPerContract units of the chosen instrument currency in
     * targetCurrency. Callers treat null as not yet loaded.
     */
    private BigDecimal initConvertingRatio(boolean blocking, boolean primary, ICurrency targetCurrency) {
        AccountStatement accountStatement = GreedContext.get(GreedContext.ACCOUNT_STATEMENT);
        CurrencyConverter converter = GreedContext.get(GreedContext.CURRENCY_CONVERTER);
        BigDecimal amountPerContract = BigDecimal.ONE.multiply(BigDecimal.valueOf(instrument.getAmountPerContract()));
        // scale grows with the number of integer digits of the max trade amount
        BigDecimal maxTradeAmount = BigDecimal.valueOf(instrument.getMaxTradeAmount()).stripTrailingZeros();
        // With a currency precision of 2 and a max trade amount of 5E+7 (precision 1, scale -7),
        // the scale is 2 + 1 + 7 = 10.
        int scale = accountStatement.getCurrencyPrecision() + maxTradeAmount.precision() - maxTradeAmount.scale();
        return converter.convert(amountPerContract, primary ? instrument.getPrimaryJFCurrency() : instrument.getSecondaryJFCurrency(), targetCurrency, null, scale, blocking);
    }

    /**
     * Each conversion below dereferences these values, so callers must check this first.
     */
    private boolean failedToLoadConvertingRatios() {
        return (primaryToAccountCurrencyConvertingRatio == null) || (secondaryToAccountCurrencyConvertingRatio == null) || (currentPrice == null);
    }

    /**
     * No rounding is applied: the product's scale is the sum of both scales. The ratio must be
     * non-null.
     */
    private BigDecimal convertToAccountCurrency(BigDecimal amount, boolean fromPrimary) {
        BigDecimal ratio = fromPrimary ? primaryToAccountCurrencyConvertingRatio : secondaryToAccountCurrencyConvertingRatio;
        return ratio.multiply(amount);
    }

    /**
     * Result scale = input scale + integer digits of the ratio. For example, 250.00 with a ratio
     * of 1.0853 gives scale 3 and 230.351.
     */
    private BigDecimal convertFromAccountCurrency(BigDecimal amountInAccountCurrency, boolean fromPrimary) {
        BigDecimal ratio = fromPrimary ? primaryToAccountCurrencyConvertingRatio : secondaryToAccountCurrencyConvertingRatio;
        int scale = amountInAccountCurrency.scale() + (ratio.precision() - ratio.scale());
        return amountInAccountCurrency.divide(ratio, scale, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * Two decimals: -50 with equity 10000 gives -0.50.
     */
    private BigDecimal convertToPercentageFromEquity(BigDecimal amount) {
        return amount.multiply(HUNDRED).divide(equity, 2, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * Inverse of the above: 0.50 with equity 10000 gives 50.00.
     */
    private BigDecimal convertFromPercentageFromEquity(BigDecimal percentage) {
        return percentage.multiply(equity).divide(HUNDRED, 2, BigDecimal.ROUND_HALF_EVEN);
    }

    /**
     * Turns the instrument's tradable amount limits into spinner ranges. Primary-ratio values
     * bound the margins, and per-pip values (secondary ratio × pipValue) bound loss and profit.
     */
    private void updateModels() {
        InstrumentsType type = InstrumentsType.getType(instrument);
        IAmountUnits amountUnits = LotAmountChanger.getAmountUnits(type);

        BigDecimal minAmountLimit = LotAmountChanger.getMinTradableAmount(instrument, amountUnits).multiply(amountUnits.getLot());
        BigDecimal maxAmountLimit = LotAmountChanger.getMaxTradableAmount(instrument, amountUnits).multiply(amountUnits.getLot());
        BigDecimal minAcc = convertToAccountCurrency(minAmountLimit, true);
        BigDecimal maxAcc = convertToAccountCurrency(maxAmountLimit, true);
        BigDecimal min = convertToAccountCurrency(minAmountLimit, false).multiply(pipValue);
        BigDecimal max = convertToAccountCurrency(maxAmountLimit, false).multiply(pipValue);
        updateEstimatedLossModel(min, max);
        updateEstimatedProfitModel(min, max);
        updateRequiredMarginModel(minAcc, maxAcc);
        updateRequiredMarginOnWeekEndModel(minAcc, maxAcc);
    }

    /**
     * Each spinner keeps a currency range and a percentage range. Switching picks one, then
     * updateValues repushes the values in the new unit.
     */
    private void switchModels() {
        estimatedLossSpinner.switchModel(isCurrencyMode);
        estimatedProfitSpinner.switchModel(isCurrencyMode);
        requiredMarginSpinner.switchModel(isCurrencyMode);
        requiredMarginOnWeekEndSpinner.switchModel(isCurrencyMode);
        updateValues();
    }

    /**
     * The bounds are the per-pip limits times slPoints, and a negative slPoints reverses their
     * order. With per-pip limits 0.1 and 1000 and slPoints -20, the range becomes [-20000, -2].
     * Zero points make both bounds zero.
     */
    private void updateEstimatedLossModel(BigDecimal min, BigDecimal max) {
        if (slPoints != null) {
            boolean positive = slPoints.signum() > 0;
            BigDecimal minValue = min.multiply(slPoints).setScale(CURRENCY_SPINNERS_PRECISION, BigDecimal.ROUND_HALF_EVEN);
            BigDecimal maxValue = max.multiply(slPoints).setScale(CURRENCY_SPINNERS_PRECISION, BigDecimal.ROUND_HALF_EVEN);
            estimatedLossSpinner.updateModelRange(true, positive ? minValue : maxValue, positive ? maxValue : minValue);

            // The percentage range reuses the unrounded products and converts them at two
            // decimals.
            minValue = convertToPercentageFromEquity(min.multiply(slPoints));
            maxValue = convertToPercentageFromEquity(max.multiply(slPoints));
            estimatedLossSpinner.updateModelRange(false, positive ? minValue : maxValue, positive ? maxValue : minValue);
        }
    }

    /**
     * Same as the loss ranges but driven by tpPoints, whose usual positive sign keeps min below
     * max.
     */
    private void updateEstimatedProfitModel(BigDecimal min, BigDecimal max) {
        if (tpPoints != null) {
            boolean positive = tpPoints.signum() > 0;
            BigDecimal minValue = min.multiply(tpPoints).setScale(CURRENCY_SPINNERS_PRECISION, BigDecimal.ROUND_HALF_EVEN);
            BigDecimal maxValue = max.multiply(tpPoints).setScale(CURRENCY_SPINNERS_PRECISION, BigDecimal.ROUND_HALF_EVEN);
            estimatedProfitSpinner.updateModelRange(true, positive ? minValue : maxValue, positive ? maxValue : minValue);

            minValue = convertToPercentageFromEquity(min.multiply(tpPoints));
            maxValue = convertToPercentageFromEquity(max.multiply(tpPoints));
            estimatedProfitSpinner.updateModelRange(false, positive ? minValue : maxValue, positive ? maxValue : minValue);
        }
    }

    /**
     * Currency bounds are divided by leverage and rounded to whole units. The percentage bounds
     * use the divide that keeps the dividend's scale before converting to percent.
     */
    private void updateRequiredMarginModel(BigDecimal min, BigDecimal max) {
        BigDecimal leverage = InstrumentUtils.getLeverage(instrument);
        requiredMarginSpinner.updateModelRange(true, min.divide(leverage, CURRENCY_SPINNERS_PRECISION, BigDecimal.ROUND_HALF_EVEN), max.divide(leverage, CURRENCY_SPINNERS_PRECISION, BigDecimal.ROUND_HALF_EVEN));
        requiredMarginSpinner.updateModelRange(false, convertToPercentageFromEquity(min.divide(leverage, BigDecimal.ROUND_HALF_EVEN)), convertToPercentageFromEquity(max.divide(leverage, BigDecimal.ROUND_HALF_EVEN)));
    }

    private void updateRequiredMarginOnWeekEndModel(BigDecimal min, BigDecimal max) {
        BigDecimal weekEndLeverage = InstrumentUtils.getWeekendLeverage(instrument);
        requiredMarginOnWeekEndSpinner.updateModelRange(true, min.divide(weekEndLeverage, CURRENCY_SPINNERS_PRECISION, BigDecimal.ROUND_HALF_EVEN), max.divide(weekEndLeverage, CURRENCY_SPINNERS_PRECISION, BigDecimal.ROUND_HALF_EVEN));
        requiredMarginOnWeekEndSpinner.updateModelRange(false, convertToPercentageFromEquity(min.divide(weekEndLeverage, BigDecimal.ROUND_HALF_EVEN)),
                convertToPercentageFromEquity(max.divide(weekEndLeverage, BigDecimal.ROUND_HALF_EVEN)));
    }

    /**
     * The instrument goes first so the combo box has the right units before updateAmount sets the
     * value. The other fields are filled from amount, amountPip and amountInAccountCurrency, which
     * were computed beforehand.
     */
    private void updateValues() {
        updateInstrument(instrument);
        updateAmount(amount);
        updateAmountErrorLabel();
        updateEstimatedLoss(amountPip);
        updateEstimatedProfit(amountPip);
        updateRatio();
        updateRequiredMargin(amountInAccountCurrency);
        updateRequiredMarginOnWeekEnd(amountInAccountCurrency);
        updatePipValue(amountPip);
        updateAmountMultiplicatorValue(BigDecimal.valueOf(instrument.getAmountPerContract()));
        updateSwapValues(amount);
    }

    private void updateInstrument(Instrument instrument) {
        amountLabelCardPanel.setInstrumentsType(InstrumentsType.getType(instrument));
        amountSpinnerComboBox.changeSelectedInstrument(instrument);
    }

    /**
     * Converts the amount into the display lot before writing it to the combo box, which fires its
     * action listener but not a recalculation, since that listener's focus check applies.
     */
    private void updateAmount(BigDecimal amount) {
        amount = LotAmountChanger.calculateAmountForDifferentLot(amount, BigDecimal.ONE, LotAmountChanger.getAmountUnits(instrument).getLot());
        amountSpinnerComboBox.setValue(amount);
    }

    /**
     * A valid value shows the round buttons and clears the text. An invalid one shows the combo
     * box's own explanation.
     */
    private void updateAmountErrorLabel() {
        if (amountSpinnerComboBox.isValidValue()) {
            amountErrorCardPanel.showComponent(AMOUNT_ROUND_CARD);
            amountErrorLabel.setText("");
        } else {
            amountErrorCardPanel.showComponent(AMOUNT_ERROR_CARD);
            amountErrorLabel.setText(amountSpinnerComboBox.generateInvalidValueText());
        }
    }

    /**
     * Loss = amountPip × slPoints. For example, 0.5 × -20 = -10. The value is converted to percent
     * if needed, then clamped to the model bounds so setValue never gets an out-of-range value.
     */
    private void updateEstimatedLoss(BigDecimal amountPip) {
        if (slPoints != null) {
            BigDecimal value = amountPip.multiply(slPoints);
            if (!isCurrencyMode) {
                value = convertToPercentageFromEquity(value);
            }
            if (estimatedLossSpinner.getModel().getMinimum().compareTo(value) > 0) {
                value = estimatedLossSpinner.getModel().getMinimum();
            } else if (estimatedLossSpinner.getModel().getMaximum().compareTo(value) < 0) {
                value = estimatedLossSpinner.getModel().getMaximum();
            }
            estimatedLossSpinner.setValue(value);
        }
    }

    /**
     * Same as the loss update but with tpPoints and the profit spinner's bounds.
     */
    private void updateEstimatedProfit(BigDecimal amountPip) {
        if (tpPoints != null) {
            BigDecimal value = amountPip.multiply(tpPoints);
            if (!isCurrencyMode) {
                value = convertToPercentageFromEquity(value);
            }
            if (estimatedProfitSpinner.getModel().getMinimum().compareTo(value) > 0) {
                value = estimatedProfitSpinner.getModel().getMinimum();
            } else if (estimatedProfitSpinner.getModel().getMaximum().compareTo(value) < 0) {
                value = estimatedProfitSpinner.getModel().getMaximum();
            }
            estimatedProfitSpinner.setValue(value);
        }
    }

    /**
     * Shows reward per unit of risk. For example, tpPoints 40 and slPoints -20 give |−2.00| →
     * "1:2", and 30 against -20 gives "1:1.5". The zero cases use the fixed texts so nothing
     * divides by zero.
     */
    private void updateRatio() {
        if ((slPoints != null) && (tpPoints != null)) {
            if (tpPoints.compareTo(BigDecimal.ZERO) == 0) {
                if (slPoints.compareTo(BigDecimal.ZERO) == 0) {
                    ratioLabel.setText(RATIO_FORMAT_1_1);
                } else {
                    ratioLabel.setText(RATIO_FORMAT_1_0);
                }
            } else if (slPoints.compareTo(BigDecimal.ZERO) == 0) {
                ratioLabel.setText(RATIO_FORMAT_1_INFINITY);
            } else {
                ratioLabel.setText(String.format(RATIO_FORMAT_1_STRING,
                        tpPoints.divide(slPoints, 2, BigDecimal.ROUND_HALF_EVEN).abs().stripTrailingZeros().toPlainString()));
            }
        }
    }

    /**
     * Margin = amount in account currency / leverage, rounded to whole units, then clamped. For
     * example, 10850 / 100 = 108.5, which becomes 108 under half-even.
     */
    private void updateRequiredMargin(BigDecimal amount) {
        BigDecimal value = amount.divide(InstrumentUtils.getLeverage(instrument), CURRENCY_SPINNERS_PRECISION, BigDecimal.ROUND_HALF_EVEN);
        if (!isCurrencyMode) {
            value = convertToPercentageFromEquity(value);
        }
        if (requiredMarginSpinner.getModel().getMinimum().compareTo(value) > 0) {
            value = requiredMarginSpinner.getModel().getMinimum();
        } else if (requiredMarginSpinner.getModel().getMaximum().compareTo(value) < 0) {
            value = requiredMarginSpinner.getModel().getMaximum();
        }
        requiredMarginSpinner.setValue(value);
    }

    private void updateRequiredMarginOnWeekEnd(BigDecimal amount) {
        BigDecimal value = amount.divide(InstrumentUtils.getWeekendLeverage(instrument), CURRENCY_SPINNERS_PRECISION, BigDecimal.ROUND_HALF_EVEN);
        if (!isCurrencyMode) {
            value = convertToPercentageFromEquity(value);
        }
        if (requiredMarginOnWeekEndSpinner.getModel().getMinimum().compareTo(value) > 0) {
            value = requiredMarginOnWeekEndSpinner.getModel().getMinimum();
        } else if (requiredMarginOnWeekEndSpinner.getModel().getMaximum().compareTo(value) < 0) {
            value = requiredMarginOnWeekEndSpinner.getModel().getMaximum();
        }
        requiredMarginOnWeekEndSpinner.setValue(value);
    }

    /**
     * Uses the account currency code and amountPip at two decimals, for example "USD 0.50" when
     * the code is USD.
     */
    private void updatePipValue(BigDecimal amountPip) {
        pipValueResultLabel.setText(GreedContext.getAccountCurrencyCode() + SPACE + amountPip.setScale(2, BigDecimal.ROUND_HALF_EVEN));
    }

    /**
     * The row is hidden when the contract size is missing or exactly 1, since a multiplier of one
     * adds nothing.
     */
    private void updateAmountMultiplicatorValue(BigDecimal amountPerContract) {
        if ((amountPerContract == null) || (BigDecimal.ONE.compareTo(amountPerContract) == 0)) {
            amountMultiplicatorTextLabel.setVisible(false);
            amountMultiplicatorResultLabel.setVisible(false);
        } else {
            amountMultiplicatorTextLabel.setVisible(true);
            amountMultiplicatorResultLabel.setVisible(true);
            amountMultiplicatorResultLabel.setText(DalralixDecimalFormat.getSharedFormatter().format(amountPerContract));
        }
    }

    /**
     * Uses the rollover data for the instrument. Without any, both rows show N/A and lose their
     * tooltips.
     */
    private void updateSwapValues(BigDecimal amount) {
        RolloverData rollover = FeedDataProvider.getDefaultInstance().getRolloverManager().getRollover(instrument);
        if (rollover == null) {
            longSwapResultLabel.setText("N/A");
            longSwapResultLabel.setToolTipText(null);
            shortSwapResultLabel.setText("N/A");
            shortSwapResultLabel.setToolTipText(null);
            return;
        }

        // The swap uses the secondary-currency conversion of the amount, times the swap rate and
        // the current price.
        BigDecimal amountInAcc = convertToAccountCurrency(amount, false);
        if (rollover.getLongSwap() != null) {
            // The point figure in the tooltip is rate × price / pipValue. On the long side both
            // the point figure and the amount are negated; the short side below keeps the rate's
            // sign.
            BigDecimal points = rollover.getLongSwap().multiply(currentPrice).divide(pipValue, 2, BigDecimal.ROUND_HALF_EVEN).negate();
            BigDecimal result = rollover.getLongSwap().multiply(amountInAcc);
            result = result.multiply(currentPrice);
            result = result.setScale(2, BigDecimal.ROUND_HALF_EVEN).negate();
            longSwapResultLabel.setText(GreedContext.getAccountCurrencyCode() + SPACE + result.toString());
            longSwapResultLabel.setToolTipText("amount.calculator.swap.points.ratio.params");
            longSwapResultLabel.setToolTipParams(new Object[] {points.toPlainString(), rollover.getLongSwap().toPlainString()});
            // localize applies the tooltip key and its parameters set just above.
            longSwapResultLabel.localize();
        } else {
            longSwapResultLabel.setText("N/A");
            longSwapResultLabel.setToolTipText(null);
        }

        if (rollover.getShortSwap() != null) {
            BigDecimal points = rollover.getShortSwap().multiply(currentPrice).divide(pipValue, 2, BigDecimal.ROUND_HALF_EVEN);
            BigDecimal result = rollover.getShortSwap().multiply(amountInAcc);
            result = result.multiply(currentPrice);
            result = result.setScale(2, BigDecimal.ROUND_HALF_EVEN);
            shortSwapResultLabel.setText(GreedContext.getAccountCurrencyCode() + SPACE + result.toString());
            shortSwapResultLabel.setToolTipText("amount.calculator.swap.points.ratio.params");
            shortSwapResultLabel.setToolTipParams(new Object[] {points.toPlainString(), rollover.getShortSwap().toPlainString()});
            shortSwapResultLabel.localize();
        } else {
            shortSwapResultLabel.setText("N/A");
            shortSwapResultLabel.setToolTipText(null);
        }
    }

    /**
     * Rounds to the nearest multiple of the trade increment, half-even. With an increment of 1000,
     * 12500 → 12 → 12000. Deferral runs the owner's code after the current event finishes, and
     * amount is read when the runnable runs, not when it is queued.
     */
    private void callback() {
        if (calculatorCallback == null) {
            return;
        }
        SwingUtilities.invokeLater(new Runnable() {

            @Override
            public void run() {
                calculatorCallback.callback(amount.divide(tradeAmountIncrement, 0, BigDecimal.ROUND_HALF_EVEN).multiply(tradeAmountIncrement));
            }
        });

    }

    /**
     * Fills the full bounds with the background on a copy of the Graphics and disposes the copy,
     * leaving the caller's Graphics state unchanged.
     */
    @Override
    protected void paintComponent(Graphics graphics) {
        Graphics g = graphics.create();
        g.setColor(getBackground());
        g.fillRect(0, 0, getWidth(), getHeight());
        g.dispose();
    }

    protected boolean isLocked() {
        return locked;
    }

    /**
     * Exposes the amount combo box to the owning component.
     */
    public AmountSpinnerComboBox getAmountSpinnerComboBox() {
        return this.amountSpinnerComboBox;
    }

    /**
     * Stops the progress bar, and clears the callback so later callback() calls return early.
     */
    public void dispose() {
        progressBar.dispose();
        calculatorCallback = null;
    }
}
