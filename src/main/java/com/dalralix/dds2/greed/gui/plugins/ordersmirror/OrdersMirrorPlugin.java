/*
 * Shows an orders-mirror form as a Swing widget and keeps its @Configurable fields in step with
 * the form's controls. onStart builds the widget on the event dispatch thread through
 * placeControlsOnTab, which creates a mediator, lets a builder fill it and return the content
 * panel, and then decorates it; onStop undoes this through removeTab. A change to the position
 * configuration tears the widget down and builds it again at the new position. As a presets
 * parameter editor, extractParameterValue copies one control's state into its field and returns
 * it, while updateParameterValue pushes a field's current value back into its control; both reach
 * the controls through the mediator, so the widget must be built first.
 */
package com.dalralix.dds2.greed.gui.plugins.ordersmirror;

import com.dalralix.api.Configurable;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFException;
import com.dalralix.api.plugins.IPluginContext;
import com.dalralix.api.plugins.Plugin;
import com.dalralix.api.plugins.ui.JFPresetsPanel;
import com.dalralix.api.plugins.widget.IPluginWidget;
import com.dalralix.api.plugins.widget.PluginWidgetListener;
import com.dalralix.api.plugins.widget.WidgetProperties;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.reflect.InvocationTargetException;
import java.math.BigDecimal;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import static java.math.BigDecimal.ONE;
import static java.math.BigDecimal.valueOf;

/**
 * Listens for configuration changes and acts as the presets panel's parameter editor; the
 * parameter ids it handles match the names of its public fields.
 */
public class OrdersMirrorPlugin extends Plugin implements PropertyChangeListener, JFPresetsPanel.IParametersEditor
{

  private static final String WIDGET_TITLE = "Orders Mirror";
  /**
   * Mediator, decorator, widget and widget listener exist only while the widget is shown;
   * removeTab sets them back to null.
   */
  private OrdersMirrorPluginMediator mediator;
  private OrdersMirrorPluginDecorator decorator;
  private IPluginContext context;
  private IPluginWidget widget;
  private PluginWidgetListener widgetListener;

  /**
   * Position is the only configurable that is not hidden; all the others are saved and restored
   * through presets.
   */
  @Configurable("Position")
  public WidgetProperties.Position position = WidgetProperties.Position.LEFT;

  @Configurable(value = "Link with other panels", hidden = true)
  public boolean linkWithOtherPanels = false;

  /**
   * 0 means the limit-orders radio button is selected; any other value selects the stop-orders
   * button.
   */
  @Configurable(value = "Strategy", hidden = true)
  public int strategy = 0;

  @Configurable(value = "Instrument", hidden = true)
  public Instrument instrument = Instrument.EURUSD;

  /**
   * Amount of the first order in units, default 1000; it is applied to the control only when the
   * instrument matches.
   */
  @Configurable(value = "Amount", hidden = true)
  public BigDecimal firstAmountUnits = valueOf(1000);

  @Configurable(value = "Martingale ratio", hidden = true)
  public BigDecimal martingaleRatio = ONE;

  @Configurable(value = "Golden ratio", hidden = true)
  public boolean goldenRatio = false;

  @Configurable(value = "Mirror", hidden = true)
  public boolean mirror = true;

  @Configurable(value = "One Cancels Other", hidden = true)
  public boolean isOCO = false;

  @Configurable(value = "Number of sets", hidden = true)
  public int numberOfSets = 1;

  @Configurable(value = "Price step", hidden = true)
  public BigDecimal priceStepPips = valueOf(35);

  @Configurable(value = "Add Stop Loss", hidden = true)
  public boolean addStopLoss = true;

  @Configurable(value = "Stop Loss", hidden = true)
  public BigDecimal stopLossPips = valueOf(10);

  @Configurable(value = "Add Take Profit", hidden = true)
  public boolean addTakeProfit = true;

  @Configurable(value = "Take Profit", hidden = true)
  public BigDecimal takeProfitPips = valueOf(10);

  @Configurable(value = "Comments", hidden = true)
  public String comments = "";

  @Override
  public void onStart(IPluginContext context) throws JFException
  {
    // Context is stored before building, because the runnable in placeControlsOnTab reads it.
    this.context = context;
    placeControlsOnTab();
    // The position listener is added only after the widget exists, so a change can always remove a
    // built widget first.
    context.addConfigurationChangeListener("position", this);
  }

  @Override
  public void onStop() throws JFException
  {
    // The tab is removed while context is still set, because removeTab calls context.removeWidget
    // and error reporting in invokeAndWait prints to the context console; context is cleared last.
    removeTab();
    context.removeConfigurationChangeListener("position", this);
    this.context = null;
  }

