/*
 * Shows an order-grid panel as a platform widget and keeps a set of configurable fields in step
 * with that panel's controls. onStart builds the widget on the Swing event thread: a mediator gets
 * the plugin, context and widget, a builder uses it to create the content, and a decorator is
 * applied to the mediator. onStop tears this down in reverse and drops the context. A change to
 * the "position" setting rebuilds the widget. The hidden fields are read from the controls by
 * extractParameterValue and written back into them by updateParameterValue, both going through the
 * mediator.
 */
package com.dalralix.dds2.greed.gui.plugins.ordergrid;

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

public class OrderGridPlugin extends Plugin implements PropertyChangeListener, JFPresetsPanel.IParametersEditor {
    
    private static final String WIDGET_TITLE = "Orders Grid";

    /**
     * Holds the controls the builder created; it is recreated on every placeControlsOnTab and
     * cleared by removeTab, so the parameter methods only work while the widget is shown.
     */
    private OrderGridPluginMediator mediator;
    private OrderGridPluginDecorator decorator;
    /**
     * Set in onStart and nulled at the end of onStop; the error handlers print through it, so they
     * need it to be non-null.
     */
    private IPluginContext context;
    private IPluginWidget widget;
    private PluginWidgetListener widgetListener;

    @Configurable(value = "Position")
    public WidgetProperties.Position position = WidgetProperties.Position.LEFT;

    /*
     * To be saved as a preset
     */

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

    @Configurable(value = "Amount", hidden = true)
    public BigDecimal firstAmountUnits = BigDecimal.valueOf(1000);

    @Configurable(value = "Martingale ratio", hidden = true)
    public BigDecimal martingaleRatio = BigDecimal.ONE;

    @Configurable(value = "Golden ratio", hidden = true)
    public boolean goldenRatio = false;

    @Configurable(value = "Number of orders", hidden = true)
    public int numberOfOrders = 1;

    @Configurable(value = "Price step", hidden = true)
    public BigDecimal priceStepPips = BigDecimal.valueOf(35);

    @Configurable(value = "Add Stop Loss", hidden = true)
    public boolean addStopLoss = true;

    @Configurable(value = "Stop Loss", hidden = true)
    public BigDecimal stopLossPips = BigDecimal.valueOf(10);

    @Configurable(value = "Add Take Profit", hidden = true)
    public boolean addTakeProfit = true;

    @Configurable(value = "Take Profit", hidden = true)
    public BigDecimal takeProfitPips = BigDecimal.valueOf(10);

    @Configurable(value = "Place all at the farthest", hidden = true)
    public boolean placeAllAtFarthest = false;

    @Configurable(value = "Comments", hidden = true)
    public String comments = "";

    @Override
    public void onStart(IPluginContext context) throws JFException {
        // Must be stored before placeControlsOnTab, whose runnable calls context.addWidget.
        this.context = context;

        placeControlsOnTab();
        
        context.addConfigurationChangeListener("position", this);
    }

    @Override
    public void onStop() throws JFException {
        // Runs before context is nulled, because removeTab and its error path both use the
        // context.
        removeTab();
        
        context.removeConfigurationChangeListener("position", this);
        context = null;
    }

