/*
 * Builds the Swing form for an order-grid plugin as a scrollable vertical stack of sections: a
 * toolbar with presets and two toggle buttons, an instrument selector, strategy choice, amount,
 * entry and close settings, estimated results, and a comments row with a submit button. Each
 * private build method creates its widgets through the UIFactory taken from the mediator's
 * context, lays them out, and passes every JF widget it creates to the matching mediator setter.
 * The builder keeps no widget references itself and attaches no listeners, so the mediator holds
 * the widgets once build returns.
 */
package com.dalralix.dds2.greed.gui.plugins.ordergrid;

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
import javax.swing.JScrollPane;

/**
 * Turns the mediator's context into a component tree and registers the created widgets back on the
 * same mediator.
 */
class OrderGridPluginBuilder {

    private static final String TOOLTIP_VISUAL_PREVIEW = "Visual Preview";
    private static final String TOOLTIP_LINK_WITH_OTHER_PANELS = "Link with other panels";

    private static final String TITLE_STRATEGY_PANEL = "Strategy";
    private static final String TEXT_LIMIT_ORDERS_BUTTON = "Comeback (Limit orders)";
    private static final String TEXT_STOP_ORDERS_BUTTON = "Breakthrough (Stop orders)";

    private static final String TITLE_AMOUNT_SETTINGS_PANEL = "Amount Settings";
    private static final String TEXT_NUMBER_OF_ORDERS = "Number of orders:";
    private static final String TEXT_AMOUNT_MULTIPLIER = "Amount multiplier:";
    private static final String TEXT_GOLDEN_RATIO = "Golden ratio";

    private static final String TITLE_ENTRY_SETTINGS_PANEL = "Entry Settings";
    private static final String TEXT_FIRST_ORDER_PRICE = "First order price:";
    private static final String TOOTIP_PRICE_PICKER = "Pick price from the chart";
    private static final String TEXT_MAX_SLIPPAGE = "Max slippage:";
    private static final String TEXT_PRICE_STEP = "Price step (points):";

    private static final String TITLE_CLOSE_SETTINGS_PANEL = "Close Settings";
    private static final String TEXT_STOP_LOSS = "Stop Loss (points)";
    private static final String TEXT_TAKE_PROFIT = "Take Profit (points)";
    private static final String TEXT_PLACE_ALL_AT_FARTHEST = "Place all at the level of the farthest";

    private static final String TITLE_RESULTS_PANEL = "Estimated results";
    private static final String TEXT_MAX_PROFIT = "Max profit:";
    private static final String TEXT_MAX_LOSS = "Max loss:";

    private static final String TEXT_COMMENTS = "Add comments";

    private static final String TEXT_SUBMIT_BUTTON = "Submit";

    private static final String ICONS_PATH = "/rc/icons/";

    private static final String PREVIEW_ICON = ICONS_PATH + "preview.png";
    private static final String LINKAGE_ICON = ICONS_PATH + "linkage.png";
    private static final String PICKER_ICON = ICONS_PATH + "picker.png";

    /**
     * Common row height. It sets the height of the spinner size and both sides of the square
     * price-picker button (22 x 22), so rows line up across sections.
     */
    private static final int ROW_HEIGHT = 22;
    /**
     * Each use wraps this in new Dimension(SPINNER_SIZE). Dimension is mutable, so each widget
     * gets its own copy and a size change on one widget cannot alter this shared constant.
     */
    private static final Dimension SPINNER_SIZE = new Dimension(50, ROW_HEIGHT);
    private static final int INSET = 5;
    private static final int H_GAP = 5;
    private static final int V_GAP = 3;

    private final OrderGridPluginMediator mediator;
    private final UIFactory uiFactory;

    /**
     * The factory is read once here, so the mediator must already return a context with a
     * UIFactory when the builder is created.
     */
    OrderGridPluginBuilder(OrderGridPluginMediator mediator) {
        this.mediator = mediator;
        this.uiFactory = mediator.getContext().getUIFactory();
    }