  private void placeControlsOnTab()
  {
    invokeAndWait(new Runnable()
    {
      public void run()
      {
        // The widget is placed at whatever the position field holds when this runs.
        widget = context.addWidget(WIDGET_TITLE, WidgetProperties.newInstance()
                .position(position));

        // The mediator gets its plugin, context and widget before the builder sees it, so the
        // builder can rely on them.
        mediator = new OrdersMirrorPluginMediator();
        mediator.setPlugin(OrdersMirrorPlugin.this);
        mediator.setContext(context);
        mediator.setWidget(widget);

        OrdersMirrorPluginBuilder builder = new OrdersMirrorPluginBuilder(mediator);
        JComponent contentPanel = builder.build();

        JComponent mainPanel = widget.getContentPanel();
        // BorderLayout with the content in CENTER makes the form fill the widget's content panel.
        mainPanel.setLayout(new BorderLayout());
        mainPanel.add(contentPanel, BorderLayout.CENTER);

        // Decoration runs after build, because it works on the controls the builder stored in the
        // mediator.
        decorator = new OrdersMirrorPluginDecorator(mediator);
        decorator.decorate();

        widgetListener = new PluginWidgetListener()
        {

          // Clears widget and listener before stopping, so a later removeTab skips the
          // widget-removal branch because widget is null.
          public void onWidgetClose()
          {
            widget = null;
            widgetListener = null;
            context.stop();
          }

        };
        widget.addPluginWidgetListener(widgetListener);
        // Revalidate and repaint make Swing lay out and draw the panel just added.
        widget.getContentPanel().revalidate();
        widget.getContentPanel().repaint();
      }
    });
  }

  private void removeTab()
  {
    invokeAndWait(new Runnable()
    {
      public void run()
      {
        // Each part is torn down only if it is present, so a second call, or a call after the user
        // closed the widget, does nothing for parts already cleared.
        if (widget != null)
        {
          widget.removePluginWidgetListener(widgetListener);
          context.removeWidget(widget);
          widget = null;
          widgetListener = null;
        }
        if (decorator != null)
        {
          decorator.dispose();
          decorator = null;
        }
        if (mediator != null)
        {
          // Clears the mediator's back-reference to this plugin before the mediator is dropped.
          mediator.setPlugin(null);
          mediator = null;
        }
      }
    });
  }

  /**
   * Runs the task on the event dispatch thread and waits for it. On that thread it runs directly,
   * because SwingUtilities.invokeAndWait throws an Error if it is called from the dispatch thread
   * itself.
   */
  private void invokeAndWait(Runnable runnable)
  {
    if (SwingUtilities.isEventDispatchThread())
    {
      runnable.run();
    } else
    {
      try
      {
        SwingUtilities.invokeAndWait(runnable);
      } catch (InterruptedException ex)
      {
        // Restores the interrupt flag; the task may not have finished running.
        Thread.currentThread().interrupt();
      } catch (InvocationTargetException ex)
      {
        // Prints the exception the task itself threw where there is one; this needs context to be
        // non-null.
        if (ex.getCause() != null)
        {
          ex.getCause().printStackTrace(context.getConsole().getErr());
        } else
        {
          ex.printStackTrace(context.getConsole().getErr());
        }
      }
    }
  }

  @Override
  public void propertyChange(PropertyChangeEvent evt)
  {
    // Only the position property triggers a rebuild; other names are ignored.
    if (evt.getPropertyName()
            .equals("position"))
    {
      // Deferred to the dispatch thread, where both calls then run directly; the old widget is
      // removed, then a new one is placed at the position held by the field at that time.
      SwingUtilities.invokeLater(() -> {
        removeTab();
        placeControlsOnTab();
      });
    }
  }

