/*
 * Holds shared references to an orders-mirror plugin, its context, its widget and every control of
 * its form. Code that builds the form and code that reacts to it can then reach the same
 * components through one object. There is no logic here. Each setter stores its argument as given,
 * with no null check or copy, and each getter returns whatever was last stored, or null if the
 * matching setter has not been called yet. A component therefore has to be set before any code
 * asks for it, and calling a setter again silently replaces the earlier reference.
 */
package com.dalralix.dds2.greed.gui.plugins.ordersmirror;

import com.dalralix.api.plugins.IPluginContext;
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
import com.dalralix.api.plugins.widget.IPluginWidget;

/**
 * Package-private, so only code in the ordersmirror package can create or use this holder.
 */
class OrdersMirrorPluginMediator {
    /**
     * Back-reference to the owning plugin. Passing null to setPlugin clears it, and getPlugin then
     * returns null.
     */
    private OrdersMirrorPlugin plugin;
    /**
     * Context and widget are stored only so that other holders of this object can reach them;
     * nothing here calls into either.
     */
    private IPluginContext context;
    private IPluginWidget widget;
    
    /**
     * Form controls follow, roughly in the order they are listed on the form. Every one starts as
     * null until its setter runs.
     */
    private JFPresetsPanel presetsPanel;
    private JFToggleButton visualPreviewButton;
    private JFToggleButton linkageButton;
    private JFInstrumentComboBox instrumentComboBox;
    /**
     * The limit and stop radio buttons are two independent fields. Nothing in this class keeps
     * them mutually exclusive or keeps their selections consistent.
     */
    private JFRadioButton limitOrdersRadioButton;
    private JFRadioButton stopOrdersRadioButton;
    /**
     * The first order is described by several separate components: an amount panel, a multiplier
     * label and spinner, a check box, a price label and spinner, and a picker toggle. A caller
     * that needs the full first-order state has to read each of them.
     */
    private JFOrderAmountPanel firstOrderAmountPanel;
    /**
     * Labels are kept apart from their spinners, so a caller can reach the caption and the input
     * independently.
     */
    private JFLabel amountMultiplierLabel;
    private JFNumberSpinner amountMultiplierSpinner;
    private JFCheckBox goldenRatioCheckBox;
    private JFLabel firstOrderPriceLabel;
    private JFPriceSpinner firstOrderPriceSpinner;
    private JFToggleButton firstPricePickerButton;
    /**
     * The mirror check box and the second-order label, spinner and picker toggle are stored with
     * no link between them. Enabling or disabling the second-order controls from the check box is
     * left to whoever uses these references.
     */
    private JFCheckBox mirrorCheckBox;
    private JFLabel secondOrderPriceLabel;
    private JFPriceSpinner secondOrderPriceSpinner;
    private JFToggleButton secondPricePickerButton;
    private JFCheckBox oneCancelsOtherCheckBox;
    /**
     * The slippage panel is a single composite component rather than a label and spinner pair.
     */
    private JFSlippagePanel slippagePanel;
    /**
     * Number-of-sets and price-step each come as a label plus a number spinner, like the amount
     * multiplier.
     */
    private JFLabel numberOfSetsLabel;
    private JFNumberSpinner numberOfSetsSpinner;
    private JFLabel priceStepLabel;
    private JFNumberSpinner priceStepSpinner;
    private JFOrderTimeLimitationPanel orderTimeLimitationPanel;
    /**
     * Stop loss and take profit are each a check box plus a number spinner. The check box is
     * stored independently, so its state does not by itself enable or disable the spinner.
     */
    private JFCheckBox stopLossCheckBox;
    private JFNumberSpinner stopLossSpinner;
    private JFCheckBox takeProfitCheckBox;
    private JFNumberSpinner takeProfitSpinner;
    /**
     * The maximum profit and loss are held as labels only, so they are display outputs with no
     * matching input control.
     */
    private JFLabel maxProfitLabel;
    private JFLabel maxLossLabel;
    private JFLabel commentsLabel;
    private JFTextField commentsTextField;
    private JFButton submitButton;
    
    /**
     * Stores the plugin as given. A later call, including one with null, replaces it.
     */
    public void setPlugin(OrdersMirrorPlugin plugin) {
        this.plugin = plugin;
    }

    public OrdersMirrorPlugin getPlugin() {
        return this.plugin;
    }
    
    public void setContext(IPluginContext context) {
        this.context = context;
    }

    public IPluginContext getContext() {
        return this.context;
    }
    
    public void setWidget(IPluginWidget widget) {
        this.widget = widget;
    }