    /**
     * Builds all eight sections first, then adds them in a fixed order. The add order alone
     * decides their top-to-bottom position in the Y_AXIS BoxLayout. Returns a scroll pane, so the
     * caller embeds the result rather than the content panel.
     */
    public JComponent build() {
        JPanel contentPanel = uiFactory.createPanel().getComponent();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        // Only top and bottom padding of 5 px here. Sections that need side padding set it on
        // their own border.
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

        // Without this wrapper, a viewport taller than the content would let the layout stretch
        // the sections. Putting the content in row 0 and glue in row 1 keeps the form at the top
        // at its preferred height.
        JPanel wrapperPanel = uiFactory.createPanel().getComponent();
        wrapperPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.CENTER;
        // weightx 1 with fill BOTH stretches the content to the full viewport width. Its weighty
        // stays 0, so it takes no extra height.
        gbc.weightx = 1;
        wrapperPanel.add(contentPanel, gbc);
        // The same constraints object is reused. GridBagLayout copies the constraints on add, so
        // changing gridy and weighty now does not affect the content cell. Only the glue gets
        // weighty 1 and so takes all the spare vertical space.
        gbc.gridy = 1;
        gbc.weighty = 1;
        wrapperPanel.add(Box.createGlue(), gbc);

        // The horizontal scrollbar is never shown, so the form must fit the viewport width. Only
        // vertical overflow scrolls.
        JScrollPane scrollPane = uiFactory.createScrollPane(wrapperPanel,
                                                            JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                                                            JScrollPane.HORIZONTAL_SCROLLBAR_NEVER).getComponent();
        return scrollPane;
    }

    /**
     * Lays out one GridBag row. The presets panel takes all extra width, and the two toggle
     * buttons keep their natural size at the right.
     */
    private JComponent buildToolbarPanel() {
        JPanel toolbarPanel = uiFactory.createPanel().getComponent();
        toolbarPanel.setLayout(new GridBagLayout());
        // The presets panel gets the context, widget and plugin from the mediator, so those must
        // be available before build is called.
        JFPresetsPanel presetsPanel = uiFactory.createPresetsPanel(mediator.getContext(), mediator.getWidget(),
                                                                   mediator.getPlugin());
        mediator.setPresetsPanel(presetsPanel);

        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        // Column 0 is the only cell with horizontal weight. When the toolbar widens, the presets
        // panel grows and the buttons stay pushed to the east.
        gbc.weightx = 1;
        gbc.insets.left = INSET;
        gbc.insets.bottom = INSET;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;
        toolbarPanel.add(presetsPanel.getComponent(), gbc);
        // getResource with a path starting with "/" resolves from the classpath root. It returns
        // null if the icon resource is not packaged.
        JFToggleButton visualPreviewButton =
                uiFactory.createToggleButton(getClass().getResource(PREVIEW_ICON),
                                             TOOLTIP_VISUAL_PREVIEW);
        mediator.setVisualPreviewButton(visualPreviewButton);

        // gbc and its insets object are reused. Since GridBagLayout copies constraints on add,
        // each field changed here affects only the following buttons. The bottom inset stays 5 px,
        // keeping all three toolbar cells level.
        gbc.gridx++;
        gbc.weightx = 0;
        gbc.insets.left = 0;
        gbc.insets.bottom = INSET;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.EAST;
        toolbarPanel.add(visualPreviewButton.getComponent(), gbc);

        JFToggleButton linkageButton = uiFactory.createToggleButton(getClass().getResource(LINKAGE_ICON),
                                                                    TOOLTIP_LINK_WITH_OTHER_PANELS);
        mediator.setLinkageButton(linkageButton);
        gbc.gridx++;
        // Only the last column (gridx 2) gets a right inset, so the row ends 5 px from the edge
        // while the two buttons sit next to each other.
        gbc.insets.right = INSET;
        toolbarPanel.add(linkageButton.getComponent(), gbc);
        return toolbarPanel;
    }

    private JComponent buildInstrumentPanel() {
        JPanel instrumentPanel = uiFactory.createPanel().getComponent();
        instrumentPanel.setLayout(new BorderLayout());
        // The empty border gives a 5 px margin on the left and right, and CENTER lets the combo
        // box fill the remaining width.
        instrumentPanel.setBorder(BorderFactory.createEmptyBorder(0, INSET, 0, INSET));

        JFInstrumentComboBox instrumentComboBox = uiFactory.createInstrumentComboBox();
        mediator.setInstrumentComboBox(instrumentComboBox);
        instrumentPanel.add(instrumentComboBox.getComponent(), BorderLayout.CENTER);

        return instrumentPanel;
    }

