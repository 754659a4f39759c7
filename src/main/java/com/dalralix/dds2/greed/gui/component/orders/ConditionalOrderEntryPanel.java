package com.dalralix.dds2.greed.gui.component.orders;

import com.dalralix.api.ITick;
import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.StratUtils;
import com.dalralix.dds2.greed.gui.IAmountUnits;
import com.dalralix.dds2.greed.gui.InstrumentsType;
import com.dalralix.dds2.greed.gui.component.PriceSpinner;
import com.dalralix.dds2.greed.gui.component.PriceSpinnerModel;
import com.dalralix.dds2.greed.gui.component.orders.calculator.IAmountCalculatorPanelCallbackProvider;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountChanger;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountLabelCardPanel;
import com.dalralix.dds2.greed.gui.util.spinners.AmountJSpinner;
import com.dalralix.dds2.greed.gui.util.spinners.AmountSpinnerComboBox;
import com.dalralix.dds2.greed.gui.util.spinners.CommonJSpinner;
import com.dalralix.dds2.greed.gui.util.spinners.SlippageJSpinner;
import com.dalralix.dds2.greed.util.GridBagLayoutHelper;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderDirection;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.dds3.transport.msg.types.OrderState;
import com.dalralix.dds3.transport.msg.types.StopDirection;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.button.CommonTransparentButton;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.components.combobox.CommonComboboxCellRenderer;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.LocalizationManager;
import com.dalralix.ui.l10n.components.JLocalizableCheckBox;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.SwingConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The form of a conditional order for one instrument: side, amount (with the amount calculator),
 * an optional entry condition (the order waits until the bid or ask reaches the price), slippage,
 * stop loss and take profit in pips, and submit/cancel buttons. Submit builds the order group
 * (opening order, then stop loss and take profit closing orders) and hands it to the
 * {@link SubmitActionListener}; the listener prices, validates and sends it.
 * <p>
 * The defaults (slippage, stop loss and take profit distances and whether they apply) come from
 * the platform settings of the instrument's type; {@link #clearEverything()} puts them back.
 */
public class ConditionalOrderEntryPanel extends TransparentPanel {

    private static final long serialVersionUID = 1L;
    private static final Logger LOGGER = LoggerFactory.getLogger(ConditionalOrderEntryPanel.class);

    /** Property fired when the conditional part is shown or hidden. */
    public static final String CONDITIONAL_ORDER_VISIBLE_PROPERTY = "conditionalOrderVisible";

    private static final Dimension FIELD_SIZE = new Dimension(90, 22);
    private static final Dimension COMBO_SIZE = new Dimension(63, 22);
    private static final Dimension CHECK_SIZE = new Dimension(100, 22);

    /**
     * The entry conditions an order of a side can wait for, stop first (the default). A buy stop
     * waits for the bid to rise to the price, a buy limit for the ask to fall to it; a sell the
     * other way round. An MIT (market if touched) order waits like a limit but fills at market.
     */
    enum EntryCondition {
        BUY_STOP("SD_B_G", "L_BG", OrderSide.BUY, StopDirection.GREATER_BID, false, false),
        BUY_LIMIT("SD_A_E", "L_AE", OrderSide.BUY, StopDirection.LESS_ASK, true, false),
        BUY_MIT("SD_A_E_MIT", "L_AES", OrderSide.BUY, StopDirection.LESS_ASK, false, true),
        SELL_STOP("SD_A_L", "L_AL", OrderSide.SELL, StopDirection.LESS_ASK, false, false),
        SELL_LIMIT("SD_B_E", "L_BE", OrderSide.SELL, StopDirection.GREATER_BID, true, false),
        SELL_MIT("SD_B_E_MIT", "L_BES", OrderSide.SELL, StopDirection.GREATER_BID, false, true);

        private final String key;
        private final String shortKey;
        private final OrderSide side;
        private final StopDirection stopDirection;
        private final boolean limit;
        private final boolean mit;

        EntryCondition(String key, String shortKey, OrderSide side, StopDirection stopDirection, boolean limit, boolean mit) {
            this.key = key;
            this.shortKey = shortKey;
            this.side = side;
            this.stopDirection = stopDirection;
            this.limit = limit;
            this.mit = mit;
        }

