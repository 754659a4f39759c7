/*
 * Builds the Swing form used to edit a conditional order. It stacks these rows: instrument
 * selection, tick buttons, amount, conditional price rows, time limitation, and submit/cancel
 * buttons. Each build step creates its components and hands them to the mediator through setters.
 * The private steps and buildAmountPanel cast the mediator to EditOrderPanelMediator, so build
 * needs that type or it fails with a ClassCastException. Initial values and choices come from the
 * mediator's init getters (instrument, stop order type, side, execution timeout), so those must be
 * ready before build is called.
 */
package com.dalralix.dds2.greed.gui.component.dialog.order.editorder;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.PriceSpinner;
import com.dalralix.dds2.greed.gui.component.PriceSpinnerModel;
import com.dalralix.dds2.greed.gui.component.dialog.components.OrderTimeLimitationPanel;
import com.dalralix.dds2.greed.gui.component.orders.calculator.AmountCalculatorWindow;
import com.dalralix.dds2.greed.gui.component.orders.calculator.IAmountCalculatorPanelCallbackProvider;
import com.dalralix.dds2.greed.gui.component.quoter.ConditionalOrderTickButton;
import com.dalralix.dds2.greed.gui.component.quoter.TickButton;
import com.dalralix.dds2.greed.gui.component.widget.market.builder.AbstractMarketBuilder;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountLabelCardPanel;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountTextField;
import com.dalralix.dds2.greed.gui.util.spinners.AmountJSpinner;
import com.dalralix.dds2.greed.gui.util.spinners.AmountSpinnerComboBox;
import com.dalralix.dds2.greed.gui.util.spinners.SlippageJSpinner;
import com.dalralix.dds2.greed.gui.util.spinners.TrailingStepJSpinner;
import com.dalralix.dds2.greed.model.StopOrderType;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.button.CommonTransparentButton;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.components.combobox.CommonComboboxCellRenderer;
import com.dalralix.ui.components.combobox.WidePopupComboBox;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableCheckBox;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.math.BigDecimal;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Subclass of the market builder that overrides three of its hooks (tick button creation,
 * instrument selection and amount panel) and adds its own conditional, time limitation and button
 * rows.
 */
public class EditOrderPanelBuilder extends AbstractMarketBuilder {

