/*
 * Holds references to one plugin instance, its plugin context, its widget and every control of an
 * order-grid form, and exposes each one through a plain getter and setter pair. The class has no
 * logic of its own. Code that creates the controls stores them here through the setters, and code
 * that reads or wires them gets the same objects back through the getters, so this one object is
 * the shared point of contact for all of the form's components. Every field starts null and stays
 * null until its setter runs, so callers must fill the fields before reading them.
 */
package com.dalralix.dds2.greed.gui.plugins.ordergrid;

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
 * Package-private, so only classes in the ordergrid package can reach the controls it holds.
 */
class OrderGridPluginMediator
{
  /**
   * The first three fields tie the controls to their runtime: the plugin instance, the context it
   * was started with, and the widget that hosts the form.
   */
  private OrderGridPlugin plugin;
  private IPluginContext context;
  private IPluginWidget widget;

  /**
   * Header controls: a presets panel and two independent toggle buttons, one for visual preview
   * and one for linkage.
   */
  private JFPresetsPanel presetsPanel;
  private JFToggleButton visualPreviewButton;
  private JFToggleButton linkageButton;

  /**
   * Two separate radio-button references, one for limit orders and one for stop orders; nothing in
   * this class keeps their selection in step.
   */
  private JFInstrumentComboBox instrumentComboBox;
  private JFRadioButton limitOrdersRadioButton;
  private JFRadioButton stopOrdersRadioButton;

  /**
   * Amount of the first order, held as a whole panel rather than a single spinner.
   */
  private JFOrderAmountPanel firstOrderAmountPanel;

  /**
   * Each label is stored beside the input it names, so both the caption and the value can be
   * reached from this object.
   */
  private JFLabel amountMultiplierLabel;
  private JFNumberSpinner amountMultiplierSpinner;
  private JFCheckBox goldenRatioCheckBox;
  private JFLabel numberOfOrdersLabel;
  private JFNumberSpinner numberOfOrdersSpinner;

  /**
   * Inputs for the first order's price: a price spinner, a toggle button for picking the price,
   * and a slippage panel.
   */
  private JFLabel firstOrderPriceLabel;
  private JFPriceSpinner firstOrderPriceSpinner;
  private JFToggleButton pricePickerButton;
  private JFSlippagePanel slippagePanel;

  /**
   * Price step input and its caption, stored as a pair like the other labelled spinners.
   */
  private JFLabel priceStepLabel;
  private JFNumberSpinner priceStepSpinner;

  private JFOrderTimeLimitationPanel orderTimeLimitationPanel;

  /**
   * Stop loss and take profit are each a check box paired with a number spinner, held as separate
   * references, so setting one here has no effect on the other.
   */
  private JFCheckBox stopLossCheckBox;
  private JFNumberSpinner stopLossSpinner;

  private JFCheckBox takeProfitCheckBox;
  private JFNumberSpinner takeProfitSpinner;

  private JFCheckBox placeAllAtFarthestCheckBox;

  /**
   * Maximum profit and maximum loss are labels, so they carry display text rather than user input,
   * and no method here changes their text.
   */
  private JFLabel maxProfitLabel;
  private JFLabel maxLossLabel;

  /**
   * Comment caption and the free-text field whose text is entered by the user.
   */
  private JFLabel commentsLabel;
  private JFTextField commentsTextField;

  /**
   * Submit button is the last control in the form; like the others it is null until its setter
   * runs.
   */
  private JFButton submitButton;

  /**
   * Returns the stored plugin, or null if setPlugin has not run or was last given null.
   */
  public OrderGridPlugin getPlugin()
  {
    return plugin;
  }

  /**
   * Stores the reference exactly as given, with no null check; a later call replaces it and
   * passing null clears it. Every setter below behaves the same way.
   */
  public void setPlugin(final OrderGridPlugin plugin)
  {
    this.plugin = plugin;
  }

  /**
   * Like every other getter here, returns whatever the matching setter last stored, or null by
   * default.
   */
  public IPluginContext getContext()
  {
    return context;
  }