    public IPluginWidget getWidget() {
        return this.widget;
    }
    
    public void setPresetsPanel(JFPresetsPanel presetsPanel) {
        this.presetsPanel = presetsPanel;
    }

    public JFPresetsPanel getPresetsPanel() {
        return this.presetsPanel;
    }
    
    public void setVisualPreviewButton(JFToggleButton visualPreviewButton) {
        this.visualPreviewButton = visualPreviewButton;
    }

    public JFToggleButton getVisualPreviewButton() {
        return this.visualPreviewButton;
    }
    
    public void setLinkageButton(JFToggleButton linkageButton) {
        this.linkageButton = linkageButton;
    }

    public JFToggleButton getLinkageButton() {
        return this.linkageButton;
    }
    
    public void setInstrumentComboBox(JFInstrumentComboBox instrumentComboBox) {
        this.instrumentComboBox = instrumentComboBox;
    }

    public JFInstrumentComboBox getInstrumentComboBox() {
        return this.instrumentComboBox;
    }
    
    public void setLimitOrdersRadioButton(JFRadioButton limitOrdersRadioButton) {
        this.limitOrdersRadioButton = limitOrdersRadioButton;
    }

    public JFRadioButton getLimitOrdersRadioButton() {
        return this.limitOrdersRadioButton;
    }
    
    public void setStopOrdersRadioButton(JFRadioButton stopOrdersRadioButton) {
        this.stopOrdersRadioButton = stopOrdersRadioButton;
    }

    public JFRadioButton getStopOrdersRadioButton() {
        return this.stopOrdersRadioButton;
    }
    
    public void setFirstOrderAmountPanel(JFOrderAmountPanel firstOrderAmountPanel) {
        this.firstOrderAmountPanel = firstOrderAmountPanel;
    }

    public JFOrderAmountPanel getFirstOrderAmountPanel() {
        return this.firstOrderAmountPanel;
    }
    
    public void setAmountMultiplierLabel(JFLabel amountMultiplierLabel) {
        this.amountMultiplierLabel = amountMultiplierLabel;
    }

    public JFLabel getAmountMultiplierLabel() {
        return this.amountMultiplierLabel;
    }
    
    public void setAmountMultiplierSpinner(JFNumberSpinner amountMultiplierSpinner) {
        this.amountMultiplierSpinner = amountMultiplierSpinner;
    }

    public JFNumberSpinner getAmountMultiplierSpinner() {
        return this.amountMultiplierSpinner;
    }
    
    public void setGoldenRatioCheckBox(JFCheckBox goldenRatioCheckBox) {
        this.goldenRatioCheckBox = goldenRatioCheckBox;
    }

    public JFCheckBox getGoldenRatioCheckBox() {
        return this.goldenRatioCheckBox;
    }
    
    public void setFirstOrderPriceLabel(JFLabel firstOrderPriceLabel) {
        this.firstOrderPriceLabel = firstOrderPriceLabel;
    }

    public JFLabel getFirstOrderPriceLabel() {
        return this.firstOrderPriceLabel;
    }
    
    public void setFirstOrderPriceSpinner(JFPriceSpinner firstOrderPriceSpinner) {
        this.firstOrderPriceSpinner = firstOrderPriceSpinner;
    }

    public JFPriceSpinner getFirstOrderPriceSpinner() {
        return this.firstOrderPriceSpinner;
    }
    
    public void setFirstPricePickerButton(JFToggleButton firstPricePickerButton) {
        this.firstPricePickerButton = firstPricePickerButton;
    }

    public JFToggleButton getFirstPricePickerButton() {
        return this.firstPricePickerButton;
    }

    public void setMirrorCheckBox(JFCheckBox mirrorCheckBox) {
        this.mirrorCheckBox = mirrorCheckBox;
    }

    public JFCheckBox getMirrorCheckBox() {
        return this.mirrorCheckBox;
    }
    
    public void setSecondOrderPriceLabel(JFLabel secondOrderPriceLabel) {
        this.secondOrderPriceLabel = secondOrderPriceLabel;
    }

    public JFLabel getSecondOrderPriceLabel() {
        return this.secondOrderPriceLabel;
    }
    
    public void setSecondOrderPriceSpinner(JFPriceSpinner secondOrderPriceSpinner) {
        this.secondOrderPriceSpinner = secondOrderPriceSpinner;
    }

    public JFPriceSpinner getSecondOrderPriceSpinner() {
        return this.secondOrderPriceSpinner;
    }