        static List<EntryCondition> forSide(OrderSide side) {
            List<EntryCondition> conditions = new ArrayList<>();
            for (EntryCondition condition : values()) {
                if (condition.side == side) {
                    conditions.add(condition);
                }
            }
            return conditions;
        }
    }

    private Instrument instrument;
    private OrderSide side;
    private final boolean sideSelectable;
    private final boolean collapsible;

    private CommonComboBox<OrderSide> sideComboBox;
    private LotAmountLabelCardPanel amountLabel;
    private AmountSpinnerComboBox amountSpinnerComboBox;
    private CommonTransparentButton calculatorButton;
    private IAmountCalculatorPanelCallbackProvider calculatorCallback;

    private JComponent conditionalPanel;
    private JLocalizableCheckBox entryCheckBox;
    private CommonComboBox<EntryCondition> entryConditionComboBox;
    private PriceSpinner entryPriceField;
    private JLocalizableCheckBox slippageCheckBox;
    private SlippageJSpinner slippageSpinner;
    private JLocalizableCheckBox stopLossCheckBox;
    private CommonJSpinner stopLossSpinner;
    private JLocalizableCheckBox takeProfitCheckBox;
    private CommonJSpinner takeProfitSpinner;

    private CommonButton submitButton;
    private CommonButton cancelButton;

    private SubmitActionListener submitActionListener;
    private ActionListener cancelActionListener;
    private ActionListener entryCheckBoxActionListener;
    private ActionListener sideComboBoxActionListener;

    private boolean stopOrdersVisible = true;
    private boolean entryLocked;
    private boolean synchronizing;

    /**
     * A form whose side is chosen in a combo box and whose conditional part can be collapsed (the
     * order entry widget).
     */
    public ConditionalOrderEntryPanel(Instrument instrument) {
        this(instrument, OrderSide.BUY, null, true, true);
    }

    /**
     * @param instrument     the instrument (null for the default one)
     * @param side           the side of the order
     * @param lineName       name of the chart line the order comes from, shown above the form; may be null
     * @param sideSelectable whether the side can be changed in a combo box
     * @param collapsible    whether the conditional part can be hidden
     */
    public ConditionalOrderEntryPanel(Instrument instrument, OrderSide side, String lineName, boolean sideSelectable,
                                      boolean collapsible) {
        this.instrument = instrument == null ? GreedContext.getDefaultInstrument() : instrument;
        this.side = side == null ? OrderSide.BUY : side;
        this.sideSelectable = sideSelectable;
        this.collapsible = collapsible;
        build(lineName);
        clearEverything();
    }

    // -------------------------------------------------------------------------
    // public methods
    // -------------------------------------------------------------------------

    public AmountSpinnerComboBox getAmountSpinnerComboBox() {
        return amountSpinnerComboBox;
    }

    public LotAmountLabelCardPanel getAmountLabel() {
        return amountLabel;
    }

    public CommonTransparentButton getCalculatorButton() {
        return calculatorButton;
    }

    /** Puts an amount computed by the amount calculator into the amount field. */
    public IAmountCalculatorPanelCallbackProvider getCalculatorCallback() {
        return calculatorCallback;
    }

    public void setSubmitActionListener(SubmitActionListener submitActionListener) {
        this.submitActionListener = submitActionListener;
    }

    /** Shows the cancel button, which calls the listener. */
    public void setCancelActionListener(ActionListener cancelActionListener) {
        this.cancelActionListener = cancelActionListener;
        cancelButton.setVisible(cancelActionListener != null);
    }

    public void setEntryCheckBoxActonListener(ActionListener listener) {
        this.entryCheckBoxActionListener = listener;
    }

    public void setSideComboBoxActionListener(ActionListener listener) {
        this.sideComboBoxActionListener = listener;
    }

    public void setSubmitEnabled(boolean enabled) {
        submitButton.setEnabled(enabled);
    }

    /** Whether the order waits for an entry condition (and is thus no market order). */
    public boolean isEntryChecked() {
        return stopOrdersVisible && entryCheckBox.isSelected();
    }

    /** The side whose orders the entry condition applies to: the side of the form. */
    public OrderSide getEntryStopDirectionSide() {
        return side;
    }

    /** Stop loss distance in pips while stop loss is checked, otherwise null. */
    public Supplier<BigDecimal> getStopLossPipsValueRetriever() {
        return () -> stopLossCheckBox.isSelected() ? stopLossSpinner.getValue() : null;
    }

