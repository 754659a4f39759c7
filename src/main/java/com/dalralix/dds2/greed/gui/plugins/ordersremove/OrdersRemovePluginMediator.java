/*
 * Holds references to the remove-orders plugin, its IPluginContext, its IPluginWidget and the
 * filter controls of its panel, so that code given this one object can reach any of them. The
 * class has no logic: each setter only stores its argument, with no null check or copy, and each
 * getter returns whatever was last stored, or null if its setter was never called. Setters must
 * therefore run before a getter is relied on. A later call to a setter replaces the earlier object
 * for every holder of this mediator.
 */
package com.dalralix.dds2.greed.gui.plugins.ordersremove;

import com.dalralix.api.plugins.IPluginContext;
import com.dalralix.api.plugins.ui.JFButton;
import com.dalralix.api.plugins.ui.JFCheckBox;
import com.dalralix.api.plugins.ui.JFComboBox;
import com.dalralix.api.plugins.ui.JFInstrumentComboBox;
import com.dalralix.api.plugins.ui.JFLabel;
import com.dalralix.api.plugins.ui.JFOrderAmountPanel;
import com.dalralix.api.plugins.ui.JFOrderTimeLimitationPanel;
import com.dalralix.api.plugins.ui.JFPresetsPanel;
import com.dalralix.api.plugins.ui.JFRadioButton;
import com.dalralix.api.plugins.ui.JFTextField;
import com.dalralix.api.plugins.ui.JFToggleButton;
import com.dalralix.api.plugins.widget.IPluginWidget;

/**
 * Package-private, so only types in the same package can create or use it; it relies on the
 * implicit no-argument constructor and starts with every field null.
 */
class OrdersRemovePluginMediator {
    private OrdersRemovePlugin plugin;
    private IPluginContext context;
    private IPluginWidget widget;

    private JFPresetsPanel presetsPanel;

    /**
     * The toggle and the or/and radio buttons are kept as separate references, and this class sets
     * up no grouping or mutual exclusion between them.
     */
    private JFToggleButton linkageButton;
    private JFRadioButton orRadioButton;
    private JFRadioButton andRadioButton;
    /**
     * Most filters come as a check box paired with the control holding its value (instrument,
     * side, order, type, comments); the pair is set independently, so one half can be present
     * while the other is still null.
     */
    private JFCheckBox instrumentCheckBox;
    private JFInstrumentComboBox instrumentComboBox;
    private JFCheckBox sideCheckBox;
    private JFComboBox<String> sideComboBox;
    /**
     * Amount and expiration are held as whole panels and have no paired check box in this class.
     */
    private JFOrderAmountPanel amountPanel;
    private JFCheckBox orderCheckBox;
    private JFComboBox<String> orderComboBox;
    private JFCheckBox typeCheckBox;
    private JFComboBox<String> typeComboBox;
    private JFOrderTimeLimitationPanel expirationPanel;
    private JFCheckBox commentsCheckBox;
    private JFTextField commentsTextField;
    /**
     * Storing the label or the button here attaches no listener and sets no text.
     */
    private JFLabel outputLabel;
    private JFButton cancelOrdersButton;

    public void setPlugin(OrdersRemovePlugin plugin) {
        this.plugin = plugin;
    }

    /**
     * Returns null until setPlugin has been called.
     */
    public OrdersRemovePlugin getPlugin() {
        return plugin;
    }

    public void setContext(IPluginContext context) {
        this.context = context;
    }

    public IPluginContext getContext() {
        return context;
    }

    public void setWidget(IPluginWidget widget) {
        this.widget = widget;
    }

    public IPluginWidget getWidget() {
        return widget;
    }

    public void setPresetsPanel(JFPresetsPanel presetsPanel) {
        this.presetsPanel = presetsPanel;
    }

    public JFPresetsPanel getPresetsPanel() {
        return presetsPanel;
    }