    private void placeControlsOnTab() {
        invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // The widget is placed according to the position field as it stands at the moment
                // of building, which is what lets a position change take effect through a rebuild.
                widget = context.addWidget(WIDGET_TITLE, WidgetProperties.newInstance().position(position));

                mediator = new OrderGridPluginMediator();
                mediator.setPlugin(OrderGridPlugin.this);
                mediator.setContext(context);
                // The mediator must hold the widget and context before the builder runs, since the
                // builder is given only the mediator.
                mediator.setWidget(widget);

                OrderGridPluginBuilder builder = new OrderGridPluginBuilder(mediator);
                JComponent contentPanel = builder.build();

                JComponent mainPanel = widget.getContentPanel();
                mainPanel.setLayout(new BorderLayout());
                mainPanel.add(contentPanel, BorderLayout.CENTER);

                // The decorator is created after the content is in the widget, so it works on
                // controls that already exist.
                decorator = new OrderGridPluginDecorator(mediator);
                decorator.decorate();

                widgetListener = new PluginWidgetListener() {
                    @Override
                    public void onWidgetClose() {
                        // Clearing the references first means a later removeTab skips its widget
                        // branch instead of removing a widget that is already closed.
                        widget = null;
                        widgetListener = null;

                        context.stop();
                    }
                };
                widget.addPluginWidgetListener(widgetListener);

                // The panel is revalidated and repainted after children are added to an already
                // shown container, so the new layout appears.
                widget.getContentPanel().revalidate();
                widget.getContentPanel().repaint();
            }
        });
    }

    private void removeTab() {
        invokeAndWait(new Runnable() {
            @Override
            public void run() {
                if (widget != null) {
                    // The listener is detached before removal so that, if removing the widget
                    // notifies listeners, onWidgetClose does not stop the context during an
                    // ordinary teardown.
                    widget.removePluginWidgetListener(widgetListener);
                    context.removeWidget(widget);

                    widget = null;
                    widgetListener = null;
                }

                if (decorator != null) {
                    decorator.dispose();
                    decorator = null;
                }

                if (mediator != null) {
                    // Breaks the mediator's reference back to this plugin before the mediator is
                    // dropped.
                    mediator.setPlugin(null);
                    mediator = null;
                }
            }
        });
    }

    private void invokeAndWait(Runnable runnable) {
        // SwingUtilities.invokeAndWait throws an Error when called on the event thread, so on that
        // thread the runnable is run directly; this is also the path taken when propertyChange's
        // rebuild calls removeTab and placeControlsOnTab.
        if (SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(runnable);
            } catch (InterruptedException ex) {
                // Interruption is swallowed here, so the interrupt flag is restored for the caller
                // to see.
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException ex) {
                // The wrapped cause is the exception the runnable threw, so it is printed in
                // preference to the wrapper; printing goes to the plugin console and needs a live
                // context.
                if (ex.getCause() != null) {
                    ex.getCause().printStackTrace(context.getConsole().getErr());
                } else {
                    ex.printStackTrace(context.getConsole().getErr());
                }
            }
        }
    }

    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("position")) {
            // The rebuild is queued on the event thread rather than run inline, so the listener
            // returns at once and the widget is replaced later.
            SwingUtilities.invokeLater(() -> {
                removeTab();
                placeControlsOnTab();
            });
        }
    }
    
    @Override
    public Object extractParameterValue(String parameterId, Object curValue) {
        try {
            switch (parameterId) {
                case "linkWithOtherPanels":
                    curValue = linkWithOtherPanels = mediator.getLinkageButton().getComponent().isSelected();
                    break;

                case "strategy":
                    curValue = strategy = mediator.getLimitOrdersRadioButton().getComponent().isSelected() ? 0 : 1;
                    break;

                case "instrument":
                    curValue = instrument = mediator.getInstrumentComboBox().getSelectedInstrument();
                    break;

                case "firstAmountUnits":
                    curValue = firstAmountUnits = mediator.getFirstOrderAmountPanel().getValueInUnits();
                    break;

                case "martingaleRatio":
                    curValue = martingaleRatio = mediator.getAmountMultiplierSpinner().getLastValidValue();
                    break;

                case "goldenRatio":
                    curValue = goldenRatio = mediator.getGoldenRatioCheckBox().getComponent().isSelected();
                    break;

                case "numberOfOrders":
                    curValue = numberOfOrders = mediator.getNumberOfOrdersSpinner().getIntValue();
                    break;

                case "priceStepPips":
                    curValue = priceStepPips = mediator.getPriceStepSpinner().getLastValidValue();
                    break;

                case "addStopLoss":
                    curValue = addStopLoss = mediator.getStopLossCheckBox().getComponent().isSelected();
                    break;

                case "stopLossPips":
                    curValue = stopLossPips = mediator.getStopLossSpinner().getLastValidValue();
                    break;

                case "addTakeProfit":
                    curValue = addTakeProfit = mediator.getTakeProfitCheckBox().getComponent().isSelected();
                    break;

                case "takeProfitPips":
                    curValue = takeProfitPips = mediator.getTakeProfitSpinner().getLastValidValue();
                    break;

                case "placeAllAtFarthest":
                    curValue = placeAllAtFarthest = mediator.getPlaceAllAtFarthestCheckBox().getComponent().isSelected();
                    break;

                case "comments":
                    curValue = comments = mediator.getCommentsTextField().getComponent().getText();
                    break;
            }
        } catch (Exception ex){
            ex.printStackTrace(context.getConsole().getErr());
        }
        
        return curValue;
    }

    @Override
    public void updateParameterValue(String parameterId, Object newValue) {
        try {
            switch (parameterId) {
                case "linkWithOtherPanels":
                    mediator.getLinkageButton().getComponent().setSelected(linkWithOtherPanels);
                    break;

                case "strategy":
                    // Only 0 selects limit orders; every other strategy value selects the
                    // stop-orders button, matching how extractParameterValue maps the two buttons
                    // to 0 and 1.
                    if (strategy == 0) {
                        mediator.getLimitOrdersRadioButton().getComponent().setSelected(true);
                    } else {
                        mediator.getStopOrdersRadioButton().getComponent().setSelected(true);
                    }
                    break;

                case "instrument":
                    // the instrument selection is not restored from the parameter
                    break;

                case "firstAmountUnits":
                    // apply the amount only when the selected instrument matches the configured one
                    if (mediator.getInstrumentComboBox().getSelectedInstrument().equals(instrument)) {
                        mediator.getFirstOrderAmountPanel().setValueInUnits(firstAmountUnits);
                    }
                    break;

                case "martingaleRatio":
                    mediator.getAmountMultiplierSpinner().setValue(martingaleRatio);
                    break;

                case "goldenRatio":
                    mediator.getGoldenRatioCheckBox().getComponent().setSelected(goldenRatio);
                    break;

                case "numberOfOrders":
                    mediator.getNumberOfOrdersSpinner().setValue(numberOfOrders);
                    break;

                case "priceStepPips":
                    mediator.getPriceStepSpinner().setValue(priceStepPips);
                    break;

                case "addStopLoss":
                    mediator.getStopLossCheckBox().getComponent().setSelected(addStopLoss);
                    break;

                case "stopLossPips":
                    mediator.getStopLossSpinner().setValue(stopLossPips);
                    break;

                case "addTakeProfit":
                    mediator.getTakeProfitCheckBox().getComponent().setSelected(addTakeProfit);
                    break;

                case "takeProfitPips":
                    mediator.getTakeProfitSpinner().setValue(takeProfitPips);
                    break;

                case "placeAllAtFarthest":
                    mediator.getPlaceAllAtFarthestCheckBox().getComponent().setSelected(placeAllAtFarthest);
                    break;

                case "comments":
                    mediator.getCommentsTextField().getComponent().setText(comments);
                    break;
            }
        } catch (Exception ex){
            ex.printStackTrace(context.getConsole().getErr());
        }
    }
}