    /** Take profit distance in pips while take profit is checked, otherwise null. */
    public Supplier<BigDecimal> getTakeProfitPipsValueRetriever() {
        return () -> takeProfitCheckBox.isSelected() ? takeProfitSpinner.getValue() : null;
    }

    /** Shows or hides the entry condition (stop, limit and MIT orders); hidden means market orders. */
    public void setStopOrdersVisible(boolean visible) {
        stopOrdersVisible = visible;
        entryCheckBox.setVisible(visible);
        entryConditionComboBox.setVisible(visible);
        entryPriceField.setVisible(visible);
        if (!visible && !entryLocked) {
            entryCheckBox.setSelected(false);
            updateEntryEnabled();
        }
        revalidate();
        repaint();
    }

    /**
     * Shows the condition labels in the current language again; with {@code resetCondition} the
     * entry condition also returns to the first one offered for the side.
     */
    public void setDefaultStopConditionLabels(boolean resetCondition) {
        if (resetCondition && !entryLocked && entryConditionComboBox.getItemCount() > 0) {
            entryConditionComboBox.setSelectedIndex(0);
        }
        entryConditionComboBox.repaint();
        stopLossCheckBox.localize();
        takeProfitCheckBox.localize();
        entryCheckBox.localize();
    }

    /**
     * Puts the defaults of the instrument type back: market order (unless the entry is locked),
     * default amount, and slippage, stop loss and take profit as the settings apply them to
     * conditional orders.
     */
    public void clearEverything() {
        InstrumentsType type = InstrumentsType.getType(instrument);
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);

        if (!entryLocked) {
            entryCheckBox.setSelected(false);
            if (entryConditionComboBox.getItemCount() > 0) {
                entryConditionComboBox.setSelectedIndex(0);
            }
            setPriceToMarket(entryPriceField, storage == null ? null : storage.restoreEntryOffset(type));
        }
        IAmountUnits amountUnits = LotAmountChanger.getAmountUnits(type);
        amountSpinnerComboBox.setValue(LotAmountChanger.getAmountValue(instrument, type, amountUnits));

        setSlippage();