    /**
     * @see AbstractMarketBuilder#build(AbstractMarketMediator)
     */
    @Override
    public JComponent build(AbstractMarketMediator mediator) {
        // Vertical box that shows the sections top to bottom in the order they are added below,
        // with 3 px struts around the tick buttons and the button row.
        JComponent contentPanel = new TransparentPanel();
        contentPanel.setLayout(new BoxLayout(contentPanel, BoxLayout.Y_AXIS));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 5, 0));

        JComponent instrumentSelectionPanel = buildInstrumentSelectionPanel(mediator);
        instrumentSelectionPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        JComponent tickButtonsPanel = buildTickButtonsPanel(mediator);
        tickButtonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        JComponent amountPanel = buildAmountPanel(mediator);
        amountPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        JComponent conditionalsPanel = buildConditionalsPanel(mediator);
        conditionalsPanel.setBorder(BorderFactory.createEmptyBorder(0, 1, 0, 5));

        JComponent timeLimitationPanel = buildTimeLimitationPanel(mediator);
        timeLimitationPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        JComponent buttonsPanel = buildButtonsPanel(mediator);
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 4));

        contentPanel.add(instrumentSelectionPanel);
        contentPanel.add(Box.createVerticalStrut(3));
        contentPanel.add(tickButtonsPanel);
        contentPanel.add(amountPanel);
        contentPanel.add(conditionalsPanel);
        contentPanel.add(timeLimitationPanel);
        contentPanel.add(Box.createVerticalStrut(3));
        contentPanel.add(buttonsPanel);

        // The wrapper's GridBag keeps the content at its natural height at the top; any extra
        // vertical space goes to the glue row below it.
        JComponent mainWrapperPanel = new TransparentPanel();
        mainWrapperPanel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.weightx = 1.0;
        gbc.insets.left = 0;
        gbc.insets.right = 0;

        // The content cell keeps the default weighty of 0, so it gets no extra height; weightx 1.0
        // with fill BOTH stretches it to the full width.
        mainWrapperPanel.add(contentPanel, gbc);

        // The same constraints object is reused, so fill BOTH and LINE_START carry over; only the
        // row and the weights change for the glue cell.
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;

        mainWrapperPanel.add(Box.createGlue(), gbc);

        return mainWrapperPanel;
    }

    private JComponent buildButtonsPanel(AbstractMarketMediator abstractMediator) {
        // The cast is unchecked and throws ClassCastException for any other mediator type.
        EditOrderPanelMediator mediator = (EditOrderPanelMediator) abstractMediator;

        JComponent contentPanel = new TransparentPanel();
        contentPanel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        CommonButton submitButton = new CommonButton("button.submit", CommonButton.ButtonType.GREEN);
        CommonButton cancelButton = new CommonButton("button.cancel", CommonButton.ButtonType.RED);

        // Both buttons get horizontal weight 1.0 in columns 0 and 2 and the 2 px strut in column 1
        // gets 0.0, so extra width is split evenly between the buttons.
        GridBagLayoutHelper.add(0, 0, 1.0, 1.0, 1, 1, 0, 0, 0, 0, GridBagConstraints.BOTH,
            GridBagConstraints.CENTER, gbc, contentPanel, submitButton);
        GridBagLayoutHelper
            .add(1, 0, 0.0, 1.0, 1, 1, 0, 0, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER, gbc, contentPanel,
                Box.createHorizontalStrut(2));
        GridBagLayoutHelper.add(2, 0, 1.0, 1.0, 1, 1, 0, 0, 0, 0, GridBagConstraints.BOTH, GridBagConstraints.CENTER, gbc, contentPanel,
            cancelButton);

        // No listeners are attached here; the mediator only receives the two buttons.
        mediator.setSubmitButton(submitButton);
        mediator.setCancelButton(cancelButton);

        // Giving both buttons the same 124 by 22 size keeps the row symmetric next to their equal
        // weights.
        submitButton.setAllSizes(new Dimension(124, 22));
        cancelButton.setAllSizes(new Dimension(124, 22));

        return contentPanel;
    }

    /**
     * @see com.dalralix.dds2.greed.gui.component.widget.market.builder.AbstractMarketBuilder#createTickButton(com.dalralix.dds3.transport.msg.types.OrderSide, com.dalralix.api.Instrument)
     */
    @Override
    protected TickButton createTickButton(OrderSide orderSide, Instrument instrument) {
        // Tick buttons in this form are conditional order tick buttons that take the global
        // instrument tradability state manager from GreedContext.
        return new ConditionalOrderTickButton(orderSide, instrument, GreedContext.getInstrumentTradabilityStateManager());
    }

    /**
     * @see com.dalralix.dds2.greed.gui.component.widget.market.builder.AbstractMarketBuilder#buildInstrumentSelectionPanel(com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator)
     */
    @Override
    protected JComponent buildInstrumentSelectionPanel(AbstractMarketMediator mediator) {
        // The base panel is reused as is; only the currency pair combo is disabled afterwards, so
        // the user cannot pick a different instrument here.
        JComponent panel = super.buildInstrumentSelectionPanel(mediator);
        mediator.getCurrencyPairComboBox().setEnabled(false);
        return panel;
    }

    private JComponent buildTimeLimitationPanel(AbstractMarketMediator abstractMediator) {
        EditOrderPanelMediator mediator = (EditOrderPanelMediator) abstractMediator;

        JComponent contentPanel = new TransparentPanel();
        contentPanel.setLayout(new BorderLayout());

        // The time limitation panel starts from the mediator's initial execution timeout in
        // milliseconds and the instrument type; the last two constructor arguments are passed as
        // null.
        OrderTimeLimitationPanel limitationPanel = new OrderTimeLimitationPanel(mediator.getParent(),
            InstrumentsType.getType(mediator.getInitInstrument()), mediator.getInitExecTimeoutInMillis(), null, null);

        mediator.setLimitationPanel(limitationPanel);

        contentPanel.add(limitationPanel, BorderLayout.CENTER);

        return contentPanel;
    }

    private JComponent buildConditionalsPanel(AbstractMarketMediator abstractMediator) {

        EditOrderPanelMediator mediator = (EditOrderPanelMediator) abstractMediator;
        // Settings storage supplies the default slippage switch and the saved trailing step below.
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);

        JComponent commonPanel = new TransparentPanel();
        commonPanel.setLayout(new BorderLayout());

        JComponent contentPanel = new TransparentPanel();
        contentPanel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        // Every row has three cells: a check box in column 0, a combo or spinner in column 1 and a
        // price field in column 2. gridy is incremented only when the column 2 cell is placed.
        double weightx = 0.0;
        double weighty = 0.0;
        int gridy = 0;

        // The entry check box is always selected and disabled, so the entry condition is shown as
        // fixed. Its label key depends on the initial stop order type.
        JLocalizableCheckBox entryCheckBox = new JLocalizableCheckBox(getEntryNameKey(mediator));
        entryCheckBox.setSelected(true);
        entryCheckBox.setEnabled(false);
        entryCheckBox.setBorder(BorderFactory.createEmptyBorder());
        mediator.setEntryCheckBox(entryCheckBox);

        GridBagLayoutHelper.add(0, gridy, 1.0, weighty, 1, 1, 0, 3, 3, 0, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST, gbc, contentPanel, entryCheckBox);

        // Items are localization keys, so the popup width is measured on the translated text plus
        // 10 px. The popup can then be wider than the fixed 63 px closed box.
        CommonComboBox<String> entryComboBox = new WidePopupComboBox<String>(getComboBoxArrayForEntry(mediator)) {
            @Override
            public int getItemWidth(Object item) {
                return getFontMetrics(getFont()).stringWidth(LocalizationManager.getText((String) item)) + 10;
            }
        };
        entryComboBox.setRenderer(new CommonComboboxCellRenderer<String>() {

            @Override
            public Component getListCellRendererComponent(
                JList<? extends String> list, String key, int index, boolean isSelected, boolean cellHasFocus) {

                // Swing passes index -1 when it renders the selected value in the closed box. Only
                // in that case is a short label used; popup rows show the full text of the key.
                Component c = super.getListCellRendererComponent(list, key, index, isSelected, cellHasFocus);
                JLabel label = (JLabel) c;

                if (index == -1) {
                    switch (key) {
                        // Example: a selected "SD_B_L" shows the text of "L_BL" in the closed box,
                        // while its popup row shows the text of "SD_B_L" itself.
                        case "SD_MK":
                            label.setText(LocalizationManager.getText("L_MK"));
                            break;
                        
                        case "SD_B_L":
                            label.setText(LocalizationManager.getText("L_BL"));
                            break;
                        case "SD_A_L":
                            label.setText(LocalizationManager.getText("L_AL"));
                            break;
                        case "SD_B_E":
                            label.setText(LocalizationManager.getText("L_BE"));
                            break;
                        case "SD_B_E_MIT":
                            label.setText(LocalizationManager.getText("L_BES"));
                            break;

                        case "SD_A_G":
                            label.setText(LocalizationManager.getText("L_AG"));
                            break;
                        case "SD_B_G":
                            label.setText(LocalizationManager.getText("L_BG"));
                            break;
                        case "SD_A_E":
                            label.setText(LocalizationManager.getText("L_AE"));
                            break;
                        case "SD_A_E_MIT":
                            label.setText(LocalizationManager.getText("L_AES"));
                            break;

                        // Any key without a short form, such as the fallback item from
                        // getComboBoxArrayForEntry, shows the "DOTS" text when selected.
                        default:
                            label.setText(LocalizationManager.getText("DOTS"));
                            break;
                    }
                } else {
                    label.setText(LocalizationManager.getText(key));
                }

                return c;
            }
        });
        mediator.setEntryComboBox(entryComboBox);

        GridBagLayoutHelper.add(1, gridy, weightx, weighty, 1, 1, 0, 3, 3, 0, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.CENTER, gbc, contentPanel, entryComboBox);

        // The entry price spinner is editable from the start and sized to 7 columns to match the
        // slippage result field below it.
        PriceSpinner entryPriceField = new PriceSpinner(new PriceSpinnerModel());
        entryPriceField.setEnabled(true);
        entryPriceField.setHorizontalAlignment(SwingConstants.RIGHT);
        entryPriceField.getEditor().setColumns(7);
        mediator.setEntryPriceField(entryPriceField);

        // Post-increment places this cell on the current row and then advances to the next row.
        // Its weighty 1.0 is the only vertical weight in this row.
        GridBagLayoutHelper.add(2, gridy++, 0.0, 1.0, 1, 1, 0, 3, 0, 0, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.CENTER, gbc, contentPanel, entryPriceField);

        // Slippage starts unchecked and its spinner starts disabled; nothing in this builder
        // enables them.
        JLocalizableCheckBox slippageCheckBox = new JLocalizableCheckBox("check.slippage");
        slippageCheckBox.setSelected(false);
        slippageCheckBox.setOpaque(false);
        slippageCheckBox.setBorder(BorderFactory.createEmptyBorder());
        mediator.setSlippageCheckBox(slippageCheckBox);

        GridBagLayoutHelper.add(0, gridy, 1.0, 0.0, 1, 1, 0, 3, 3, 0, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.LINE_START, gbc, contentPanel, slippageCheckBox);

        SlippageJSpinner slippageSpinner = new SlippageJSpinner(InstrumentsType.getType(mediator.getInitInstrument()));
        slippageSpinner.setEnabled(false);
        slippageSpinner.setHorizontalAlignment(SwingConstants.RIGHT);
        // When the stored setting for applying slippage to market orders is on, the spinner is
        // preset to the default slippage for the instrument type. Otherwise it keeps its
        // constructed value.
        if(storage.restoreApplySlippageMarketOrders()){
            slippageSpinner.restoreDefaultSlippage(InstrumentsType.getType(mediator.getInitInstrument()));
        }
        mediator.setSlippageSpinner(slippageSpinner);

        GridBagLayoutHelper.add(1, gridy, 0.0, 0.0, 1, 1, 0, 3, 3, 0, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.LINE_START, gbc, contentPanel, slippageSpinner);

        // Second price spinner on the slippage row. It is disabled and has the same 7 columns and
        // 90 px width as the entry price field so the columns line up.
        PriceSpinner slippageSpinnerResult = new PriceSpinner(new PriceSpinnerModel());
        slippageSpinnerResult.setEnabled(false);
        slippageSpinnerResult.setHorizontalAlignment(SwingConstants.RIGHT);
        slippageSpinnerResult.getEditor().setColumns(7);
        mediator.setSlippageSpinnerResult(slippageSpinnerResult);

        // This post-increment moves the layout to the trailing step row.
        GridBagLayoutHelper.add(2, gridy++, 0.0, 0.0, 1, 1, 0, 3, 0, 0, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.LINE_START, gbc, contentPanel, slippageSpinnerResult);

        JLocalizableCheckBox trailingStepCheckBox = new JLocalizableCheckBox("label.trailing.step.pips");
        trailingStepCheckBox.setSelected(false);
        trailingStepCheckBox.setOpaque(false);
        trailingStepCheckBox.setBorder(BorderFactory.createEmptyBorder());
        mediator.setTrailingStepCheckBox(trailingStepCheckBox);

        // In contest mode the trailing step check box and spinner are still created and given to
        // the mediator but are never added to the layout, so the mediator's references stay
        // non-null either way.
        if (!GreedContext.isContest()) {
            // The trailing step check box spans columns 0 and 1 (gridwidth 2), so its spinner goes
            // straight into column 2.
            GridBagLayoutHelper.add(0, gridy, 1.0, 0.0, 2, 1, 0, 3, 3, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.LINE_START, gbc, contentPanel, trailingStepCheckBox);
        }

        // The initial trailing step is the value stored for this instrument type, converted to
        // double for the spinner.
        TrailingStepJSpinner trailingStepSpinner = new TrailingStepJSpinner(storage
            .restoreTrailingStep(InstrumentsType.getType(mediator.getInitInstrument())).doubleValue());
        trailingStepSpinner.setEnabled(false);
        trailingStepSpinner.setHorizontalAlignment(SwingConstants.RIGHT);
        mediator.setTrailingStepSpinner(trailingStepSpinner);

        if (!GreedContext.isContest()) {
            GridBagLayoutHelper.add(2, gridy, 0.0, 0.0, 1, 1, 0, 3, 0, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.LINE_START, gbc, contentPanel, trailingStepSpinner);
        }

        // Fixed sizes per column (76, 63 and 90 px) keep the entry and slippage rows aligned cell
        // by cell.
        entryCheckBox.setAllSizes(new Dimension(76, 22));
        entryComboBox.setAllSizes(new Dimension(63, 22));
        entryPriceField.setAllSizes(new Dimension(90, 22));

        slippageCheckBox.setAllSizes(new Dimension(76, 22));
        slippageSpinner.setAllSizes(new Dimension(63, 22));
        slippageSpinnerResult.setAllSizes(new Dimension(90, 22));

        trailingStepCheckBox.setAllSizes(new Dimension(126, 22));
        trailingStepSpinner.setAllSizes(new Dimension(90, 22));

        JComponent linkagePanel = new TransparentPanel();
        linkagePanel.setLayout(new BorderLayout());

        // A 5 px wide label on the left that draws a bracket joining the entry and slippage check
        // boxes.
        CommonLabel linkageLabel = new CommonLabel() {
            @Override
            protected void paintComponent(Graphics g) {
                // The bracket is drawn only while both check boxes are visible.
                if (entryCheckBox.isVisible() && slippageCheckBox.isVisible()) {

                    // Both locations are converted to commonPanel coordinates. The label fills the
                    // west strip from the top of commonPanel, so these y values can be used
                    // directly as the label's own coordinates.
                    Point entryLocation = entryCheckBox.getLocation();
                    entryLocation = SwingUtilities.convertPoint(entryCheckBox.getParent(), entryLocation, commonPanel);
                    Point slippageLocation = slippageCheckBox.getLocation();
                    slippageLocation =
                        SwingUtilities.convertPoint(slippageCheckBox.getParent(), slippageLocation, commonPanel);

                    // Example: an entry box at y 0 and a slippage box at y 25, both 22 px high,
                    // give y1 11 and y2 36. The result is a tick at y 11, a vertical line at x 2
                    // down to y 36 and a tick there.
                    int y1 = entryLocation.y + entryCheckBox.getHeight() / 2;
                    int y2 = slippageLocation.y + slippageCheckBox.getHeight() / 2;
                    int x1 = 2;
                    int x2 = 3;

                    // The previous graphics colour is saved and restored so later painting with
                    // the same Graphics is not affected.
                    Color tempC = g.getColor();
                    g.setColor(UIManager.getColor("CommonBorder.focusedColor"));
                    g.drawLine(x1, y1, x2, y1);
                    g.drawLine(x1, y1, x1, y2);
                    g.drawLine(x1, y2, x2, y2);
                    g.setColor(tempC);
                }
            }

            // Width is pinned to 5 px for preferred, minimum and maximum size; only the height
            // comes from the superclass.
            @Override
            public Dimension getPreferredSize() {
                return new Dimension(5, super.getPreferredSize().height);
            }

            @Override
            public Dimension getMinimumSize() {
                return new Dimension(5, super.getMinimumSize().height);
            }

            @Override
            public Dimension getMaximumSize() {
                return new Dimension(5, super.getMaximumSize().height);
            }
        };

        linkagePanel.add(linkageLabel, BorderLayout.CENTER);

        commonPanel.add(linkagePanel, BorderLayout.WEST);
        commonPanel.add(contentPanel, BorderLayout.CENTER);

        return commonPanel;
    }

    @Override
    protected JComponent buildAmountPanel(AbstractMarketMediator abstractMediator) {
        EditOrderPanelMediator mediator = (EditOrderPanelMediator) abstractMediator;

        JComponent contentPanel = new TransparentPanel();
        contentPanel.setLayout(new GridBagLayout());

        GridBagConstraints gbc = new GridBagConstraints();

        double weightx = 1.0;
        double weighty = 0.0;
        int gridy = 0;

        // The label goes in column 0 with EAST anchoring so its text sits next to the input
        // column.
        LotAmountLabelCardPanel amountLabel = new LotAmountLabelCardPanel();
        mediator.setAmountLabel(amountLabel);
        GridBagLayoutHelper.add(0, gridy, weightx, weighty, 1, 1, 0, 0, 0, 0, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.EAST, gbc, contentPanel, amountLabel);

        TransparentPanel rightPanel = new TransparentPanel();
        rightPanel.setLayout(new BoxLayout(rightPanel, BoxLayout.LINE_AXIS));

        InstrumentsType instrumentsType = InstrumentsType.getType(mediator.getInitInstrument());

        // The spinner is made for the initial instrument and its instrument type; the third
        // argument is passed as true.
        AmountJSpinner amountJSpinner = AmountJSpinner.getInstance(mediator.getInitInstrument(), instrumentsType, true);
        amountJSpinner.setHorizontalAlignment(SwingConstants.RIGHT);

        // The spinner is wrapped in a combo box, and that combo is the visible amount input at
        // start.
        AmountSpinnerComboBox amountSpinnerComboBox = new AmountSpinnerComboBox(amountJSpinner);
        mediator.setAmountSpinnerComboBox(amountSpinnerComboBox);
        rightPanel.add(amountSpinnerComboBox);

        IAmountUnits amountUnits = LotAmountChanger.getAmountUnits(instrumentsType);

        // The text field uses the amount units for the instrument type and the minimum tradable
        // amount for the instrument in those units. It starts hidden and is only handed to the
        // mediator.
        LotAmountTextField amountTextField = new LotAmountTextField(mediator.getInitInstrument(), amountUnits,
            LotAmountChanger.getMinTradableAmount(mediator.getInitInstrument(), amountUnits));
        amountTextField.setVisible(false);
        mediator.setAmountTextField(amountTextField);
        rightPanel.add(amountTextField);

        CommonTransparentButton calculatorButton = new CommonTransparentButton();
        calculatorButton.setResizableIcon("calculator.png", true);

        // The calculator result is applied only when the initial stop order type is OPEN_IF. For
        // take-profit, stop-loss or any other type the calculated amount is ignored. The value is
        // set in units, not lots.
        IAmountCalculatorPanelCallbackProvider calculatorCallback = new IAmountCalculatorPanelCallbackProvider() {
            @Override
            public void callback(BigDecimal amountInUnits) {
                if (StopOrderType.OPEN_IF.equals(mediator.getInitStopOrderType())) {
                    amountSpinnerComboBox.setValueInUnits(amountInUnits);
                }
            }
        };

        // The mediator gets the calculator button and a calculator window built with this
        // callback; no action listener is attached to the button here.
        mediator.setCalculatorButton(calculatorButton);
        mediator.setCalculatorWindow(new AmountCalculatorWindow(calculatorCallback));

        rightPanel.add(calculatorButton);

        GridBagLayoutHelper.add(1, gridy, weightx, weighty, 1, 1, 2, 3, 0, 0, GridBagConstraints.BOTH,
            GridBagConstraints.CENTER, gbc, contentPanel, rightPanel);

        // The spinner combo and the hidden text field share the same 114 by 22 size so either can
        // occupy the slot in rightPanel.
        amountLabel.setAllSizes(new Dimension(130, 22));
        amountSpinnerComboBox.setAllSizes(new Dimension(114, 22));
        amountTextField.setAllSizes(new Dimension(114, 22));

        return contentPanel;
    }

    /**
     * Label key for the entry check box, taken from the initial stop order type. OPEN_IF and any
     * unmatched type both give "check.entry".
     */
    private String getEntryNameKey(EditOrderPanelMediator mediator) {

        if (mediator.getInitStopOrderType().equals(StopOrderType.OPEN_IF)) {
            return "check.entry";
        } else if (mediator.getInitStopOrderType().equals(StopOrderType.TAKE_PROFIT)) {
            return "check.take.profit";
        } else if (mediator.getInitStopOrderType().equals(StopOrderType.STOP_LOSS)) {
            return "check.stop.loss";
        } else {
            return "check.entry";
        }
    }

    /**
     * Entry combo items are chosen by stop order type and side. OPEN_IF gives four keys, STOP_LOSS
     * gives two and TAKE_PROFIT gives one. For example, a SELL stop-loss yields "SD_B_L" and
     * "SD_A_L".
     */
    private String[] getComboBoxArrayForEntry(EditOrderPanelMediator mediator) {

        if (mediator.getInitStopOrderType().equals(StopOrderType.OPEN_IF)) {
            if (OrderSide.SELL == mediator.getInitSide()) {
                return new String[]{ "SD_B_L", "SD_A_L", "SD_B_E", "SD_B_E_MIT" };
            } else if (OrderSide.BUY == mediator.getInitSide()) {
                return new String[]{ "SD_B_G", "SD_A_G", "SD_A_E", "SD_A_E_MIT" };
            }
        } else if (mediator.getInitStopOrderType().equals(StopOrderType.TAKE_PROFIT)) {
            if (OrderSide.SELL == mediator.getInitSide()) {
                return new String[]{ "SD_B_E" };
            } else if (OrderSide.BUY == mediator.getInitSide()) {
                return new String[]{ "SD_A_E" };
            }
        } else if (mediator.getInitStopOrderType().equals(StopOrderType.STOP_LOSS)) {
            if (OrderSide.SELL == mediator.getInitSide()) {
                return new String[]{ "SD_B_L", "SD_A_L" };
            } else if (OrderSide.BUY == mediator.getInitSide()) {
                return new String[]{ "SD_B_G", "SD_A_G" };
            }
        }
        // Reached when the type is not one of the three handled types, or the side is neither BUY
        // nor SELL. The combo then holds a single empty key.
        return new String[]{ "" };
    }
}
