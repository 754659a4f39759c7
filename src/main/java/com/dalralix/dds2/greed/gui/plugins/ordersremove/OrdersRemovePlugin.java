/*
 * Runs a dockable "Orders Remove" widget inside the plugin host. onStart builds the widget on the
 * Swing event thread, wires a mediator shared by the builder and the decorator, and listens for
 * changes to the position setting; onStop tears these down again. A change of position removes and
 * rebuilds the whole widget at the new position. The public fields are the plugin's configurable
 * settings; all but position are hidden and are copied between form controls and fields through
 * the two presets editor callbacks, with each filter criterion a "consider" flag paired with its
 * value.
 */
package com.dalralix.dds2.greed.gui.plugins.ordersremove;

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

/**
 * Plugin that removes orders
 */
public class OrdersRemovePlugin extends Plugin implements PropertyChangeListener, JFPresetsPanel.IParametersEditor {
    private static final String WIDGET_TITLE = "Orders Remove";

    /**
     * Strategy codes stored in the strategy field. extractParameterValue yields STRATEGY_OR when
     * the OR radio button is selected and STRATEGY_AND otherwise.
     */
    static final int STRATEGY_OR = 0;
    static final int STRATEGY_AND = 1;

    /**
     * The side, order and type codes are used directly as combo-box indexes (getSelectedIndex and
     * setSelectedIndex), so their order must match the order of the items in those combo boxes.
     */
    static final int SIDE_BUY = 0;
    static final int SIDE_SELL = 1;

    static final int ORDER_ENTRY = 0;
    static final int ORDER_SL = 1;
    static final int ORDER_TP = 2;
    static final int ORDER_BID = 3;
    static final int ORDER_OFFER = 4;

    static final int TYPE_STOP = 0;
    static final int TYPE_LIMIT = 1;

    private OrdersRemovePluginMediator mediator;
    private OrdersRemovePluginDecorator decorator;

    private IPluginContext context;
    private IPluginWidget widget;
    private PluginWidgetListener widgetListener;

    /**
     * The only setting not marked hidden, and the only one whose change is observed, through
     * propertyChange.
     */
    @Configurable("Position")
    public WidgetProperties.Position position = WidgetProperties.Position.LEFT;

    @Configurable(value = "Link with other panels", hidden = true)
    public boolean linkWithOtherPanels = false;

    @Configurable(value = "Strategy", hidden = true)
    public int strategy = STRATEGY_OR;
    
    @Configurable(value = "Consider Instrument", hidden = true)
    public boolean considerInstrument = true;
    @Configurable(value = "Instrument", hidden = true)
    public Instrument instrument = Instrument.EURUSD;

    @Configurable(value = "Consider Side", hidden = true)
    public boolean considerSide = true;
    @Configurable(value = "Side", hidden = true)
    public int side = SIDE_BUY;

    @Configurable(value = "Consider Amount", hidden = true)
    public boolean considerAmount = true;
    @Configurable(value = "Amount", hidden = true)
    public BigDecimal amount = BigDecimal.valueOf(1_000);

    @Configurable(value = "Consider Order", hidden = true)
    public boolean considerOrder = true;
    @Configurable(value = "Order", hidden = true)
    public int order = ORDER_ENTRY;
    
    @Configurable(value = "Consider Type", hidden = true)
    public boolean considerType = true;
    @Configurable(value = "Type", hidden = true)
    public int type = TYPE_STOP;
    
    @Configurable(value = "Consider Expiration", hidden = true)
    public boolean considerExpiration = true;
    
    @Configurable(value = "Consider Comments", hidden = true)
    public boolean considerComments = true;
    @Configurable(value = "Comments", hidden = true)
    public String comments = "";

    @Override
    public void onStart(IPluginContext context) throws JFException {
        // The context must be stored before placeControlsOnTab, because the runnable reads it to
        // add the widget and to hand it to the mediator.
        this.context = context;

        placeControlsOnTab();
        context.addConfigurationChangeListener("position", this);
    }

    @Override
    public void onStop() throws JFException {
        // removeTab runs before the context is cleared, because it calls context.removeWidget and
        // invokeAndWait may log through the context console.
        removeTab();
        
        context.removeConfigurationChangeListener("position", this);
        context = null;
    }

