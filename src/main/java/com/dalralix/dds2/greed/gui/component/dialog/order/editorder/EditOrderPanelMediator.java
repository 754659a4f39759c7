package com.dalralix.dds2.greed.gui.component.dialog.order.editorder;

import com.dalralix.api.Instrument;
import com.dalralix.dds2.greed.gui.component.PriceSpinner;
import com.dalralix.dds2.greed.gui.component.dialog.components.OrderTimeLimitationPanel;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;
import com.dalralix.dds2.greed.gui.util.lotamount.LotAmountTextField;
import com.dalralix.dds2.greed.gui.util.spinners.SlippageJSpinner;
import com.dalralix.dds2.greed.gui.util.spinners.TrailingStepJSpinner;
import com.dalralix.dds2.greed.model.StopOrderType;
import com.dalralix.dds3.transport.msg.ord.OrderGroupMessage;
import com.dalralix.dds3.transport.msg.ord.OrderMessageExt;
import com.dalralix.dds3.transport.msg.types.OrderSide;
import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.l10n.components.JLocalizableCheckBox;

import java.math.BigDecimal;

import javax.swing.JFrame;

/**
 * Holds the edit-order panel's initial values (the edited order's kind, side, instrument and
 * expiry) and the controls {@link EditOrderPanelBuilder} creates, for the code that reads and
 * updates them.
 */
public class EditOrderPanelMediator extends AbstractMarketMediator {
    /**
     * Window the panel lives in; packed when the expiry card changes.
     */
    private JFrame parent;
    private Instrument initInstrument;
    /**
     * Kind of the edited order: entry (OPEN_IF), stop loss or take profit. Must be set before building.
     */
    private StopOrderType initStopOrderType;
    private OrderSide initSide;
    /**
     * Expiry of the edited order in ms, null for good till cancelled.
     */
    private Long initExecTimeoutInMillis;
    /**
     * The group the edited order belongs to (the position for a part close).
     */
    private OrderGroupMessage orderGroup;
    /**
     * The order changed on submit; null when a stop loss or take profit is added to the group or
     * a part of the position is closed.
     */
    private OrderMessageExt editedOrder;
    /**
     * The order a new stop loss or take profit is attached to (the entry or opening order); null
     * when an existing order is edited.
     */
    private OrderMessageExt parentOrder;
    /**
     * Whether an edited entry waits as a stop (rather than a limit or MIT) order.
     */
    private boolean initStop;
    /**
     * Amount (in units) and trigger price the panel shows first; the price is null for a part
     * close.
     */
    private BigDecimal initAmount;
    private BigDecimal initPrice;
    private LotAmountTextField amountTextField;
    private JLocalizableCheckBox entryCheckBox;
    /**
     * Entry condition keys (SD_*) offered for the order's kind and side.
     */
    private CommonComboBox<String> entryComboBox;
    private PriceSpinner entryPriceField;
    private JLocalizableCheckBox slippageCheckBox;
    private SlippageJSpinner slippageSpinner;
    /**
     * The worst price the slippage allows, shown next to the slippage in pips.
     */
    private PriceSpinner slippageSpinnerResult;
    private JLocalizableCheckBox trailingStepCheckBox;
    private TrailingStepJSpinner trailingStepSpinner;
    private OrderTimeLimitationPanel limitationPanel;
    private CommonButton submitButton;
    private CommonButton cancelButton;

    public JFrame getParent() {
        return parent;
    }

    public void setParent(JFrame parent) {
        this.parent = parent;
    }

    public Instrument getInitInstrument() {
        return initInstrument;
    }

    public void setInitInstrument(Instrument initInstrument) {
        this.initInstrument = initInstrument;
    }

    public StopOrderType getInitStopOrderType() {
        return initStopOrderType;
    }

    public void setInitStopOrderType(StopOrderType initStopOrderType) {
        this.initStopOrderType = initStopOrderType;
    }

    public OrderSide getInitSide() {
        return initSide;
    }

    public void setInitSide(OrderSide initSide) {
        this.initSide = initSide;
    }

