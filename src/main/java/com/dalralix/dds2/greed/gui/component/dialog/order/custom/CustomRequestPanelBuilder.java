/*
 * Assembles the Swing layout of a custom request panel and hands each interactive widget to a
 * CustomRequestPanelMediator through its setters, so the mediator can drive the widgets after
 * construction. build stacks instrument selection, tick buttons, amount and price inputs, time
 * limitation and action buttons vertically, then wraps them so they stay pinned to the top. The
 * private builders and buildAmountPanel cast the mediator to CustomRequestPanelMediator, so a
 * different mediator type fails with ClassCastException. The mediator must already hold its
 * initial instrument, type, timeout and value providers, because the builders read them while
 * creating components.
 */
package com.dalralix.dds2.greed.gui.component.dialog.order.custom;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.component.PriceSpinner;
import com.dalralix.dds2.greed.gui.component.PriceSpinnerModel;
import com.dalralix.dds2.greed.gui.component.dialog.components.OrderTimeLimitationPanel;
import com.dalralix.dds2.greed.gui.component.orders.calculator.AmountCalculatorWindow;
import com.dalralix.dds2.greed.gui.component.orders.calculator.IAmountCalculatorPanelCallbackProvider;
import com.dalralix.dds2.greed.gui.component.quoter.ConditionalOrderTickButton;
import com.dalralix.dds2.greed.gui.component.quoter.TickButton;
import com.dalralix.dds2.greed.gui.component.widget.market.builder.AbstractMarketBuilder;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountLabelCardPanel;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountTextField;
import com.dalralix.dds2.greed.gui.util.spinners.AmountJSpinner;
import com.dalralix.dds2.greed.gui.util.spinners.AmountSpinnerComboBox;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.button.CommonTransparentButton;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.SwingConstants;

/**
 * Builds the custom request panel
 */
public class CustomRequestPanelBuilder extends AbstractMarketBuilder {