    private JComponent buildStrategyPanel() {
        JPanel strategyPanel = uiFactory.createPanel(TITLE_STRATEGY_PANEL).getComponent();
        // GridLayout makes both rows equal height with a 3 px gap, one radio button per row.
        strategyPanel.setLayout(new GridLayout(2, 1, 0, V_GAP));
        JFRadioButton limitOrdersRadioButton = uiFactory.createRadioButton(TEXT_LIMIT_ORDERS_BUTTON);
        // Focus is turned on explicitly for each factory-made radio button so it can be reached by
        // keyboard.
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
     * A BorderLayout puts the factory's order amount panel on top and a 2 x 2 grid under it, with
     * a 3 px vertical gap between them.
     */
    private JComponent buildAmountSettingsPanel() {
        JPanel amountSettingsPanel = uiFactory.createPanel(TITLE_AMOUNT_SETTINGS_PANEL).getComponent();
        amountSettingsPanel.setLayout(new BorderLayout(0, V_GAP));

        JFOrderAmountPanel firstOrderAmountPanel = uiFactory.createOrderAmountPanel();

        JPanel innerPanel = uiFactory.createPanel().getComponent();
        innerPanel.setLayout(new GridLayout(2, 2, H_GAP, V_GAP));

        JFLabel amountMultiplierLabel = uiFactory.createLabel(TEXT_AMOUNT_MULTIPLIER);
        // Multiplier spinner. These five arguments go to a different factory overload than the
        // four-argument one used for the number of orders.
        JFNumberSpinner amountMultiplierSpinner = uiFactory.createNumberSpinner(1,
                                                                                0.1,
                                                                                10,
                                                                                0.1,
                                                                                3);
        amountMultiplierSpinner.setAllSizes(new Dimension(SPINNER_SIZE));
        JFCheckBox goldenRatioCheckBox = uiFactory.createCheckBox(TEXT_GOLDEN_RATIO);
        goldenRatioCheckBox.getComponent().setFocusable(true);

        innerPanel.add(amountMultiplierLabel.getComponent());
        innerPanel.add(amountMultiplierSpinner.getComponent());
        // GridLayout fills cells row by row. This glue takes the lower-left cell, so the golden
        // ratio checkbox lands in the right column under the spinner instead of under the label.
        innerPanel.add(Box.createGlue());
        innerPanel.add(goldenRatioCheckBox.getComponent());

        amountSettingsPanel.add(firstOrderAmountPanel.getComponent(), BorderLayout.NORTH);
        amountSettingsPanel.add(innerPanel, BorderLayout.CENTER);

        // Registration happens after layout, but the setters only receive references. Their order
        // relative to the add calls does not change the layout.
        mediator.setFirstOrderAmountPanel(firstOrderAmountPanel);
        mediator.setAmountMultiplierLabel(amountMultiplierLabel);
        mediator.setAmountMultiplierSpinner(amountMultiplierSpinner);
        mediator.setGoldenRatioCheckBox(goldenRatioCheckBox);
        return amountSettingsPanel;
    }

    /**
     * Stacks four parts vertically: a 2 x 2 grid, the slippage panel, the price step row and the
     * order time limitation panel, with 3 px struts between them.
     */
    private JComponent buildEntrySettingsPanel() {
        JPanel entrySettingsPanel = uiFactory.createPanel(TITLE_ENTRY_SETTINGS_PANEL).getComponent();
        entrySettingsPanel.setLayout(new BoxLayout(entrySettingsPanel, BoxLayout.Y_AXIS));

        JPanel innerPanel = uiFactory.createPanel().getComponent();
        innerPanel.setLayout(new GridLayout(2, 2, H_GAP, V_GAP));

        JFLabel numberOfOrdersLabel = uiFactory.createLabel(TEXT_NUMBER_OF_ORDERS);
        JFNumberSpinner numberOfOrdersSpinner = uiFactory.createNumberSpinner(1, 1, 20, 1);
        numberOfOrdersSpinner.setAllSizes(new Dimension(SPINNER_SIZE));
        JFLabel firstOrderPriceLabel = uiFactory.createLabel(TEXT_FIRST_ORDER_PRICE);
        JFPriceSpinner firstOrderPriceSpinner = uiFactory.createPriceSpinner();
        firstOrderPriceSpinner.setAllSizes(new Dimension(SPINNER_SIZE));
        // The picker button is sized to a 22 x 22 square so it matches the spinner row height
        // beside it.
        JFToggleButton pricePickerButton = uiFactory.createToggleButton(getClass().getResource(PICKER_ICON),
                                                                        TOOTIP_PRICE_PICKER);
        pricePickerButton.setAllSizes(new Dimension(ROW_HEIGHT, ROW_HEIGHT));

        JPanel firstOrderPriceSubPanel = uiFactory.createPanel().getComponent();
        // In the sub-panel, the spinner takes the CENTER and the picker sits EAST with a 2 px gap.
        // The pair fills one grid cell, so the button does not get a full column to itself.
        firstOrderPriceSubPanel.setLayout(new BorderLayout(2, 0));
        firstOrderPriceSubPanel.add(firstOrderPriceSpinner.getComponent(), BorderLayout.CENTER);
        firstOrderPriceSubPanel.add(pricePickerButton.getComponent(), BorderLayout.EAST);

        // Adding in row-major order pairs each label with its control: the number of orders on the
        // first row and the first order price on the second.
        innerPanel.add(numberOfOrdersLabel.getComponent());
        innerPanel.add(numberOfOrdersSpinner.getComponent());
        innerPanel.add(firstOrderPriceLabel.getComponent());
        innerPanel.add(firstOrderPriceSubPanel);

        JFSlippagePanel slippagePanel = uiFactory.createSlippagePanel(TEXT_MAX_SLIPPAGE);
        // The slippage panel starts disabled. Nothing in this builder enables it again.
        slippagePanel.setEnabled(false);

        JPanel priceStepSubPanel = uiFactory.createPanel().getComponent();
        // The price step label and spinner share one row as two equal-width cells. The row lies
        // outside the 2 x 2 grid because the slippage panel sits between them.
        priceStepSubPanel.setLayout(new GridLayout(1, 2, H_GAP, 0));

        JFLabel priceStepLabel = uiFactory.createLabel(TEXT_PRICE_STEP);
        JFNumberSpinner priceStepSpinner = uiFactory.createNumberSpinner(35, 0.1, 10000, 1, 1);
        priceStepSpinner.setAllSizes(new Dimension(SPINNER_SIZE));
        priceStepSubPanel.add(priceStepLabel.getComponent());
        priceStepSubPanel.add(priceStepSpinner.getComponent());

        JFOrderTimeLimitationPanel orderTimeLimitationPanel =
                uiFactory.createOrderTimeLimitationPanel();

        entrySettingsPanel.add(innerPanel);
        // These 3 px struts match the grids' vertical gap, so spacing stays even between stacked
        // parts.
        entrySettingsPanel.add(Box.createVerticalStrut(V_GAP));
        entrySettingsPanel.add(slippagePanel.getComponent());
        entrySettingsPanel.add(Box.createVerticalStrut(V_GAP));
        entrySettingsPanel.add(priceStepSubPanel);
        entrySettingsPanel.add(Box.createVerticalStrut(V_GAP));
        entrySettingsPanel.add(orderTimeLimitationPanel.getComponent());

        mediator.setNumberOfOrdersLabel(numberOfOrdersLabel);
        mediator.setNumberOfOrdersSpinner(numberOfOrdersSpinner);
        mediator.setFirstOrderPriceLabel(firstOrderPriceLabel);
        mediator.setFirstOrderPriceSpinner(firstOrderPriceSpinner);
        mediator.setPricePickerButton(pricePickerButton);
        mediator.setSlippagePanel(slippagePanel);
        mediator.setPriceStepLabel(priceStepLabel);
        mediator.setPriceStepSpinner(priceStepSpinner);
        mediator.setOrderTimeLimitationPanel(orderTimeLimitationPanel);
        return entrySettingsPanel;
    }

    private JComponent buildCloseSettingsPanel() {
        JPanel closeSettingsPanel = uiFactory.createPanel(TITLE_CLOSE_SETTINGS_PANEL).getComponent();
        // The 8 px vertical gap separates the stop-loss/take-profit grid from the farthest-level
        // checkbox below it.
        closeSettingsPanel.setLayout(new BorderLayout(0, 8));

        JPanel innerPanel = uiFactory.createPanel().getComponent();
        innerPanel.setLayout(new GridLayout(2, 2, H_GAP, V_GAP));

        JFCheckBox stopLossCheckBox = uiFactory.createCheckBox(TEXT_STOP_LOSS);
        stopLossCheckBox.getComponent().setFocusable(true);
        // Both stop loss and take profit start checked, while the farthest-level checkbox keeps
        // its default state.
        stopLossCheckBox.getComponent().setSelected(true);
        // Stop loss and take profit spinners use the same factory arguments.
        JFNumberSpinner stopLossSpinner = uiFactory.createNumberSpinner(10, 0.1, 10000, 1, 1);
        stopLossSpinner.setAllSizes(new Dimension(SPINNER_SIZE));
        JFCheckBox takeProfitCheckBox = uiFactory.createCheckBox(TEXT_TAKE_PROFIT);
        takeProfitCheckBox.getComponent().setFocusable(true);
        takeProfitCheckBox.getComponent().setSelected(true);
        JFNumberSpinner takeProfitSpinner = uiFactory.createNumberSpinner(10, 0.1, 10000, 1, 1);
        takeProfitSpinner.setAllSizes(new Dimension(SPINNER_SIZE));
        JFCheckBox placeAllAtFarthestCheckBox = uiFactory.createCheckBox(TEXT_PLACE_ALL_AT_FARTHEST);
        placeAllAtFarthestCheckBox.getComponent().setFocusable(true);

        // Row-major order puts each checkbox directly left of its spinner, so one checkbox pairs
        // with one value.
        innerPanel.add(stopLossCheckBox.getComponent());
        innerPanel.add(stopLossSpinner.getComponent());
        innerPanel.add(takeProfitCheckBox.getComponent());
        innerPanel.add(takeProfitSpinner.getComponent());

        closeSettingsPanel.add(innerPanel, BorderLayout.CENTER);
        closeSettingsPanel.add(placeAllAtFarthestCheckBox.getComponent(), BorderLayout.SOUTH);

        mediator.setStopLossCheckBox(stopLossCheckBox);
        mediator.setStopLossSpinner(stopLossSpinner);
        mediator.setTakeProfitCheckBox(takeProfitCheckBox);
        mediator.setTakeProfitSpinner(takeProfitSpinner);
        mediator.setPlaceAllAtFarthestCheckBox(placeAllAtFarthestCheckBox);
        return closeSettingsPanel;
    }

    private JComponent buildResultsPanel() {
        JPanel resultsPanel = uiFactory.createPanel(TITLE_RESULTS_PANEL).getComponent();
        // One row of two equal cells, max profit on the left and max loss on the right, with a 5
        // px gap.
        resultsPanel.setLayout(new GridLayout(1, 2, H_GAP, 0));

        JFLabel maxProfitLabel = uiFactory.createLabel(TEXT_MAX_PROFIT);
        // The labels get the same 50 x 22 size as the spinners so this row's height matches the
        // other rows.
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
     * The comments row is nested inside two empty borders. The outer one is 5 px on each side and
     * the inner one 10 px on each side, so the row sits 15 px in from the panel edges and 5 px
     * above the button. The submit button at SOUTH is inset only 5 px.
     */
    private JComponent buildBottomPanel() {
        JPanel bottomPanel = uiFactory.createPanel().getComponent();
        bottomPanel.setLayout(new BorderLayout());
        bottomPanel.setBorder(BorderFactory.createEmptyBorder(0, INSET, 0, INSET));

        JPanel innerPanel = uiFactory.createPanel().getComponent();
        // GridLayout gives the comments label and text field the same width.
        innerPanel.setLayout(new GridLayout(1, 2, H_GAP, 0));
        innerPanel.setBorder(BorderFactory.createEmptyBorder(0, 2 * INSET, INSET, 2 * INSET));

        JFLabel commentsLabel = uiFactory.createLabel(TEXT_COMMENTS);
        JFTextField commentsTextField = uiFactory.createTextField();

        // The submit button uses the factory's GREEN button type and takes the full width at the
        // bottom of the form.
        JFButton submitButton = uiFactory.createButton(TEXT_SUBMIT_BUTTON,
                                                       JFButton.ButtonType.GREEN);

        innerPanel.add(commentsLabel.getComponent());
        innerPanel.add(commentsTextField.getComponent());

        bottomPanel.add(innerPanel, BorderLayout.CENTER);
        bottomPanel.add(submitButton.getComponent(), BorderLayout.SOUTH);

        mediator.setCommentsLabel(commentsLabel);
        mediator.setCommentsTextField(commentsTextField);
        mediator.setSubmitButton(submitButton);
        return bottomPanel;
    }

}