    public Long getInitExecTimeoutInMillis() {
        return initExecTimeoutInMillis;
    }

    public void setInitExecTimeoutInMillis(Long initExecTimeoutInMillis) {
        this.initExecTimeoutInMillis = initExecTimeoutInMillis;
    }

    public OrderGroupMessage getOrderGroup() {
        return orderGroup;
    }

    public void setOrderGroup(OrderGroupMessage orderGroup) {
        this.orderGroup = orderGroup;
    }

    public OrderMessageExt getEditedOrder() {
        return editedOrder;
    }

    public void setEditedOrder(OrderMessageExt editedOrder) {
        this.editedOrder = editedOrder;
    }

    public OrderMessageExt getParentOrder() {
        return parentOrder;
    }

    public void setParentOrder(OrderMessageExt parentOrder) {
        this.parentOrder = parentOrder;
    }

    public boolean isInitStop() {
        return initStop;
    }

    public void setInitStop(boolean initStop) {
        this.initStop = initStop;
    }

    public BigDecimal getInitAmount() {
        return initAmount;
    }

    public void setInitAmount(BigDecimal initAmount) {
        this.initAmount = initAmount;
    }

    public BigDecimal getInitPrice() {
        return initPrice;
    }

    public void setInitPrice(BigDecimal initPrice) {
        this.initPrice = initPrice;
    }

    public LotAmountTextField getAmountTextField() {
        return amountTextField;
    }

    public void setAmountTextField(LotAmountTextField amountTextField) {
        this.amountTextField = amountTextField;
    }

    public JLocalizableCheckBox getEntryCheckBox() {
        return entryCheckBox;
    }

    public void setEntryCheckBox(JLocalizableCheckBox entryCheckBox) {
        this.entryCheckBox = entryCheckBox;
    }

    public CommonComboBox<String> getEntryComboBox() {
        return entryComboBox;
    }

    public void setEntryComboBox(CommonComboBox<String> entryComboBox) {
        this.entryComboBox = entryComboBox;
    }

    public PriceSpinner getEntryPriceField() {
        return entryPriceField;
    }

    public void setEntryPriceField(PriceSpinner entryPriceField) {
        this.entryPriceField = entryPriceField;
    }

    public JLocalizableCheckBox getSlippageCheckBox() {
        return slippageCheckBox;
    }

    public void setSlippageCheckBox(JLocalizableCheckBox slippageCheckBox) {
        this.slippageCheckBox = slippageCheckBox;
    }

    public SlippageJSpinner getSlippageSpinner() {
        return slippageSpinner;
    }

    public void setSlippageSpinner(SlippageJSpinner slippageSpinner) {
        this.slippageSpinner = slippageSpinner;
    }

    public PriceSpinner getSlippageSpinnerResult() {
        return slippageSpinnerResult;
    }

    public void setSlippageSpinnerResult(PriceSpinner slippageSpinnerResult) {
        this.slippageSpinnerResult = slippageSpinnerResult;
    }

    public JLocalizableCheckBox getTrailingStepCheckBox() {
        return trailingStepCheckBox;
    }

    public void setTrailingStepCheckBox(JLocalizableCheckBox trailingStepCheckBox) {
        this.trailingStepCheckBox = trailingStepCheckBox;
    }

    public TrailingStepJSpinner getTrailingStepSpinner() {
        return trailingStepSpinner;
    }

    public void setTrailingStepSpinner(TrailingStepJSpinner trailingStepSpinner) {
        this.trailingStepSpinner = trailingStepSpinner;
    }

    public OrderTimeLimitationPanel getLimitationPanel() {
        return limitationPanel;
    }

    public void setLimitationPanel(OrderTimeLimitationPanel limitationPanel) {
        this.limitationPanel = limitationPanel;
    }

    public CommonButton getSubmitButton() {
        return submitButton;
    }

    public void setSubmitButton(CommonButton submitButton) {
        this.submitButton = submitButton;
    }

    public CommonButton getCancelButton() {
        return cancelButton;
    }

    public void setCancelButton(CommonButton cancelButton) {
        this.cancelButton = cancelButton;
    }
}