        boolean applyStopLoss = storage != null && storage.restoreApplyStopLossStopLimitMitOrders();
        stopLossCheckBox.setSelected(applyStopLoss);
        stopLossSpinner.setValue(storage == null ? BigDecimal.valueOf(type.getDefaultStopLoss()) : storage.restoreStopLossOffset(type));
        boolean applyTakeProfit = storage != null && storage.restoreApplyTakeProfitStopLimitMitOrders();
        takeProfitCheckBox.setSelected(applyTakeProfit);
        takeProfitSpinner.setValue(storage == null ? BigDecimal.valueOf(type.getDefaultTakeProfit()) : storage.restoreTakeProfitOffset(type));
        updateEntryEnabled();
        updateProtectionEnabled();
    }

    /** Slippage from the settings of the instrument type (checked when it applies to stop orders). */
    public void setSlippage() {
        InstrumentsType type = InstrumentsType.getType(instrument);
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        slippageSpinner.setInstrumentsType(type);
        slippageSpinner.restoreDefaultSlippage(type);
        slippageCheckBox.setSelected(storage != null && storage.restoreApplySlippageStopOrders());
        slippageSpinner.setEnabled(slippageCheckBox.isSelected());
    }

    /** The form's instrument; amount units and price precision follow it, the fields are reset. */
    public void setInstrument(Instrument instrument) {
        if (instrument == null) {
            return;
        }
        this.instrument = instrument;
        amountSpinnerComboBox.changeSelectedInstrument(instrument);
        amountLabel.setInstrumentsType(InstrumentsType.getType(instrument));
        entryPriceField.getModel().setInstrument(instrument);
        clearEverything();
    }

    /** Fixes the side of the form. */
    public void lockOrderSideTo(OrderSide side) {
        if (side == null) {
            return;
        }
        setSide(side);
        if (sideComboBox != null) {
            sideComboBox.setSelectedItem(side);
            sideComboBox.setEnabled(false);
        }
    }

    /**
     * Fixes the entry: the condition with the stop direction (a limit one when {@code limit}) and
     * the price; the user can no longer change them.
     */
    public void lockEntryPriceAndStopDirection(StopDirection stopDirection, BigDecimal price, boolean limit) {
        EntryCondition condition = findCondition(stopDirection, limit);
        if (condition != null) {
            entryConditionComboBox.setSelectedItem(condition);
        }
        if (price != null) {
            entryPriceField.setText(price.toPlainString(), instrument);
        }
        entryLocked = true;
        entryCheckBox.setSelected(true);
        entryCheckBox.setEnabled(false);
        entryConditionComboBox.setEnabled(false);
        entryPriceField.setEnabled(false);
    }

    /** Keeps the amount of the other form (the other side's tab) equal to this one's. */
    public void decorateSynchronization(final ConditionalOrderEntryPanel other) {
        amountSpinnerComboBox.addChangeListener(e -> {
            if (synchronizing || other.synchronizing) {
                return;
            }
            synchronizing = true;
            try {
                BigDecimal value = amountSpinnerComboBox.getValue();
                if (value != null) {
                    other.amountSpinnerComboBox.setValue(value);
                }
            } finally {
                synchronizing = false;
            }
        });
    }

    /** Shows or hides the conditional part (entry, slippage, stop loss, take profit). */
    public void setConditionalOrderVisible(boolean visible) {
        boolean old = conditionalPanel.isVisible();
        conditionalPanel.setVisible(visible || !collapsible);
        revalidate();
        repaint();
        firePropertyChange(CONDITIONAL_ORDER_VISIBLE_PROPERTY, old, conditionalPanel.isVisible());
    }

    public boolean isConditionalOrderVisible() {
        return conditionalPanel.isVisible();
    }

    /** Releases the amount field's listeners. */
    public void dispose() {
        amountSpinnerComboBox.dispose();
        submitActionListener = null;
        cancelActionListener = null;
    }

    // -------------------------------------------------------------------------
    // building
    // -------------------------------------------------------------------------

    private void build(String lineName) {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));

        JComponent content = new TransparentPanel();
        content.setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        int row = 0;

        if (lineName != null && !lineName.isEmpty()) {
            CommonLabel lineLabel = new CommonLabel(lineName, SwingConstants.LEADING);
            lineLabel.setLafPropertyForeground("CommonLabel.lightForeground");
            GridBagLayoutHelper.add(0, row++, 1.0, 0.0, 3, 1, 0, 0, 3, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, gbc, content, lineLabel);
        }

        if (sideSelectable) {
            sideComboBox = new CommonComboBox<>(new OrderSide[] {OrderSide.BUY, OrderSide.SELL});
            sideComboBox.setSelectedItem(side);
            sideComboBox.setRenderer(new CommonComboboxCellRenderer<OrderSide>() {
                private static final long serialVersionUID = 1L;

                @Override
                public Component getListCellRendererComponent(JList<? extends OrderSide> list, OrderSide value, int index,
                                                              boolean isSelected, boolean cellHasFocus) {
                    Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                    if (value != null) {
                        setText(LocalizationManager.getText(value == OrderSide.BUY ? "quoter.buy" : "quoter.sell"));
                    }
                    return c;
                }
            });
            sideComboBox.addActionListener(e -> {
                OrderSide selected = (OrderSide) sideComboBox.getSelectedItem();
                if (selected != null && selected != side) {
                    setSide(selected);
                }
                if (sideComboBoxActionListener != null) {
                    sideComboBoxActionListener.actionPerformed(e);
                }
            });
            GridBagLayoutHelper.add(0, row, 1.0, 0.0, 1, 1, 0, 0, 3, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, gbc, content, new JLocalizableLabel("label.side"));
            GridBagLayoutHelper.add(1, row++, 0.0, 0.0, 2, 1, 0, 3, 3, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.WEST, gbc, content, sideComboBox);
        }

        row = buildAmountRow(content, gbc, row);

        conditionalPanel = new TransparentPanel();
        conditionalPanel.setLayout(new GridBagLayout());
        buildConditionalRows(conditionalPanel, new GridBagConstraints());
        GridBagLayoutHelper.add(0, row++, 1.0, 0.0, 3, 1, 0, 0, 0, 0, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST, gbc, content, conditionalPanel);

        GridBagLayoutHelper.add(0, row, 1.0, 0.0, 3, 1, 3, 0, 0, 0, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.CENTER, gbc, content, buildButtons());

        add(content, BorderLayout.NORTH);
    }

    private int buildAmountRow(JComponent content, GridBagConstraints gbc, int row) {
        InstrumentsType type = InstrumentsType.getType(instrument);
        amountLabel = new LotAmountLabelCardPanel();
        amountLabel.setInstrumentsType(type);

        AmountJSpinner amountJSpinner = AmountJSpinner.getInstance(instrument, type, true);
        amountJSpinner.setHorizontalAlignment(SwingConstants.RIGHT);
        amountSpinnerComboBox = new AmountSpinnerComboBox(amountJSpinner);

        calculatorButton = new CommonTransparentButton();
        calculatorButton.setResizableIcon("calculator.png", true);
        calculatorCallback = amountInUnits -> amountSpinnerComboBox.setValueInUnits(amountInUnits);

        JComponent amountFields = new TransparentPanel(new BorderLayout(2, 0));
        amountFields.add(amountSpinnerComboBox, BorderLayout.CENTER);
        amountFields.add(calculatorButton, BorderLayout.EAST);

        GridBagLayoutHelper.add(0, row, 1.0, 0.0, 1, 1, 0, 0, 3, 0, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST, gbc, content, amountLabel);
        GridBagLayoutHelper.add(1, row++, 0.0, 0.0, 2, 1, 0, 3, 3, 0, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST, gbc, content, amountFields);
        amountSpinnerComboBox.setAllSizes(new Dimension(114, 22));
        return row;
    }

    private void buildConditionalRows(JComponent panel, GridBagConstraints gbc) {
        InstrumentsType type = InstrumentsType.getType(instrument);
        int row = 0;

        entryCheckBox = new JLocalizableCheckBox("check.entry");
        entryCheckBox.setOpaque(false);
        entryCheckBox.addActionListener(e -> {
            updateEntryEnabled();
            if (entryCheckBoxActionListener != null) {
                entryCheckBoxActionListener.actionPerformed(e);
            }
        });
        entryConditionComboBox = new CommonComboBox<>();
        entryConditionComboBox.setRenderer(new CommonComboboxCellRenderer<EntryCondition>() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<? extends EntryCondition> list, EntryCondition value,
                                                          int index, boolean isSelected, boolean cellHasFocus) {
                Component c = super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
                if (value != null) {
                    // the closed box shows the short label, the list the full one
                    setText(LocalizationManager.getText(index == -1 ? value.shortKey : value.key));
                }
                return c;
            }
        });
        fillConditions();
        entryPriceField = new PriceSpinner(new PriceSpinnerModel());
        entryPriceField.getModel().setInstrument(instrument);
        entryPriceField.setHorizontalAlignment(SwingConstants.RIGHT);
        addRow(panel, gbc, row++, entryCheckBox, entryConditionComboBox, entryPriceField);

        slippageCheckBox = new JLocalizableCheckBox("check.slippage");
        slippageCheckBox.setOpaque(false);
        slippageSpinner = new SlippageJSpinner(type);
        slippageSpinner.setHorizontalAlignment(SwingConstants.RIGHT);
        slippageCheckBox.addActionListener(e -> slippageSpinner.setEnabled(slippageCheckBox.isSelected()));
        addRow(panel, gbc, row++, slippageCheckBox, null, slippageSpinner);

        stopLossCheckBox = new JLocalizableCheckBox("check.stop.loss");
        stopLossCheckBox.setOpaque(false);
        stopLossSpinner = new CommonJSpinner(type.getDefaultStopLoss(), 0.1d, 1000000d, 1d, 1);
        stopLossSpinner.setHorizontalAlignment(SwingConstants.RIGHT);
        stopLossCheckBox.addActionListener(e -> updateProtectionEnabled());
        addRow(panel, gbc, row++, stopLossCheckBox, new JLocalizableLabel("label.pips"), stopLossSpinner);

        takeProfitCheckBox = new JLocalizableCheckBox("check.take.profit");
        takeProfitCheckBox.setOpaque(false);
        takeProfitSpinner = new CommonJSpinner(type.getDefaultTakeProfit(), 0.1d, 1000000d, 1d, 1);
        takeProfitSpinner.setHorizontalAlignment(SwingConstants.RIGHT);
        takeProfitCheckBox.addActionListener(e -> updateProtectionEnabled());
        addRow(panel, gbc, row, takeProfitCheckBox, new JLocalizableLabel("label.pips"), takeProfitSpinner);
    }

    private void addRow(JComponent panel, GridBagConstraints gbc, int row, JLocalizableCheckBox checkBox, JComponent middle,
                        JComponent field) {
        checkBox.setBorder(BorderFactory.createEmptyBorder());
        checkBox.setPreferredSize(CHECK_SIZE);
        GridBagLayoutHelper.add(0, row, 1.0, 0.0, 1, 1, 0, 0, 3, 0, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.WEST, gbc, panel, checkBox);
        if (middle != null) {
            middle.setPreferredSize(COMBO_SIZE);
            GridBagLayoutHelper.add(1, row, 0.0, 0.0, 1, 1, 0, 3, 3, 0, GridBagConstraints.HORIZONTAL,
                GridBagConstraints.CENTER, gbc, panel, middle);
        }
        field.setPreferredSize(FIELD_SIZE);
        GridBagLayoutHelper.add(2, row, 0.0, 0.0, 1, 1, 0, 3, 3, 0, GridBagConstraints.HORIZONTAL,
            GridBagConstraints.EAST, gbc, panel, field);
    }

    private JComponent buildButtons() {
        submitButton = new CommonButton("button.submit", CommonButton.ButtonType.GREEN);
        cancelButton = new CommonButton("button.cancel", CommonButton.ButtonType.RED);
        submitButton.addActionListener(this::submit);
        cancelButton.addActionListener(e -> {
            if (cancelActionListener != null) {
                cancelActionListener.actionPerformed(e);
            }
        });
        cancelButton.setVisible(false);

        JComponent buttons = new TransparentPanel(new java.awt.GridLayout(1, 0, 2, 0));
        buttons.add(submitButton);
        buttons.add(cancelButton);
        return buttons;
    }

    // -------------------------------------------------------------------------
    // behaviour
    // -------------------------------------------------------------------------

    private void setSide(OrderSide side) {
        this.side = side;
        if (!entryLocked) {
            fillConditions();
        }
    }

    private void fillConditions() {
        entryConditionComboBox.removeAllItems();
        for (EntryCondition condition : EntryCondition.forSide(side)) {
            entryConditionComboBox.addItem(condition);
        }
    }

    private EntryCondition findCondition(StopDirection stopDirection, boolean limit) {
        EntryCondition fallback = null;
        for (EntryCondition condition : EntryCondition.forSide(side)) {
            if (condition.stopDirection == stopDirection) {
                if (condition.limit == limit) {
                    return condition;
                }
                if (fallback == null) {
                    fallback = condition;
                }
            }
        }
        return fallback;
    }

    private void updateEntryEnabled() {
        boolean entry = entryCheckBox.isSelected() && !entryLocked;
        entryConditionComboBox.setEnabled(entry);
        entryPriceField.setEnabled(entry);
    }

    private void updateProtectionEnabled() {
        stopLossSpinner.setEnabled(stopLossCheckBox.isSelected());
        takeProfitSpinner.setEnabled(takeProfitCheckBox.isSelected());
    }

    /**
     * Sets the field to the current price of the side, moved by the offset in pips the way the
     * selected condition waits: a buy stop above the market, a buy limit below it; a sell the other
     * way round.
     */
    private void setPriceToMarket(PriceSpinner field, BigDecimal offsetPips) {
        BigDecimal price = getMarketPrice();
        if (price == null) {
            return;
        }
        if (offsetPips != null) {
            BigDecimal offset = offsetPips.multiply(BigDecimal.valueOf(instrument.getPipValue()));
            EntryCondition condition = (EntryCondition) entryConditionComboBox.getSelectedItem();
            boolean stop = condition == null || (!condition.limit && !condition.mit);
            boolean above = (side == OrderSide.BUY) == stop;
            price = above ? price.add(offset) : price.subtract(offset);
        }
        field.setText(price.setScale(instrument.getTickScale(), RoundingMode.HALF_EVEN).toPlainString(), instrument);
    }

    /** Last ask for a buy, last bid for a sell; null before the first tick. */
    private BigDecimal getMarketPrice() {
        ITick tick = GreedContext.getInstrumentTickManager() == null ? null
            : GreedContext.getInstrumentTickManager().getLastTick(instrument);
        if (tick == null) {
            return null;
        }
        return BigDecimal.valueOf(side == OrderSide.BUY ? tick.getAsk() : tick.getBid());
    }

    private void submit(ActionEvent e) {
        if (submitActionListener == null) {
            return;
        }
        try {
            OrderGroupMessage orderGroup = createOrderGroup();
            if (orderGroup != null) {
                submitActionListener.submitButtonPressed(orderGroup);
            }
        } catch (RuntimeException ex) {
            LOGGER.error(ex.getMessage(), ex);
        }
    }

    /**
     * The opening order (waiting for the entry condition when checked, with the slippage as
     * trailing limit when checked), then the checked stop loss and take profit orders, placed
     * their distance away from the entry price (the market price for a market order).
     */
    OrderGroupMessage createOrderGroup() {
        String instrumentName = instrument.toString();
        OrderGroupMessage orderGroup = new OrderGroupMessage();
        orderGroup.setTimestamp(System.currentTimeMillis());
        orderGroup.setInstrument(instrumentName);

        OrderMessageExt openingOrder = new OrderMessageExt();
        openingOrder.setOrderGroupId(orderGroup.getOrderGroupId());
        openingOrder.setInstrument(instrumentName);
        openingOrder.setDirection(OrderDirection.OPEN);
        openingOrder.setState(OrderState.CREATED);
        openingOrder.setSide(side);
        openingOrder.setAmount(amountSpinnerComboBox.getAmountValueInUnits());
        openingOrder.setExternalSysId(StratUtils.generateLabel());

        BigDecimal referencePrice;
        if (isEntryChecked()) {
            EntryCondition condition = (EntryCondition) entryConditionComboBox.getSelectedItem();
            BigDecimal entryPrice = entryPriceField.getValue();
            if (condition == null || entryPrice == null || entryPrice.signum() <= 0) {
                return null;
            }
            openingOrder.setStopDirection(condition.stopDirection);
            openingOrder.setPriceStop(entryPrice);
            openingOrder.setLimit(condition.limit);
            openingOrder.setMit(condition.mit);
            referencePrice = entryPrice;
        } else {
            referencePrice = getMarketPrice();
        }
        if (slippageCheckBox.isSelected() && slippageSpinner.getValue() != null) {
            openingOrder.setPriceTrailingLimit(slippageSpinner.getValue().multiply(BigDecimal.valueOf(instrument.getPipValue())));
        }

        List<OrderMessageExt> orders = new ArrayList<>();
        orders.add(openingOrder);
        if (referencePrice != null) {
            if (stopLossCheckBox.isSelected() && stopLossSpinner.getValue() != null) {
                orders.add(createCloseOrder(openingOrder, referencePrice, stopLossSpinner.getValue(), true));
            }
            if (takeProfitCheckBox.isSelected() && takeProfitSpinner.getValue() != null) {
                orders.add(createCloseOrder(openingOrder, referencePrice, takeProfitSpinner.getValue(), false));
            }
        }
        orderGroup.setOrders(orders);
        return orderGroup;
    }

    /**
     * A stop loss lies the distance against the position, a take profit the distance in its
     * favour. A long position is closed by selling: its stop loss waits for the ask to fall, its
     * take profit for the bid to rise; a short position the other way round.
     */
    private OrderMessageExt createCloseOrder(OrderMessageExt openingOrder, BigDecimal referencePrice, BigDecimal pips,
                                             boolean stopLoss) {
        boolean longPosition = openingOrder.getSide() == OrderSide.BUY;
        BigDecimal distance = pips.multiply(BigDecimal.valueOf(instrument.getPipValue()));
        boolean below = longPosition == stopLoss;
        BigDecimal price = (below ? referencePrice.subtract(distance) : referencePrice.add(distance))
            .setScale(instrument.getPipScale() + 1, RoundingMode.HALF_EVEN).stripTrailingZeros();
        OrderSide closeSide = longPosition ? OrderSide.SELL : OrderSide.BUY;

        OrderMessageExt order = new OrderMessageExt();
        order.setOrderGroupId(openingOrder.getOrderGroupId());
        order.setInstrument(openingOrder.getInstrument());
        order.setAmount(openingOrder.getAmount());
        order.setDirection(OrderDirection.CLOSE);
        order.setSide(closeSide);
        order.setState(OrderState.CREATED);
        order.setPriceStop(price);
        order.setStopLoss(stopLoss);
        order.setTakeProfit(!stopLoss);
        order.setStopDirection(below ? StopDirection.LESS_ASK : StopDirection.GREATER_BID);
        order.setExternalSysId(openingOrder.getExternalSysId());
        return order;
    }
}