  public void setContext(final IPluginContext context)
  {
    this.context = context;
  }

  public IPluginWidget getWidget()
  {
    return widget;
  }

  public void setWidget(final IPluginWidget widget)
  {
    this.widget = widget;
  }

  /**
   * Getters below return the live control objects, so a caller that changes a returned control
   * changes the one the form shows.
   */
  public JFPresetsPanel getPresetsPanel()
  {
    return presetsPanel;
  }

  public void setPresetsPanel(final JFPresetsPanel presetsPanel)
  {
    this.presetsPanel = presetsPanel;
  }

  public JFToggleButton getVisualPreviewButton()
  {
    return visualPreviewButton;
  }

  public void setVisualPreviewButton(final JFToggleButton visualPreviewButton)
  {
    this.visualPreviewButton = visualPreviewButton;
  }

  public JFToggleButton getLinkageButton()
  {
    return linkageButton;
  }

  public void setLinkageButton(final JFToggleButton linkageButton)
  {
    this.linkageButton = linkageButton;
  }

  public JFInstrumentComboBox getInstrumentComboBox()
  {
    return instrumentComboBox;
  }

  public void setInstrumentComboBox(final JFInstrumentComboBox instrumentComboBox)
  {
    this.instrumentComboBox = instrumentComboBox;
  }

  public JFRadioButton getLimitOrdersRadioButton()
  {
    return limitOrdersRadioButton;
  }

  public void setLimitOrdersRadioButton(final JFRadioButton limitOrdersRadioButton)
  {
    this.limitOrdersRadioButton = limitOrdersRadioButton;
  }

  public JFRadioButton getStopOrdersRadioButton()
  {
    return stopOrdersRadioButton;
  }

  public void setStopOrdersRadioButton(final JFRadioButton stopOrdersRadioButton)
  {
    this.stopOrdersRadioButton = stopOrdersRadioButton;
  }

  public JFOrderAmountPanel getFirstOrderAmountPanel()
  {
    return firstOrderAmountPanel;
  }

  public void setFirstOrderAmountPanel(final JFOrderAmountPanel firstOrderAmountPanel)
  {
    this.firstOrderAmountPanel = firstOrderAmountPanel;
  }

  public JFLabel getAmountMultiplierLabel()
  {
    return amountMultiplierLabel;
  }

  public void setAmountMultiplierLabel(final JFLabel amountMultiplierLabel)
  {
    this.amountMultiplierLabel = amountMultiplierLabel;
  }

  public JFNumberSpinner getAmountMultiplierSpinner()
  {
    return amountMultiplierSpinner;
  }

  public void setAmountMultiplierSpinner(final JFNumberSpinner amountMultiplierSpinner)
  {
    this.amountMultiplierSpinner = amountMultiplierSpinner;
  }

  public JFCheckBox getGoldenRatioCheckBox()
  {
    return goldenRatioCheckBox;
  }

  public void setGoldenRatioCheckBox(final JFCheckBox goldenRatioCheckBox)
  {
    this.goldenRatioCheckBox = goldenRatioCheckBox;
  }

  public JFLabel getNumberOfOrdersLabel()
  {
    return numberOfOrdersLabel;
  }

  public void setNumberOfOrdersLabel(final JFLabel numberOfOrdersLabel)
  {
    this.numberOfOrdersLabel = numberOfOrdersLabel;
  }

  public JFNumberSpinner getNumberOfOrdersSpinner()
  {
    return numberOfOrdersSpinner;
  }

  public void setNumberOfOrdersSpinner(final JFNumberSpinner numberOfOrdersSpinner)
  {
    this.numberOfOrdersSpinner = numberOfOrdersSpinner;
  }

  public JFLabel getFirstOrderPriceLabel()
  {
    return firstOrderPriceLabel;
  }

  public void setFirstOrderPriceLabel(final JFLabel firstOrderPriceLabel)
  {
    this.firstOrderPriceLabel = firstOrderPriceLabel;
  }

  public JFPriceSpinner getFirstOrderPriceSpinner()
  {
    return firstOrderPriceSpinner;
  }

