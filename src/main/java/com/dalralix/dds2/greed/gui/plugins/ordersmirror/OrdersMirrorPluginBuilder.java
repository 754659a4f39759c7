/*
 * Builds the Swing form for an order-mirroring plugin as one vertical stack of sections: a
 * toolbar, an instrument selector, strategy choice, amount, entry and close settings, estimated
 * results, and a comments and submit row, all inside a scroll pane. Every widget is created
 * through the UIFactory taken from the mediator's context, and each widget needed later is handed
 * to a mediator setter, so the mediator holds the references and this class keeps none. build() is
 * the only entry point, and each call makes new widgets and passes them to the same setters again.
 */
package com.dalralix.dds2.greed.gui.plugins.ordersmirror;

import com.dalralix.api.plugins.ui.JFButton;
import com.dalralix.api.plugins.ui.JFCheckBox;
import com.dalralix.api.plugins.ui.JFInstrumentComboBox;
import com.dalralix.api.plugins.ui.JFLabel;
import com.dalralix.api.plugins.ui.JFNumberSpinner;
import com.dalralix.api.plugins.ui.JFOrderAmountPanel;
import com.dalralix.api.plugins.ui.JFOrderTimeLimitationPanel;
import com.dalralix.api.plugins.ui.JFPresetsPanel;
import com.dalralix.api.plugins.ui.JFPriceSpinner;
import com.dalralix.api.plugins.ui.JFRadioButton;
import com.dalralix.api.plugins.ui.JFSlippagePanel;
import com.dalralix.api.plugins.ui.JFTextField;
import com.dalralix.api.plugins.ui.JFToggleButton;
import com.dalralix.api.plugins.ui.UIFactory;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.ScrollPaneConstants;

/**
 * Every private build method follows one pattern: create a panel, lay out the widgets, register
 * them with the mediator, then return the panel for build() to stack.
 */
class OrdersMirrorPluginBuilder {
    /**
     * User-visible titles, labels and tooltips, used only as arguments to the factory and never
     * compared, so changing one changes only what is displayed.
     */
    private static final String TOOLTIP_VISUAL_PREVIEW = "Visual Preview";
    private static final String TOOLTIP_LINK_WITH_OTHER_PANELS = "Link with other panels";
    private static final String TITLE_STRATEGY_PANEL = "Strategy";
    private static final String TEXT_LIMIT_ORDERS_BUTTON = "Comeback (Limit orders)";
    private static final String TEXT_STOP_ORDERS_BUTTON = "Breakthrough (Stop orders)";
    private static final String TITLE_AMOUNT_SETTINGS_PANEL = "Amount Settings";
    private static final String TEXT_AMOUNT_MULTIPLIER = "Amount multiplier:";
    private static final String TEXT_GOLDEN_RATIO = "Golden ratio";
    private static final String TITLE_ENTRY_SETTINGS_PANEL = "Entry Settings";
    private static final String TEXT_FIRST_ORDER_PRICE = "First order price:";
    private static final String TEXT_SECOND_ORDER_PRICE = "Second order price:";
    private static final String TEXT_MIRROR = "Mirror";
    private static final String TEXT_ONE_CANCELS_OTHER = "One Cancels Other";
    private static final String TOOLTIP_PRICE_PICKER = "Pick price from the chart";
    private static final String TEXT_NUMBER_OF_SETS = "Number of sets:";
    private static final String TEXT_PRICE_STEP = "Price step (points):";
    private static final String TEXT_MAX_SLIPPAGE = "Max slippage:";
    private static final String TITLE_CLOSE_SETTINGS_PANEL = "Close Settings";
    private static final String TEXT_STOP_LOSS = "Stop Loss (points)";
    private static final String TEXT_TAKE_PROFIT = "Take Profit (points)";
    private static final String TITLE_RESULTS_PANEL = "Estimated results";
    private static final String TEXT_MAX_PROFIT = "Max profit:";
    private static final String TEXT_MAX_LOSS = "Max loss:";
    private static final String TEXT_COMMENTS = "Add comments";
    private static final String TEXT_SUBMIT_BUTTON = "Submit";
    /**
     * The leading slash makes getClass().getResource resolve these icon paths from the classpath
     * root rather than relative to this class's package.
     */
    private static final String ICONS_PATH = "/rc/icons/";
    private static final String PREVIEW_ICON = ICONS_PATH + "preview.png";
    private static final String LINKAGE_ICON = ICONS_PATH + "linkage.png";
    private static final String PICKER_ICON = ICONS_PATH + "picker.png";
    /**
     * Shared height that keeps each row uniform, so a picker button (22x22) sits level with the
     * price spinner beside it (50x22).
     */
    private static final int ROW_HEIGHT = 22;
    private static final Dimension SPINNER_SIZE = new Dimension(50, ROW_HEIGHT);
    private static final Dimension PICKER_BUTTON_SIZE = new Dimension(ROW_HEIGHT, ROW_HEIGHT);
    /**
     * INSET is used for the outer empty borders and the GridBag insets, while H_GAP and V_GAP are
     * the gaps between grid cells and rows.
     */
    private static final int INSET = 5;
    private static final int H_GAP = 5;
    private static final int V_GAP = 3;
    /**
     * Receives every registered widget and supplies the context, widget and plugin objects that
     * the presets panel needs.
     */
    private final OrdersMirrorPluginMediator mediator;
    private final UIFactory uiFactory;