    /**
     * Replaces any earlier button without detaching or releasing it.
     */
    public void setLinkageButton(JFToggleButton linkageButton) {
        this.linkageButton = linkageButton;
    }

    public JFToggleButton getLinkageButton() {
        return linkageButton;
    }

    public void setOrRadioButton(JFRadioButton orRadioButton) {
        this.orRadioButton = orRadioButton;
    }

    public JFRadioButton getOrRadioButton() {
        return orRadioButton;
    }

    public void setAndRadioButton(JFRadioButton andRadioButton) {
        this.andRadioButton = andRadioButton;
    }

    public JFRadioButton getAndRadioButton() {
        return andRadioButton;
    }

    public void setInstrumentCheckBox(JFCheckBox instrumentCheckBox) {
        this.instrumentCheckBox = instrumentCheckBox;
    }

    public JFCheckBox getInstrumentCheckBox() {
        return instrumentCheckBox;
    }

    public void setInstrumentComboBox(JFInstrumentComboBox instrumentComboBox) {
        this.instrumentComboBox = instrumentComboBox;
    }

    public JFInstrumentComboBox getInstrumentComboBox() {
        return instrumentComboBox;
    }

    public void setSideCheckBox(JFCheckBox sideCheckBox) {
        this.sideCheckBox = sideCheckBox;
    }

    public JFCheckBox getSideCheckBox() {
        return sideCheckBox;
    }

    public void setSideComboBox(JFComboBox<String> sideComboBox) {
        this.sideComboBox = sideComboBox;
    }

    public JFComboBox<String> getSideComboBox() {
        return sideComboBox;
    }

    public void setAmountPanel(JFOrderAmountPanel amountPanel) {
        this.amountPanel = amountPanel;
    }

    public JFOrderAmountPanel getAmountPanel() {
        return amountPanel;
    }

    public void setOrderCheckBox(JFCheckBox orderCheckBox) {
        this.orderCheckBox = orderCheckBox;
    }

    public JFCheckBox getOrderCheckBox() {
        return orderCheckBox;
    }

    public void setOrderComboBox(JFComboBox<String> orderComboBox) {
        this.orderComboBox = orderComboBox;
    }

    public JFComboBox<String> getOrderComboBox() {
        return orderComboBox;
    }

    public void setTypeCheckBox(JFCheckBox typeCheckBox) {
        this.typeCheckBox = typeCheckBox;
    }

    public JFCheckBox getTypeCheckBox() {
        return typeCheckBox;
    }

    public void setTypeComboBox(JFComboBox<String> typeComboBox) {
        this.typeComboBox = typeComboBox;
    }

    public JFComboBox<String> getTypeComboBox() {
        return typeComboBox;
    }

    public void setExpirationPanel(JFOrderTimeLimitationPanel expirationPanel) {
        this.expirationPanel = expirationPanel;
    }

    public JFOrderTimeLimitationPanel getExpirationPanel() {
        return expirationPanel;
    }

    public void setCommentsCheckBox(JFCheckBox commentsCheckBox) {
        this.commentsCheckBox = commentsCheckBox;
    }

    public JFCheckBox getCommentsCheckBox() {
        return commentsCheckBox;
    }

    public void setCommentsTextField(JFTextField commentsTextField) {
        this.commentsTextField = commentsTextField;
    }

    public JFTextField getCommentsTextField() {
        return commentsTextField;
    }

    public void setOutputLabel(JFLabel outputLabel) {
        this.outputLabel = outputLabel;
    }

    public JFLabel getOutputLabel() {
        return outputLabel;
    }

    public void setCancelOrdersButton(JFButton cancelOrdersButton) {
        this.cancelOrdersButton = cancelOrdersButton;
    }

    /**
     * Like the other getters, this returns the stored reference itself, so changes made through it
     * are seen by every holder of this mediator.
     */
    public JFButton getCancelOrdersButton() {
        return cancelOrdersButton;
    }

}