    private void placeControlsOnTab() {
        // Runs synchronously so that widget, mediator and decorator are all assigned before
        // onStart returns.
        invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // Reads the position field at build time, so a rebuild after a position change
                // uses whatever value the field holds then.
                widget = context.addWidget(WIDGET_TITLE, WidgetProperties.newInstance().position(position));

                // The mediator is fully wired with plugin, context and widget before the builder
                // receives it.
                mediator = new OrdersRemovePluginMediator();
                mediator.setPlugin(OrdersRemovePlugin.this);
                mediator.setContext(context);
                mediator.setWidget(widget);
                
                OrdersRemovePluginBuilder builder = new OrdersRemovePluginBuilder(mediator);
                JComponent contentPanel = builder.build();

                JComponent mainPanel = widget.getContentPanel();
                mainPanel.setLayout(new BorderLayout());
                mainPanel.add(contentPanel, BorderLayout.CENTER);
                
                // The decorator is constructed only after the builder has run, so any components
                // the builder stored on the mediator already exist when the decorator receives it.
                decorator = new OrdersRemovePluginDecorator(mediator);
                decorator.decorate();
                
                widgetListener = new PluginWidgetListener() {
                    @Override
                    public void onWidgetClose() {
                        // Clearing widget and widgetListener before stopping means any later
                        // removeTab call skips removing a listener and widget that have already
                        // closed.
                        widget = null;
                        widgetListener = null;

                        context.stop();
                    }
                };
                widget.addPluginWidgetListener(widgetListener);

                // Revalidate and repaint so the newly added content panel is laid out and shown.
                widget.getContentPanel().revalidate();
                widget.getContentPanel().repaint();
            }
        });
    }

    private void removeTab() {

        invokeAndWait(new Runnable() {
            @Override
            public void run() {
                // Each part is null-checked separately, so removeTab can run repeatedly, or after
                // the widget was closed by the user, without failing.
                if (widget != null) {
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
                    // Drops the mediator's back-reference to this plugin before the mediator
                    // itself is discarded.
                    mediator.setPlugin(null);
                    mediator = null;
                }
            }
        });
    }
    
    private void invokeAndWait(Runnable runnable) {
        // SwingUtilities.invokeAndWait throws an Error when called from the event dispatch thread,
        // so on that thread the runnable is run inline instead.
        if(SwingUtilities.isEventDispatchThread()) {
            runnable.run();
        } else {
            try {
                SwingUtilities.invokeAndWait(runnable);
            } catch (InterruptedException ex) {
                // The interrupt flag is restored, and the runnable may not have run at all, so the
                // fields it sets can still be null afterwards.
                Thread.currentThread().interrupt();
            } catch (InvocationTargetException ex) {
                if(ex.getCause() != null) {
                    // The failure from inside the runnable is reported to the plugin console
                    // rather than rethrown, which requires context to be non-null at this point.
                    ex.getCause().printStackTrace(context.getConsole().getErr());
                } else {
                    ex.printStackTrace(context.getConsole().getErr());
                }
            }
        }
    }
    
    // Configuration change event handling
    @Override
    public void propertyChange(PropertyChangeEvent evt) {
        if (evt.getPropertyName().equals("position")) {
            // Deferred to the event thread, where invokeAndWait runs both steps inline. The old
            // widget is therefore removed before a new one is added at the new position.
            SwingUtilities.invokeLater(() -> {
                removeTab();
                placeControlsOnTab();
            });
        }
    }

    @Override
    public Object extractParameterValue(String parameterId, Object curValue) {
        // The chained assignment updates the field and the returned value together. For example,
        // with the AND radio button selected, strategy becomes 1 and 1 is returned.
        try {
            switch (parameterId) {
                case "linkWithOtherPanels":
                    curValue = linkWithOtherPanels = mediator.getLinkageButton().getComponent().isSelected();
                    break;
                case "strategy":
                    curValue = strategy = mediator.getOrRadioButton().getComponent().isSelected() ? STRATEGY_OR : STRATEGY_AND;
                    break;
                case "considerInstrument":
                    curValue = considerInstrument = mediator.getInstrumentCheckBox().getComponent().isSelected();
                    break;
                case "instrument":
                    curValue = instrument = mediator.getInstrumentComboBox().getSelectedInstrument();
                    break;
                case "considerSide":
                    curValue = considerSide = mediator.getSideCheckBox().getComponent().isSelected();
                    break;
                case "side":
                    // getSelectedIndex returns -1 when nothing is selected, and that -1 is then
                    // stored as the side.
                    curValue = side = mediator.getSideComboBox().getComponent().getSelectedIndex();
                    break;
                case "considerAmount":
                    curValue = considerAmount = mediator.getAmountPanel().isSelected();
                    break;
                case "amount":
                    curValue = amount = mediator.getAmountPanel().getValueInUnits();
                    break;
                case "considerOrder":
                    curValue = considerOrder = mediator.getOrderCheckBox().getComponent().isSelected();
                    break;
                case "order":
                    curValue = order = mediator.getOrderComboBox().getComponent().getSelectedIndex();
                    break;
                case "considerType":
                    curValue = considerType = mediator.getTypeCheckBox().getComponent().isSelected();
                    break;
                case "type":
                    curValue = type = mediator.getTypeComboBox().getComponent().getSelectedIndex();
                    break;
                case "considerExpiration":
                    curValue = considerExpiration = mediator.getExpirationPanel().isSelected();
                    break;
                case "considerComments":
                    curValue = considerComments = mediator.getCommentsCheckBox().getComponent().isSelected();
                    break;
                case "comments":
                    curValue = comments = mediator.getCommentsTextField().getComponent().getText();
                    break;
            }
        } catch (Exception ex) {
            // Any failure, for example when the mediator is null after removeTab, is printed. The
            // caller then gets curValue as it was passed in, because the chained assignment never
            // completes.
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
                    // Any strategy value other than STRATEGY_OR selects the AND radio button.
                    if (strategy == STRATEGY_OR) {
                        mediator.getOrRadioButton().getComponent().setSelected(true);
                    } else {
                        mediator.getAndRadioButton().getComponent().setSelected(true);
                    }
                    break;
                case "considerInstrument":
                    mediator.getInstrumentCheckBox().getComponent().setSelected(considerInstrument);
                    break;
                case "instrument":
                    // Instrument is not pushed back to the combo box. The amount case below
                    // compares against it instead.
                    break;
                case "considerSide":
                    mediator.getSideCheckBox().getComponent().setSelected(considerSide);
                    break;
                case "side":
                    // setSelectedIndex rejects an index outside the combo-box range with an
                    // exception, which the catch below prints.
                    mediator.getSideComboBox().getComponent().setSelectedIndex(side);
                    break;
                case "considerAmount":
                    mediator.getAmountPanel().setSelected(considerAmount);
                    break;
                case "amount":
                    //amount depends on instrument so changing it is not possible if instruments don't match
                    if (mediator.getInstrumentComboBox().getSelectedInstrument().equals(instrument)) {
                        mediator.getAmountPanel().setValueInUnits(amount);
                    }
                    break;
                case "considerOrder":
                    mediator.getOrderCheckBox().getComponent().setSelected(considerOrder);
                    break;
                case "order":
                    mediator.getOrderComboBox().getComponent().setSelectedIndex(order);
                    break;
                case "considerType":
                    mediator.getTypeCheckBox().getComponent().setSelected(considerType);
                    break;
                case "type":
                    mediator.getTypeComboBox().getComponent().setSelectedIndex(type);
                    break;
                case "considerExpiration":
                    mediator.getExpirationPanel().setSelected(considerExpiration);
                    break;
                case "considerComments":
                    mediator.getCommentsCheckBox().getComponent().setSelected(considerComments);
                    break;
                case "comments":
                    mediator.getCommentsTextField().getComponent().setText(comments);
                    break;
            }
        } catch (Exception ex) {
            // A failure on one parameter is printed and does not stop the caller from updating the
            // other parameters.
            ex.printStackTrace(context.getConsole().getErr());
        }
    }
}