    /**
     * The mediator must already return a context when this runs, because the factory is read once
     * here and reused by every build method.
     */
    public OrdersMirrorPluginBuilder(OrdersMirrorPluginMediator mediator) {
        this.mediator = mediator;
        uiFactory = mediator.getContext().getUIFactory();
    }

    /**
     * All sections are built before any is added, and each builder registers its widgets with the
     * mediator as it runs, so every setter has been called by the time the scroll pane is
     * returned. The order of the add calls below fixes the top-to-bottom order on screen.
     */
    public JComponent build() {
        JPanel contentPanel = uiFactory.createPanel().getComponent();
        // A Y_AXIS BoxLayout stacks the sections vertically, and the empty border adds INSET
        // pixels above and below only.
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(INSET, 0, INSET, 0));
        JComponent toolbarPanel = buildToolbarPanel();
        JComponent instrumentPanel = buildInstrumentPanel();
        JComponent strategyPanel = buildStrategyPanel();
        JComponent amountSettingsPanel = buildAmountSettingsPanel();
        JComponent entrySettingsPanel = buildEntrySettingsPanel();
        JComponent closeSettingsPanel = buildCloseSettingsPanel();
        JComponent resultsPanel = buildResultsPanel();
        JComponent bottomPanel = buildBottomPanel();
        contentPanel.add(toolbarPanel);
        contentPanel.add(instrumentPanel);
        contentPanel.add(strategyPanel);
        contentPanel.add(amountSettingsPanel);
        contentPanel.add(entrySettingsPanel);
        contentPanel.add(closeSettingsPanel);
        contentPanel.add(resultsPanel);
        contentPanel.add(bottomPanel);
        // Wrap the content so it stays at the top and glue takes the remaining height
        JPanel wrapperPanel = uiFactory.createPanel().getComponent();
        // The content row has weightx 1 and weighty 0, so it fills the width but keeps its
        // preferred height; the glue row then takes all the spare height.
        wrapperPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        gbc.weightx = 1.0D;
        wrapperPanel.add(contentPanel, gbc);
        // The same constraints object is reused: moving to row 1 keeps fill BOTH and weightx 1.
        // GridBagLayout stores its own copy on add, so changing gbc afterwards does not affect the
        // row already added.
        gbc.gridy++;
        gbc.weighty = 1.0D;
        wrapperPanel.add(Box.createGlue(), gbc);
        // With no horizontal scrollbar, the form's width follows the viewport, and a vertical bar
        // appears only when the stacked sections are taller than the view.
        return uiFactory.createScrollPane(wrapperPanel, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER).getComponent();
    }

    /**
     * One GridBag row of three cells: the presets panel stretches (weightx 1, fill HORIZONTAL),
     * and the two toggle buttons keep their natural size at the right edge. Only the first cell
     * gets a left inset and only the last gets a right one, so the INSET margin appears at the
     * outer ends and not between the buttons.
     */
    private JComponent buildToolbarPanel() {
        JPanel toolbarPanel = uiFactory.createPanel().getComponent();
        toolbarPanel.setLayout(new GridBagLayout());
        // The presets panel needs the mediator's context, widget and plugin, so all three must be
        // available before build() is called.
        JFPresetsPanel presetsPanel = uiFactory.createPresetsPanel(mediator.getContext(), mediator.getWidget(), mediator.getPlugin());
        mediator.setPresetsPanel(presetsPanel);
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0D;
        gbc.insets.left = INSET;
        gbc.insets.bottom = INSET;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        toolbarPanel.add(presetsPanel.getComponent(), gbc);
        JFToggleButton visualPreviewButton = uiFactory.createToggleButton(getClass().getResource(PREVIEW_ICON), TOOLTIP_VISUAL_PREVIEW);
        mediator.setVisualPreviewButton(visualPreviewButton);
        // The button cell takes no extra width (weightx 0, fill NONE), so all the spare width in
        // the row goes to the presets panel.
        gbc.gridx++;
        gbc.weightx = 0.0D;
        gbc.insets.left = 0;
        gbc.insets.bottom = INSET;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        toolbarPanel.add(visualPreviewButton.getComponent(), gbc);
        JFToggleButton linkageButton = uiFactory.createToggleButton(getClass().getResource(LINKAGE_ICON), TOOLTIP_LINK_WITH_OTHER_PANELS);
        mediator.setLinkageButton(linkageButton);
        // The linkage cell inherits weightx 0, fill NONE, anchor EAST and the bottom inset from
        // the previous cell; only the right inset is added here.
        gbc.gridx++;
        gbc.insets.right = INSET;
        toolbarPanel.add(linkageButton.getComponent(), gbc);
        return toolbarPanel;
    }

    /**
     * In BorderLayout CENTER the combo box fills the full width, minus INSET on each side from the
     * empty border.
     */
    private JComponent buildInstrumentPanel() {
        JPanel instrumentPanel = uiFactory.createPanel().getComponent();
        instrumentPanel.setLayout(new BorderLayout());
        instrumentPanel.setBorder(BorderFactory.createEmptyBorder(0, INSET, 0, INSET));
        JFInstrumentComboBox instrumentComboBox = uiFactory.createInstrumentComboBox();
        mediator.setInstrumentComboBox(instrumentComboBox);
        instrumentPanel.add(instrumentComboBox.getComponent(), BorderLayout.CENTER);
        return instrumentPanel;
    }

    /**
     * A 2x1 grid stacks the two strategy radio buttons with V_GAP between them. Each is made
     * focusable so it can be reached with the keyboard.
     */
    private JComponent buildStrategyPanel() {
        JPanel strategyPanel = uiFactory.createPanel(TITLE_STRATEGY_PANEL).getComponent();
        strategyPanel.setLayout(new GridLayout(2, 1, 0, V_GAP));
        JFRadioButton limitOrdersRadioButton = uiFactory.createRadioButton(TEXT_LIMIT_ORDERS_BUTTON);
        limitOrdersRadioButton.getComponent().setFocusable(true);
        JFRadioButton stopOrdersRadioButton = uiFactory.createRadioButton(TEXT_STOP_ORDERS_BUTTON);
        stopOrdersRadioButton.getComponent().setFocusable(true);
        strategyPanel.add(limitOrdersRadioButton.getComponent());
        strategyPanel.add(stopOrdersRadioButton.getComponent());
        mediator.setLimitOrdersRadioButton(limitOrdersRadioButton);
        mediator.setStopOrdersRadioButton(stopOrdersRadioButton);
        return strategyPanel;
    }

    /**
     * The order-amount panel takes the NORTH slot. Below it, a 2x2 grid holds the multiplier label
     * and spinner in the first row, then an empty cell and the golden-ratio checkbox, so the
     * checkbox lines up under the spinner column.
     */
    private JComponent buildAmountSettingsPanel() {
        JPanel amountSettingsPanel = uiFactory.createPanel(TITLE_AMOUNT_SETTINGS_PANEL).getComponent();
        amountSettingsPanel.setLayout(new BorderLayout(0, V_GAP));
        // North
        JFOrderAmountPanel firstOrderAmountPanel = uiFactory.createOrderAmountPanel();
        // Center
        JPanel innerPanel = uiFactory.createPanel().getComponent();
        innerPanel.setLayout(new GridLayout(2, 2, H_GAP, V_GAP));
        JFLabel amountMultiplierLabel = uiFactory.createLabel(TEXT_AMOUNT_MULTIPLIER);
        JFNumberSpinner amountMultiplierSpinner = uiFactory.createNumberSpinner(1, 0.1, 10, 0.1, 3);
        // Dimension is mutable, so each widget gets its own copy; this keeps the shared static
        // SPINNER_SIZE from being changed through the object handed to a widget.
        amountMultiplierSpinner.setAllSizes(new Dimension(SPINNER_SIZE));
        JFCheckBox goldenRatioCheckBox = uiFactory.createCheckBox(TEXT_GOLDEN_RATIO);
        goldenRatioCheckBox.getComponent().setFocusable(true);
        innerPanel.add(amountMultiplierLabel.getComponent());
        innerPanel.add(amountMultiplierSpinner.getComponent());
        innerPanel.add(Box.createGlue()); // empty cell
        innerPanel.add(goldenRatioCheckBox.getComponent());
        amountSettingsPanel.add(firstOrderAmountPanel.getComponent(), BorderLayout.NORTH);
        amountSettingsPanel.add(innerPanel, BorderLayout.CENTER);
        mediator.setFirstOrderAmountPanel(firstOrderAmountPanel);
        mediator.setAmountMultiplierLabel(amountMultiplierLabel);
        mediator.setAmountMultiplierSpinner(amountMultiplierSpinner);
        mediator.setGoldenRatioCheckBox(goldenRatioCheckBox);
        return amountSettingsPanel;
    }

    /**
     * A vertical box of five parts separated by V_GAP struts: the 4x2 price grid, slippage, number
     * of sets, price step, and time limitation. Struts are used because BoxLayout has no gap
     * setting of its own.
     */
    private JComponent buildEntrySettingsPanel() {
        JPanel entrySettingsPanel = uiFactory.createPanel(TITLE_ENTRY_SETTINGS_PANEL).getComponent();
        entrySettingsPanel.setLayout(new BoxLayout(entrySettingsPanel, BoxLayout.Y_AXIS));
        // First part
        JPanel innerPanel = uiFactory.createPanel().getComponent();
        // The four grid rows are: first price label and spinner with picker; empty cell and
        // Mirror; second price label and spinner with picker; empty cell and One Cancels Other.
        innerPanel.setLayout(new GridLayout(4, 2, H_GAP, V_GAP));
        // First order price line
        JFLabel firstOrderPriceLabel = uiFactory.createLabel(TEXT_FIRST_ORDER_PRICE);
        JFPriceSpinner firstOrderPriceSpinner = uiFactory.createPriceSpinner();
        firstOrderPriceSpinner.setAllSizes(new Dimension(SPINNER_SIZE));
        JFToggleButton firstPricePickerButton = uiFactory.createToggleButton(getClass().getResource(PICKER_ICON), TOOLTIP_PRICE_PICKER);
        firstPricePickerButton.setAllSizes(new Dimension(PICKER_BUTTON_SIZE));
        JPanel firstOrderPriceSubPanel = uiFactory.createPanel().getComponent();
        // In this BorderLayout the spinner in CENTER takes the leftover width, and the 22x22
        // picker sits at EAST with a 2-pixel gap.
        firstOrderPriceSubPanel.setLayout(new BorderLayout(2, 0));
        firstOrderPriceSubPanel.add(firstOrderPriceSpinner.getComponent(), BorderLayout.CENTER);
        firstOrderPriceSubPanel.add(firstPricePickerButton.getComponent(), BorderLayout.EAST);
        // Mirror line
        JFCheckBox mirrorCheckBox = uiFactory.createCheckBox(TEXT_MIRROR);
        mirrorCheckBox.getComponent().setFocusable(true);
        // Second order price line
        JFLabel secondOrderPriceLabel = uiFactory.createLabel(TEXT_SECOND_ORDER_PRICE);
        JFPriceSpinner secondOrderPriceSpinner = uiFactory.createPriceSpinner();
        secondOrderPriceSpinner.setAllSizes(new Dimension(SPINNER_SIZE));
        // Each price row gets its own picker button object from the same icon and tooltip, so the
        // two buttons can be toggled and registered separately.
        JFToggleButton secondPricePickerButton = uiFactory.createToggleButton(getClass().getResource(PICKER_ICON), TOOLTIP_PRICE_PICKER);
        secondPricePickerButton.setAllSizes(new Dimension(PICKER_BUTTON_SIZE));
        JPanel secondOrderPriceSubPanel = uiFactory.createPanel().getComponent();
        secondOrderPriceSubPanel.setLayout(new BorderLayout(2, 0));
        secondOrderPriceSubPanel.add(secondOrderPriceSpinner.getComponent(), BorderLayout.CENTER);
        secondOrderPriceSubPanel.add(secondPricePickerButton.getComponent(), BorderLayout.EAST);
        // One Cancels Other line
        JFCheckBox oneCancelsOtherCheckBox = uiFactory.createCheckBox(TEXT_ONE_CANCELS_OTHER);
        oneCancelsOtherCheckBox.getComponent().setFocusable(true);
        // GridLayout fills its cells row by row from left to right, so this add order is what
        // places each widget in its cell; swapping two calls would misalign the labels and
        // controls.
        innerPanel.add(firstOrderPriceLabel.getComponent());
        innerPanel.add(firstOrderPriceSubPanel);
        innerPanel.add(Box.createGlue()); // empty cell
        innerPanel.add(mirrorCheckBox.getComponent());
        innerPanel.add(secondOrderPriceLabel.getComponent());
        innerPanel.add(secondOrderPriceSubPanel);
        innerPanel.add(Box.createGlue()); // empty cell
        innerPanel.add(oneCancelsOtherCheckBox.getComponent());
        // Second part
        // Number of sets line
        JPanel numberOfSetsSubPanel = uiFactory.createPanel().getComponent();
        // Each single-row 1x2 grid splits its width equally between the label and the spinner, the
        // same split as the two columns of the price grid above.
        numberOfSetsSubPanel.setLayout(new GridLayout(1, 2, H_GAP, 0));
        JFLabel numberOfSetsLabel = uiFactory.createLabel(TEXT_NUMBER_OF_SETS);
        JFNumberSpinner numberOfSetsSpinner = uiFactory.createNumberSpinner(1, 1, 20, 1);
        numberOfSetsSpinner.setAllSizes(new Dimension(SPINNER_SIZE));
        numberOfSetsSubPanel.add(numberOfSetsLabel.getComponent());
        numberOfSetsSubPanel.add(numberOfSetsSpinner.getComponent());
        // Slippage and price step lines
        JFSlippagePanel slippagePanel = uiFactory.createSlippagePanel(TEXT_MAX_SLIPPAGE);
        // The slippage panel starts disabled when the form is built.
        slippagePanel.setEnabled(false);
        JPanel priceStepSubPanel = uiFactory.createPanel().getComponent();
        priceStepSubPanel.setLayout(new GridLayout(1, 2, H_GAP, 0));
        JFLabel priceStepLabel = uiFactory.createLabel(TEXT_PRICE_STEP);
        JFNumberSpinner priceStepSpinner = uiFactory.createNumberSpinner(35, 0.1, 10000, 1, 1);
        priceStepSpinner.setAllSizes(new Dimension(SPINNER_SIZE));
        priceStepSubPanel.add(priceStepLabel.getComponent());
        priceStepSubPanel.add(priceStepSpinner.getComponent());
        // Time settings line
        JFOrderTimeLimitationPanel orderTimeLimitationPanel = uiFactory.createOrderTimeLimitationPanel();
        // First part of the panel
        entrySettingsPanel.add(innerPanel);
        // Vertical spacing
        entrySettingsPanel.add(Box.createVerticalStrut(V_GAP));
        // Second part of the panel
        entrySettingsPanel.add(slippagePanel.getComponent());
        // Vertical spacing
        entrySettingsPanel.add(Box.createVerticalStrut(V_GAP));
        // Third part
        entrySettingsPanel.add(numberOfSetsSubPanel);
        // Vertical spacing
        entrySettingsPanel.add(Box.createVerticalStrut(V_GAP));
        // Fourth part
        entrySettingsPanel.add(priceStepSubPanel);
        // Vertical spacing
        entrySettingsPanel.add(Box.createVerticalStrut(V_GAP));
        // Fifth part
        entrySettingsPanel.add(orderTimeLimitationPanel.getComponent());
        // Every widget in this section is registered, the labels included, after the whole section
        // has been laid out.
        mediator.setFirstOrderPriceLabel(firstOrderPriceLabel);
        mediator.setFirstOrderPriceSpinner(firstOrderPriceSpinner);
        mediator.setFirstPricePickerButton(firstPricePickerButton);
        mediator.setMirrorCheckBox(mirrorCheckBox);
        mediator.setSecondOrderPriceLabel(secondOrderPriceLabel);
        mediator.setSecondOrderPriceSpinner(secondOrderPriceSpinner);
        mediator.setSecondPricePickerButton(secondPricePickerButton);
        mediator.setOneCancelsOtherCheckBox(oneCancelsOtherCheckBox);
        mediator.setSlippagePanel(slippagePanel);
        mediator.setNumberOfSetsLabel(numberOfSetsLabel);
        mediator.setNumberOfSetsSpinner(numberOfSetsSpinner);
        mediator.setPriceStepLabel(priceStepLabel);
        mediator.setPriceStepSpinner(priceStepSpinner);
        mediator.setOrderTimeLimitationPanel(orderTimeLimitationPanel);
        return entrySettingsPanel;
    }

    /**
     * Only the CENTER slot is used. The 2x2 grid places each checkbox beside its spinner: stop
     * loss in the first row and take profit in the second.
     */
    private JComponent buildCloseSettingsPanel() {
        JPanel closeSettingsPanel = uiFactory.createPanel(TITLE_CLOSE_SETTINGS_PANEL).getComponent();
        closeSettingsPanel.setLayout(new BorderLayout(0, 8));
        JPanel innerPanel = uiFactory.createPanel().getComponent();
        innerPanel.setLayout(new GridLayout(2, 2, H_GAP, V_GAP));
        // SL
        JFCheckBox stopLossCheckBox = uiFactory.createCheckBox(TEXT_STOP_LOSS);
        stopLossCheckBox.getComponent().setFocusable(true);
        // Both the stop-loss and take-profit checkboxes start selected when the form is first
        // shown.
        stopLossCheckBox.getComponent().setSelected(true);
        JFNumberSpinner stopLossSpinner = uiFactory.createNumberSpinner(10, 0.1, 10000, 1, 1);
        stopLossSpinner.setAllSizes(new Dimension(SPINNER_SIZE));
        // TP
        JFCheckBox takeProfitCheckBox = uiFactory.createCheckBox(TEXT_TAKE_PROFIT);
        takeProfitCheckBox.getComponent().setFocusable(true);
        takeProfitCheckBox.getComponent().setSelected(true);
        JFNumberSpinner takeProfitSpinner = uiFactory.createNumberSpinner(10, 0.1, 10000, 1, 1);
        takeProfitSpinner.setAllSizes(new Dimension(SPINNER_SIZE));
        innerPanel.add(stopLossCheckBox.getComponent());
        innerPanel.add(stopLossSpinner.getComponent());
        innerPanel.add(takeProfitCheckBox.getComponent());
        innerPanel.add(takeProfitSpinner.getComponent());
        closeSettingsPanel.add(innerPanel, BorderLayout.CENTER);
        mediator.setStopLossCheckBox(stopLossCheckBox);
        mediator.setStopLossSpinner(stopLossSpinner);
        mediator.setTakeProfitCheckBox(takeProfitCheckBox);
        mediator.setTakeProfitSpinner(takeProfitSpinner);
        return closeSettingsPanel;
    }

    /**
     * Two labels side by side in equal halves, each sized like a spinner; here they show only
     * their fixed prefix text.
     */
    private JComponent buildResultsPanel() {
        JPanel resultsPanel = uiFactory.createPanel(TITLE_RESULTS_PANEL).getComponent();
        resultsPanel.setLayout(new GridLayout(1, 2, H_GAP, 0));
        JFLabel maxProfitLabel = uiFactory.createLabel(TEXT_MAX_PROFIT);
        maxProfitLabel.setAllSizes(new Dimension(SPINNER_SIZE));
        JFLabel maxLossLabel = uiFactory.createLabel(TEXT_MAX_LOSS);
        maxLossLabel.setAllSizes(new Dimension(SPINNER_SIZE));
        resultsPanel.add(maxProfitLabel.getComponent());
        resultsPanel.add(maxLossLabel.getComponent());
        mediator.setMaxProfitLabel(maxProfitLabel);
        mediator.setMaxLossLabel(maxLossLabel);
        return resultsPanel;
    }

    /**
     * The comments label and text field share a 1x2 grid in CENTER with 10-pixel side padding and
     * INSET below it. The submit button in SOUTH stretches across the full width, inside the outer
     * INSET border.
     */
    private JComponent buildBottomPanel() {
        JPanel bottomPanel = uiFactory.createPanel().getComponent();
        bottomPanel.setLayout(new BorderLayout());
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, INSET, 0, INSET));
        // Center
        JPanel innerPanel = uiFactory.createPanel().getComponent();
        innerPanel.setLayout(new GridLayout(1, 2, H_GAP, 0));
        innerPanel.setBorder(BorderFactory.createEmptyBorder(0, 10, INSET, 10));
        JFLabel commentsLabel = uiFactory.createLabel(TEXT_COMMENTS);
        JFTextField commentsTextField = uiFactory.createTextField();
        innerPanel.add(commentsLabel.getComponent());
        innerPanel.add(commentsTextField.getComponent());
        // South
        JFButton submitButton = uiFactory.createButton(TEXT_SUBMIT_BUTTON, JFButton.ButtonType.GREEN);
        bottomPanel.add(innerPanel, BorderLayout.CENTER);
        bottomPanel.add(submitButton.getComponent(), BorderLayout.SOUTH);
        mediator.setCommentsLabel(commentsLabel);
        mediator.setCommentsTextField(commentsTextField);
        mediator.setSubmitButton(submitButton);
        return bottomPanel;
    }

}