    public void setSecondPricePickerButton(JFToggleButton secondPricePickerButton) {
        this.secondPricePickerButton = secondPricePickerButton;
    }

    public JFToggleButton getSecondPricePickerButton() {
        return this.secondPricePickerButton;
    }

    public void setOneCancelsOtherCheckBox(JFCheckBox oneCancelsOtherCheckBox) {
        this.oneCancelsOtherCheckBox = oneCancelsOtherCheckBox;
    }

    public JFCheckBox getOneCancelsOtherCheckBox() {
        return this.oneCancelsOtherCheckBox;
    }

    /**
     * The slippage accessors follow the same store-and-return contract as the rest, although the
     * getter is declared before the setter here.
     */
    public JFSlippagePanel getSlippagePanel() {
		return slippagePanel;
	}

	public void setSlippagePanel(JFSlippagePanel slippagePanel) {
		this.slippagePanel = slippagePanel;
	}
  
	public void setNumberOfSetsLabel(JFLabel numberOfSetsLabel) {
        this.numberOfSetsLabel = numberOfSetsLabel;
    }

    public JFLabel getNumberOfSetsLabel() {
        return this.numberOfSetsLabel;
    }
    
    public void setNumberOfSetsSpinner(JFNumberSpinner numberOfSetsSpinner) {
        this.numberOfSetsSpinner = numberOfSetsSpinner;
    }

    public JFNumberSpinner getNumberOfSetsSpinner() {
        return this.numberOfSetsSpinner;
    }
    
    public void setPriceStepLabel(JFLabel priceStepLabel) {
        this.priceStepLabel = priceStepLabel;
    }

    public JFLabel getPriceStepLabel() {
        return this.priceStepLabel;
    }
    
    public void setPriceStepSpinner(JFNumberSpinner priceStepSpinner) {
        this.priceStepSpinner = priceStepSpinner;
    }

    public JFNumberSpinner getPriceStepSpinner() {
        return this.priceStepSpinner;
    }
    
    public void setOrderTimeLimitationPanel(JFOrderTimeLimitationPanel orderTimeLimitationPanel) {
        this.orderTimeLimitationPanel = orderTimeLimitationPanel;
    }

    public JFOrderTimeLimitationPanel getOrderTimeLimitationPanel() {
        return this.orderTimeLimitationPanel;
    }
    
    public void setStopLossCheckBox(JFCheckBox stopLossCheckBox) {
        this.stopLossCheckBox = stopLossCheckBox;
    }

    public JFCheckBox getStopLossCheckBox() {
        return this.stopLossCheckBox;
    }
        
    public void setStopLossSpinner(JFNumberSpinner stopLossSpinner) {
        this.stopLossSpinner = stopLossSpinner;
    }

    public JFNumberSpinner getStopLossSpinner() {
        return this.stopLossSpinner;
    }
        
    public void setTakeProfitCheckBox(JFCheckBox takeProfitCheckBox) {
        this.takeProfitCheckBox = takeProfitCheckBox;
    }

    public JFCheckBox getTakeProfitCheckBox() {
        return this.takeProfitCheckBox;
    }
    
    public void setTakeProfitSpinner(JFNumberSpinner takeProfitSpinner) {
        this.takeProfitSpinner = takeProfitSpinner;
    }

    public JFNumberSpinner getTakeProfitSpinner() {
        return this.takeProfitSpinner;
    }
    
    public void setMaxProfitLabel(JFLabel maxProfitLabel) {
        this.maxProfitLabel = maxProfitLabel;
    }

    public JFLabel getMaxProfitLabel() {
        return this.maxProfitLabel;
    }
    
    public void setMaxLossLabel(JFLabel maxLossLabel) {
        this.maxLossLabel = maxLossLabel;
    }

    public JFLabel getMaxLossLabel() {
        return this.maxLossLabel;
    }
    
    public void setCommentsLabel(JFLabel commentsLabel) {
        this.commentsLabel = commentsLabel;
    }

    public JFLabel getCommentsLabel() {
        return this.commentsLabel;
    }
    
    public void setCommentsTextField(JFTextField commentsTextField) {
        this.commentsTextField = commentsTextField;
    }

    public JFTextField getCommentsTextField() {
        return this.commentsTextField;
    }
    
    public void setSubmitButton(JFButton submitButton) {
        this.submitButton = submitButton;
    }

    /**
     * Returns the stored submit button, or null if setSubmitButton was never called. Any listener
     * on it is attached by the caller, not here.
     */
    public JFButton getSubmitButton() {
        return this.submitButton;
    }
    
}