  @Override
  public Object extractParameterValue(String parameterId, Object curValue)
  {
    try
    {
      switch (parameterId)
      {
        case "linkWithOtherPanels":
          curValue = linkWithOtherPanels = mediator.getLinkageButton()
                  .getComponent()
                  .isSelected();
          break;
        case "strategy":
          // Example: with the limit-orders button selected the result is 0; otherwise it is 1.
          curValue = strategy = mediator.getLimitOrdersRadioButton()
                  .getComponent()
                  .isSelected() ? 0 : 1;
          break;
        case "instrument":
          curValue = instrument = mediator.getInstrumentComboBox()
                  .getSelectedInstrument();
          break;
        case "firstAmountUnits":
          curValue = firstAmountUnits = mediator.getFirstOrderAmountPanel()
                  .getValueInUnits();
          break;
        case "martingaleRatio":
          curValue = martingaleRatio = mediator.getAmountMultiplierSpinner()
                  .getLastValidValue();
          break;
        case "goldenRatio":
          curValue = goldenRatio = mediator.getGoldenRatioCheckBox()
                  .getComponent()
                  .isSelected();
          break;
        case "mirror":
          curValue = mirror = mediator.getMirrorCheckBox()
                  .getComponent()
                  .isSelected();
          break;
        case "isOCO":
          curValue = isOCO = mediator.getOneCancelsOtherCheckBox()
                  .getComponent()
                  .isSelected();
          break;
        case "numberOfSets":
          // Number of sets is read as an int, not a BigDecimal like the other spinners.
          curValue = numberOfSets = mediator.getNumberOfSetsSpinner()
                  .getIntValue();
          break;
        case "priceStepPips":
          curValue = priceStepPips = mediator.getPriceStepSpinner()
                  .getLastValidValue();
          break;
        case "addStopLoss":
          curValue = addStopLoss = mediator.getStopLossCheckBox()
                  .getComponent()
                  .isSelected();
          break;
        case "stopLossPips":
          curValue = stopLossPips = mediator.getStopLossSpinner()
                  .getLastValidValue();
          break;
        case "addTakeProfit":
          curValue = addTakeProfit = mediator.getTakeProfitCheckBox()
                  .getComponent()
                  .isSelected();
          break;
        case "takeProfitPips":
          curValue = takeProfitPips = mediator.getTakeProfitSpinner()
                  .getLastValidValue();
          break;
        case "comments":
          curValue = comments = mediator.getCommentsTextField()
                  .getComponent()
                  .getText();
          break;
      }
    } catch (Exception ex)
    {
      ex.printStackTrace(context.getConsole().getErr());
    }
    return curValue;
  }

  @Override
  public void updateParameterValue(String parameterId, Object newValue)
  {
    try
    {
      switch (parameterId)
      {
        case "linkWithOtherPanels":
          mediator.getLinkageButton()
                  .getComponent()
                  .setSelected(linkWithOtherPanels);
          break;
        case "strategy":
          // Example: strategy 0 selects the limit-orders button; 1, or any other value, selects
          // the stop-orders button.
          if (strategy == 0)
          {
            mediator.getLimitOrdersRadioButton()
                    .getComponent()
                    .setSelected(true);
          } else
          {
            mediator.getStopOrdersRadioButton()
                    .getComponent()
                    .setSelected(true);
          }
          break;
        // The instrument case leaves the combo box unchanged.
        case "instrument":
          break;
        case "firstAmountUnits":
          // Example: with the field set to EURUSD and another instrument selected in the combo
          // box, the amount panel is left unchanged.
          if (mediator.getInstrumentComboBox()
                  .getSelectedInstrument()
                  .equals(instrument))
          {
            mediator.getFirstOrderAmountPanel()
                    .setValueInUnits(firstAmountUnits);
          }
          break;
        case "martingaleRatio":
          mediator.getAmountMultiplierSpinner()
                  .setValue(martingaleRatio);
          break;
        case "goldenRatio":
          mediator.getGoldenRatioCheckBox()
                  .getComponent()
                  .setSelected(goldenRatio);
          break;
        case "mirror":
          mediator.getMirrorCheckBox()
                  .getComponent()
                  .setSelected(mirror);
          break;
        case "isOCO":
          mediator.getOneCancelsOtherCheckBox()
                  .getComponent()
                  .setSelected(isOCO);
          break;
        case "numberOfSets":
          mediator.getNumberOfSetsSpinner()
                  .setValue(numberOfSets);
          break;
        case "priceStepPips":
          mediator.getPriceStepSpinner()
                  .setValue(priceStepPips);
          break;
        case "addStopLoss":
          mediator.getStopLossCheckBox()
                  .getComponent()
                  .setSelected(addStopLoss);
          break;
        case "stopLossPips":
          mediator.getStopLossSpinner()
                  .setValue(stopLossPips);
          break;
        case "addTakeProfit":
          mediator.getTakeProfitCheckBox()
                  .getComponent()
                  .setSelected(addTakeProfit);
          break;
        case "takeProfitPips":
          mediator.getTakeProfitSpinner()
                  .setValue(takeProfitPips);
          break;
        case "comments":
          mediator.getCommentsTextField()
                  .getComponent()
                  .setText(comments);
          break;
        default:
          break;
      }
    } catch (Exception ex)
    {
      // Any failure, such as a mediator or control that is not there, is printed to the console's
      // error stream and not thrown.
      ex.printStackTrace(context.getConsole()
              .getErr());
    }
  }
}