    /**
     * Build market panel
     */
    @Override
    public JComponent build(AbstractMarketMediator mediator) {
        // Vertical box: the order of the add calls below is the top-to-bottom order on screen,
        // with 3-pixel struts after the instrument row and before the buttons.
        JComponent marketPanel = new TransparentPanel();
        marketPanel.setLayout(new BoxLayout(marketPanel, BoxLayout.Y_AXIS));
        marketPanel.setBorder(BorderFactory.createEmptyBorder(6, 0, 5, 0));

        JComponent instrumentSelectionPanel = buildInstrumentSelectionPanel(mediator);
        instrumentSelectionPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        JComponent tickButtonsPanel = buildTickButtonsPanel(mediator);
        // Unlike the other sections, which get 5 pixels of side padding, the tick buttons get none
        // and so span the full width.
        tickButtonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));

        JComponent amountPanel = buildAmountPanel(mediator);
        amountPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        JComponent timeLimitationPanel = buildTimeLimitationPanel(mediator);
        timeLimitationPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        JComponent buttonsPanel = buildButtonsPanel(mediator);
        buttonsPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 4));

        marketPanel.add(instrumentSelectionPanel);
        marketPanel.add(Box.createVerticalStrut(3));
        marketPanel.add(tickButtonsPanel);
        marketPanel.add(amountPanel);
        marketPanel.add(timeLimitationPanel);
        marketPanel.add(Box.createVerticalStrut(3));
        marketPanel.add(buttonsPanel);

        // The market panel sits in row 0 with weighty left at 0, so it keeps its preferred height;
        // the glue in row 1 gets weighty 1.0 and absorbs any extra height, keeping the controls at
        // the top.
        CommonPanel mainWrapperPanel = new CommonPanel();
        mainWrapperPanel.setOpaque(false);
        mainWrapperPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.anchor = GridBagConstraints.LINE_START;
        gbc.weightx = 1.0;
        gbc.insets.left = 0;
        gbc.insets.right = 0;
        mainWrapperPanel.add(marketPanel, gbc);
        // The same constraints object is reused, so fill BOTH and the LINE_START anchor carry over
        // to the glue cell.
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        mainWrapperPanel.add(Box.createGlue(), gbc);

        return mainWrapperPanel;
    }

    private JComponent buildButtonsPanel(AbstractMarketMediator abstractMediator) {
        // The mediator setters used below exist only on the concrete type, hence the cast.
        CustomRequestPanelMediator mediator = (CustomRequestPanelMediator) abstractMediator;

        JComponent buttonsPanel = new TransparentPanel();
        buttonsPanel.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        CommonButton submitButton = new CommonButton("button.submit", CommonButton.ButtonType.GREEN);
        CommonButton refreshButton = new CommonButton("button.refresh", CommonButton.ButtonType.BLUE);
        CommonButton cancelButton = new CommonButton("button.cancel", CommonButton.ButtonType.RED);

        GridBagLayoutHelper.add(0, 0, 1., 1., 1, 1, 0, 0, 0, 0,
                                GridBagConstraints.BOTH, GridBagConstraints.CENTER, gbc, buttonsPanel, submitButton);

        // A 2-pixel strut separates submit from the next cell; its first weight is 0 while the
        // buttons' is 1, so extra width goes to the buttons rather than the gap.
        GridBagLayoutHelper.add(1, 0, 0., 1., 1, 1, 0, 0, 0, 0,
                                GridBagConstraints.BOTH, GridBagConstraints.CENTER, gbc, buttonsPanel, Box.createHorizontalStrut(2));

        GridBagLayoutHelper.add(2, 0, 1., 1., 1, 1, 0, 0, 0, 0,
                                GridBagConstraints.BOTH, GridBagConstraints.CENTER, gbc, buttonsPanel, refreshButton);

        // The cancel button is added with the same leading coordinates (2, 0) as refresh and
        // starts hidden, so initially only refresh shows in that slot.
        GridBagLayoutHelper.add(2, 0, 1., 1., 1, 1, 0, 0, 0, 0,
                                GridBagConstraints.BOTH, GridBagConstraints.CENTER, gbc, buttonsPanel, cancelButton);
        cancelButton.setVisible(false);

        // The mediator keeps these references to react to them later; the panel itself attaches no
        // listeners.
        mediator.setSubmitButton(submitButton);
        mediator.setRefreshButton(refreshButton);
        mediator.setCancelButton(cancelButton);

        // All three buttons get the same 124x25 size, so showing cancel instead of refresh in the
        // shared slot does not shift the layout.
        submitButton.setAllSizes(new Dimension(124, 25));
        refreshButton.setAllSizes(new Dimension(124, 25));
        cancelButton.setAllSizes(new Dimension(124, 25));

        return buttonsPanel;
    }

    private JComponent buildTimeLimitationPanel(AbstractMarketMediator abstractMediator) {
        CustomRequestPanelMediator mediator = (CustomRequestPanelMediator) abstractMediator;

        JComponent timeLimitationPanel = new TransparentPanel();
        timeLimitationPanel.setLayout(new BorderLayout());
        // Every constructor argument comes from the mediator's initial state, so those values must
        // be set before build is called.
        OrderTimeLimitationPanel limitationPanel = new OrderTimeLimitationPanel(
                mediator.getDialog(),
                mediator.getInitInstrumentsType(),
                mediator.getInitExecTimeoutInMillis(),
                mediator.getTimeInitialValueProvider(),
                mediator.getDateInitialValueProvider());
        mediator.setLimitationPanel(limitationPanel);
        timeLimitationPanel.add(limitationPanel, BorderLayout.CENTER);
        return timeLimitationPanel;
    }

    /**
     * Build panel with the amount and price inputs.
     */
    @Override
    protected JComponent buildAmountPanel(AbstractMarketMediator abstractMediator) {
        CustomRequestPanelMediator mediator = (CustomRequestPanelMediator) abstractMediator;

        final JComponent amountPanel = new TransparentPanel();
        amountPanel.setLayout(new GridBagLayout());
        GridBagConstraints constraints = new GridBagConstraints();
        // The label card panel is registered with the mediator, which can change its card; here it
        // only gets placed in row 0, column 0.
        LotAmountLabelCardPanel amountLabelPanel = new LotAmountLabelCardPanel();
        mediator.setAmountLabel(amountLabelPanel);
        GridBagLayoutHelper.add(0, 0, 1.0, 0.0, 1, 1, 0, 0, 0, 0,
                                GridBagConstraints.HORIZONTAL, GridBagConstraints.EAST, constraints, amountPanel, amountLabelPanel);

        final TransparentPanel p = new TransparentPanel();
        p.setLayout(new BoxLayout(p, BoxLayout.LINE_AXIS));
        // The amount spinner is created for the mediator's initial instrument and instrument type;
        // whatever instrument the mediator holds at build time decides the spinner's setup.
        final AmountJSpinner amountSpinner = AmountJSpinner.getInstance(mediator.getInitInstrument(), mediator.getInitInstrumentsType(), true);
        amountSpinner.setHorizontalAlignment(SwingConstants.RIGHT);
        AmountSpinnerComboBox amountSpinnerComboBox = new AmountSpinnerComboBox(amountSpinner);
        mediator.setAmountSpinnerComboBox(amountSpinnerComboBox);
        p.add(amountSpinnerComboBox);

        // Amount units depend on the instrument type, and the text field's minimum comes from the
        // minimum tradable amount of the initial instrument in those units.
        IAmountUnits amountUnits = LotAmountChanger.getAmountUnits(mediator.getInitInstrumentsType());
        LotAmountTextField amountTextField = new LotAmountTextField(mediator.getInitInstrument(), amountUnits,
                                                                    LotAmountChanger.getMinTradableAmount(mediator.getInitInstrument(), amountUnits));
        // The text field starts hidden, so the spinner combo box is the visible amount input at
        // first; both sit in the same row p and are handed to the mediator.
        amountTextField.setVisible(false);
        mediator.setAmountTextField(amountTextField);
        p.add(amountTextField);

        final CommonTransparentButton calculationButton = new CommonTransparentButton();
        calculationButton.setResizableIcon("calculator.png", true);

        // The calculator window writes its result through this callback into the spinner combo box
        // in units, not into the hidden text field.
        IAmountCalculatorPanelCallbackProvider callbackProvider = amountSpinnerComboBox::setValueInUnits;

        mediator.setCalculatorButton(calculationButton);
        mediator.setCalculatorWindow(new AmountCalculatorWindow(callbackProvider));

        p.add(calculationButton);

        // Row p spans two columns starting at column 1, so it lines up with the price label and
        // spinner below, which together cover columns 0 to 2.
        GridBagLayoutHelper.add(1, 0, 1.0, 0.0, 2, 1, 2, 3, 0, 0,
                                GridBagConstraints.BOTH, GridBagConstraints.CENTER, constraints, amountPanel, p);

        JLocalizableLabel priceLabel = new JLocalizableLabel("label.price");
        priceLabel.setHorizontalAlignment(SwingConstants.RIGHT);
        mediator.setPriceLabel(priceLabel);
        GridBagLayoutHelper.add(0, 1, 1., 0., 2, 1, 2, 3, 2, 0,
                                GridBagConstraints.HORIZONTAL, GridBagConstraints.WEST, constraints, amountPanel, priceLabel);

        PriceSpinner priceSpinner = new PriceSpinner(new PriceSpinnerModel(), mediator.getPriceInitialValueProvider());
        priceSpinner.setHorizontalAlignment(SwingConstants.RIGHT);
        priceSpinner.getEditor().setColumns(7);
        mediator.setPriceField(priceSpinner);
        GridBagLayoutHelper.add(2, 1, 0.3, 0., 1, 1, 0, 3, 0, 0,
                                GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, constraints, amountPanel, priceSpinner);
        // A 1-pixel strut fills row 2 with a vertical weight of 1, taking the spare height so the
        // amount and price rows stay at the top.
        GridBagLayoutHelper.add(1, 2, 1., 1., 1, 1, 0, 0, 0, 0,
                                GridBagConstraints.HORIZONTAL, GridBagConstraints.CENTER, constraints, amountPanel, Box.createHorizontalStrut(1));

        // Both amount inputs get the same 114x22 size, so whichever one is visible takes the same
        // space; both labels share 130x22 so the inputs align.
        amountLabelPanel.setAllSizes(new Dimension(130, 22));
        amountSpinnerComboBox.setAllSizes(new Dimension(114, 22));
        amountTextField.setAllSizes(new Dimension(114, 22));
        priceLabel.setAllSizes(new Dimension(130, 22));
        priceSpinner.setAllSizes(new Dimension(96, 22));

        return amountPanel;
    }

    @Override
    protected TickButton createTickButton(OrderSide orderSide, Instrument instrument) {
        // Tick buttons here are conditional-order variants, fed with the global instrument
        // tradability state manager from GreedContext.
        return new ConditionalOrderTickButton(orderSide, instrument, GreedContext.getInstrumentTradabilityStateManager());
    }

    @Override
    protected JComponent buildInstrumentSelectionPanel(AbstractMarketMediator mediator) {
        // The superclass builds the selector and sets the combo box on the mediator; it is
        // disabled only afterwards, so the instrument cannot be changed in this panel.
        JComponent instrumentSelectionPanel = super.buildInstrumentSelectionPanel(mediator);
        mediator.getCurrencyPairComboBox().setEnabled(false);
        return instrumentSelectionPanel;
    }
}