  public void setFirstOrderPriceSpinner(final JFPriceSpinner firstOrderPriceSpinner)
  {
    this.firstOrderPriceSpinner = firstOrderPriceSpinner;
  }

  public JFToggleButton getPricePickerButton()
  {
    return pricePickerButton;
  }

  public void setPricePickerButton(final JFToggleButton pricePickerButton)
  {
    this.pricePickerButton = pricePickerButton;
  }

  public JFSlippagePanel getSlippagePanel()
  {
    return slippagePanel;
  }

  public void setSlippagePanel(final JFSlippagePanel slippagePanel)
  {
    this.slippagePanel = slippagePanel;
  }

  public JFLabel getPriceStepLabel()
  {
    return priceStepLabel;
  }

  public void setPriceStepLabel(final JFLabel priceStepLabel)
  {
    this.priceStepLabel = priceStepLabel;
  }

  public JFNumberSpinner getPriceStepSpinner()
  {
    return priceStepSpinner;
  }

  public void setPriceStepSpinner(final JFNumberSpinner priceStepSpinner)
  {
    this.priceStepSpinner = priceStepSpinner;
  }

  public JFOrderTimeLimitationPanel getOrderTimeLimitationPanel()
  {
    return orderTimeLimitationPanel;
  }

  public void setOrderTimeLimitationPanel(final JFOrderTimeLimitationPanel orderTimeLimitationPanel)
  {
    this.orderTimeLimitationPanel = orderTimeLimitationPanel;
  }

  public JFCheckBox getStopLossCheckBox()
  {
    return stopLossCheckBox;
  }

  public void setStopLossCheckBox(final JFCheckBox stopLossCheckBox)
  {
    this.stopLossCheckBox = stopLossCheckBox;
  }

  public JFNumberSpinner getStopLossSpinner()
  {
    return stopLossSpinner;
  }

  public void setStopLossSpinner(final JFNumberSpinner stopLossSpinner)
  {
    this.stopLossSpinner = stopLossSpinner;
  }

  public JFCheckBox getTakeProfitCheckBox()
  {
    return takeProfitCheckBox;
  }

  public void setTakeProfitCheckBox(final JFCheckBox takeProfitCheckBox)
  {
    this.takeProfitCheckBox = takeProfitCheckBox;
  }

  public JFNumberSpinner getTakeProfitSpinner()
  {
    return takeProfitSpinner;
  }

  public void setTakeProfitSpinner(final JFNumberSpinner takeProfitSpinner)
  {
    this.takeProfitSpinner = takeProfitSpinner;
  }

  public JFCheckBox getPlaceAllAtFarthestCheckBox()
  {
    return placeAllAtFarthestCheckBox;
  }

  public void setPlaceAllAtFarthestCheckBox(final JFCheckBox placeAllAtFarthestCheckBox)
  {
    this.placeAllAtFarthestCheckBox = placeAllAtFarthestCheckBox;
  }

  public JFLabel getMaxProfitLabel()
  {
    return maxProfitLabel;
  }

  public void setMaxProfitLabel(final JFLabel maxProfitLabel)
  {
    this.maxProfitLabel = maxProfitLabel;
  }

  public JFLabel getMaxLossLabel()
  {
    return maxLossLabel;
  }

  public void setMaxLossLabel(final JFLabel maxLossLabel)
  {
    this.maxLossLabel = maxLossLabel;
  }

  public JFLabel getCommentsLabel()
  {
    return commentsLabel;
  }

  public void setCommentsLabel(final JFLabel commentsLabel)
  {
    this.commentsLabel = commentsLabel;
  }

  public JFTextField getCommentsTextField()
  {
    return commentsTextField;
  }

  public void setCommentsTextField(final JFTextField commentsTextField)
  {
    this.commentsTextField = commentsTextField;
  }

  public JFButton getSubmitButton()
  {
    return submitButton;
  }

  /**
   * Last of the setters; as with all the others, the button is stored without any validation.
   */
  public void setSubmitButton(final JFButton submitButton)
  {
    this.submitButton = submitButton;
  }
}
