/*
 * Gives the form its behaviour: every filter control, the presets panel and the linkage toggle
 * feed into parameterChanged. That method reruns findOrders, shows how many pending order
 * components match, and enables the cancel button only when auto trading is allowed and matches
 * exist. findOrders reads the controls through the mediator, turns each ticked filter into a
 * predicate, and combines them with the instrument filter in OR or AND mode over the engine's
 * opened pending orders. Pressing cancel searches again and cancels the result inside a context
 * task. The shared adjusting flag mutes all of this during programmatic changes and while a
 * cancellation runs.
 */
package com.dalralix.dds2.greed.gui.plugins.ordersremove;

import com.dalralix.api.IEngine;
import com.dalralix.api.IOrder;
import com.dalralix.api.IOrderComponent;
import com.dalralix.api.IStopLossOrder;
import com.dalralix.api.ITakeProfitOrder;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Plugin GUI decorator.
 * 
 */
class OrdersRemovePluginDecorator {
    
    private static final String TEXT_NO_ORDERS_FOUND = "No orders found";
    private static final String TEXT_ONE_ORDER_FOUND = "1 order found";
    /**
     * This format is used for two or more matches; for example, 3 gives "3 orders found".
     */
    private static final String TEXT_X_ORDERS_FOUND = "%d orders found";
    
    private final OrdersRemovePluginMediator mediator;
    
    // adjusting indicates that programmatic changes are applied
    // to some component
    private boolean adjusting = false;
    
    public OrdersRemovePluginDecorator(OrdersRemovePluginMediator mediator) {
        this.mediator = mediator;
    }
    
    /**
     * updateParameters on the presets panel is called only after every listener is attached, so
     * any component changes it causes are seen by the handlers.
     */
    public void decorate() {
        decorateToolbarPanel();
        decorateInputPanel();
        decorateBottomPanel();
        mediator.getPresetsPanel().updateParameters();
    }
    
    public void dispose() {
        // no-op
    }
    
    private void decorateToolbarPanel() {
        mediator.getPresetsPanel().addChangeListener(this::parameterChanged);
        // Toggling linkage copies the toggle's selected state into the instrument combo's linked
        // state, then recounts the matches.
        mediator.getLinkageButton().getComponent().addItemListener(e -> {
            mediator.getInstrumentComboBox()
                    .setLinkedWithOtherPanels(mediator.getLinkageButton().getComponent().isSelected());
            parameterChanged();
        });
    }
    
    private void decorateInputPanel() {
        // Check boxes and selectable panels only switch a filter on or off, so item events are
        // enough here; value editors get action or document listeners further down.
        mediator.getOrRadioButton().getComponent().addItemListener(this::parameterChanged);
        mediator.getAndRadioButton().getComponent().addItemListener(this::parameterChanged);
        mediator.getInstrumentCheckBox().getComponent().addItemListener(this::parameterChanged);
        mediator.getSideCheckBox().getComponent().addItemListener(this::parameterChanged);
        mediator.getAmountPanel().addSelectableItemListener(this::parameterChanged);
        mediator.getOrderCheckBox().getComponent().addItemListener(this::parameterChanged);
        mediator.getTypeCheckBox().getComponent().addItemListener(this::parameterChanged);
        mediator.getExpirationPanel().addSelectableItemListener(this::parameterChanged);
        mediator.getCommentsCheckBox().getComponent().addItemListener(this::parameterChanged);
        // The instrument is pushed into the amount and expiration panels with adjusting set, so
        // their own events hit the early return in parameterChanged and the count is recomputed
        // only once, at the end. The previous flag value is restored rather than false, so a
        // change made during a running cancellation stays muted.
        mediator.getInstrumentComboBox().addActionListener(e -> {
            Instrument instrument = mediator.getInstrumentComboBox().getSelectedInstrument();
            boolean oldAdjusting = adjusting;
            adjusting = true; // no notifications from amount panel
            mediator.getAmountPanel().setInstrument(instrument);
            mediator.getExpirationPanel().setInstrument(instrument);
            adjusting = oldAdjusting;
            parameterChanged();
        });
        mediator.getSideComboBox().getComponent().addActionListener(this::parameterChanged);
        mediator.getAmountPanel().addActionListener(this::parameterChanged);
        mediator.getOrderComboBox().getComponent().addActionListener(this::parameterChanged);
        mediator.getTypeComboBox().getComponent().addActionListener(this::parameterChanged);
        // Insert and remove events cover every typed edit of the comments field, so the count
        // refreshes on each keystroke.
        mediator.getCommentsTextField().getComponent().getDocument().addDocumentListener(new DocumentListener() {
            @Override
            public void insertUpdate(DocumentEvent e) {
                parameterChanged();
            }
            
            @Override
            public void removeUpdate(DocumentEvent e) {
                parameterChanged();
            }
            
            @Override
            public void changedUpdate(DocumentEvent e) {
                // no plain text components
            }
        });
    }
    
    private void decorateBottomPanel() {
        // While a cancellation runs, adjusting is true and clicks are ignored. At click time the
        // preset is applied and orders are searched again instead of reusing the last displayed
        // count; if nothing matches, the label and button are only refreshed.
        mediator.getCancelOrdersButton().getComponent().addActionListener(e -> {
            if (adjusting) {
                return;
            }
            if (!validateParameters()) {
                return;
            }
            mediator.getPresetsPanel().applySelectedPreset();
            List<IOrderComponent> orders = findOrders();
            if (!orders.isEmpty()) {
                cancelOrders(orders);
            } else {
                parameterChanged();
            }
        });
        // Without auto trading the button starts disabled and stays so, because parameterChanged
        // touches the button only when trading is allowed.
        if (!mediator.getContext().isAutoTradingAllowed()) {
            mediator.getCancelOrdersButton().getComponent().setEnabled(false);
        }
    }
    
    private void parameterChanged(EventObject e) {
        parameterChanged();
    }
    
    /**
     * Returns early while adjusting, before a plugin is set, when the presets panel's
     * parameterChanged returns false, or when the parameters are invalid; in each of these cases
     * the label and button keep their previous state.
     */
    private void parameterChanged() {
        if (adjusting || mediator.getPlugin() == null) {
            return;
        }
        if (!mediator.getPresetsPanel().parameterChanged()) {
            return;
        }
        if (!validateParameters()) {
            return;
        }
        List<IOrderComponent> orders = findOrders();
        // 0 matches gives "No orders found", 1 gives "1 order found", and 4 gives "4 orders
        // found".
        mediator.getOutputLabel().getComponent()
                .setText(orders.isEmpty() ? TEXT_NO_ORDERS_FOUND
                        : (orders.size() == 1 ? TEXT_ONE_ORDER_FOUND : String.format(TEXT_X_ORDERS_FOUND, orders.size())));
        if (mediator.getContext().isAutoTradingAllowed()) {
            mediator.getCancelOrdersButton().getComponent().setEnabled(!orders.isEmpty());
        }
    }
    
    /**
     * A selected instrument is required even when the instrument filter is unticked, while a valid
     * amount is required only when the amount filter is ticked.
     */
    private boolean validateParameters() {
        Instrument instrument = mediator.getInstrumentComboBox().getSelectedInstrument();
        if (instrument == null) {
            return false;
        }
        if (mediator.getAmountPanel().isSelected() && !mediator.getAmountPanel().isValidValue()) {
            return false;
        }
        return true;
    }
    
    /**
     * Returns matching components rather than whole orders, so an entry and its stop loss can be
     * cancelled separately; if the engine throws, the error goes to the console and the list
     * returned is empty.
     */
    private List<IOrderComponent> findOrders() {
        // the strategy with 0 means "OR" operation
        // second strategy with 1 means "AND" operation
        int strategy = mediator.getOrRadioButton().getComponent().isSelected() ? 0 : 1;
        List<Predicate<IOrderComponent>> checks = new ArrayList<>();
        // instrument
        boolean considerInstrument = mediator.getInstrumentCheckBox().getComponent().isSelected();
        // The instrument is not turned into a predicate; it is tested once per order below,
        // because it applies to the whole order and not to each component.
        Instrument instrument = mediator.getInstrumentComboBox().getSelectedInstrument();
        // side
        boolean considerSide = mediator.getSideCheckBox().getComponent().isSelected();
        int side = mediator.getSideComboBox().getComponent().getSelectedIndex();
        if (considerSide) {
            checks.add(order -> {
                // Long commands count as 0 and all others as 1, matching the BUY and SELL item
                // indices.
                int orderSide = order.getOrderCommand().isLong() ? 0 : 1;
                return orderSide == side;
            });
        }
        // amount in millions
        boolean considerAmount = mediator.getAmountPanel().isSelected();
        BigDecimal amountMil = mediator.getAmountPanel().getValueInMillions();
        if (considerAmount) {
            checks.add(order -> {
                // The amount matches only when the order's amount equals the panel value in
                // millions as a double; validateParameters has already required a valid value when
                // this filter is on.
                return order.getAmount() == amountMil.doubleValue();
            });
        }
        // order (entry / sl / tp / bid / offer)
        boolean considerOrder = mediator.getOrderCheckBox().getComponent().isSelected();
        int kind = mediator.getOrderComboBox().getComponent().getSelectedIndex();
        if (considerOrder) {
            checks.add(order -> {
                // Stop-loss components give 1, take-profit components 2, PLACE_BID 3, PLACE_OFFER
                // 4, and anything else 0, the same order as the ENTRY, SL, TP, BID, OFFER combo
                // items.
                int orderKind = order instanceof IStopLossOrder ? 1 : (order instanceof ITakeProfitOrder ? 2 : 
                    (order.getOrderCommand() == IEngine.OrderCommand.PLACE_BID ? 3 :
                        (order.getOrderCommand() == IEngine.OrderCommand.PLACE_OFFER ? 4 :
                            0)));
                return orderKind == kind;
            });
        }
        // order type (stop / limit)
        boolean considerType = mediator.getTypeCheckBox().getComponent().isSelected();
        int type = mediator.getTypeComboBox().getComponent().getSelectedIndex();
        if (considerType) {
            checks.add(order -> {
                IEngine.OrderCommand orderCommand = order.getOrderCommand();
                // Only the four stop commands give 0 (STOP); every other command, including bid
                // and offer placements, counts as 1 (LIMIT).
                int orderType = orderCommand == IEngine.OrderCommand.BUYSTOP
                        || orderCommand == IEngine.OrderCommand.BUYSTOP_BYBID
                        || orderCommand == IEngine.OrderCommand.SELLSTOP
                        || orderCommand == IEngine.OrderCommand.SELLSTOP_BYASK ? 0 : 1;
                return orderType == type;
            });
        }
        // expiration date
        boolean considerExpiration = mediator.getExpirationPanel().isSelected();
        Long timeValue = mediator.getExpirationPanel().getTimeValue();
        // An unset time becomes 0, so with this filter on only components whose good-till time is
        // 0 match.
        long expirationTime = timeValue != null ? timeValue : 0L;
        if (considerExpiration) {
            checks.add(order -> {
                return order.getGoodTillTime() == expirationTime;
            });
        }
        // comments
        boolean considerComments = mediator.getCommentsCheckBox().getComponent().isSelected();
        String comments = mediator.getCommentsTextField().getComponent().getText();
        if (considerComments) {
            checks.add(order -> {
                // An empty comments field also matches components that have no comment at all.
                return comments.equals(order.getComment()) || (comments.isEmpty() && order.getComment() == null);
            });
        }
        // orders found to match
        List<IOrderComponent> relevantOrders = new ArrayList<>();
        List<IOrder> allOrders;
        try {
            allOrders = mediator.getContext().getEngine().getOrders();
        } catch (JFException ex) {
            ex.printStackTrace(mediator.getContext().getConsole().getErr());
            return relevantOrders;
        }
        // sort orders according to defined rules
        for (IOrder order : allOrders) {
            // only opened pending orders are considered
            if ((order.getOrderCommand().isConditional()
                    || order.getOrderCommand() == IEngine.OrderCommand.PLACE_BID
                    || order.getOrderCommand() == IEngine.OrderCommand.PLACE_OFFER)
                    && order.getState() == IOrder.State.OPENED) {
                // The components are the entry plus any stop loss and take profit, and for OCO
                // orders also the grouped entry with its own stop loss and take profit, so up to
                // six per order.
                List<IOrderComponent> components = new ArrayList<>();
                components.add(order.getEntryOrder());
                if (order.getStopLossOrder() != null) {
                    components.add(order.getStopLossOrder());
                }
                if (order.getTakeProfitOrder() != null) {
                    components.add(order.getTakeProfitOrder());
                }
                if (order.isOCO()) {
                    components.add(order.getGroupedEntryOrder());
                    if (order.getGroupedStopLossOrder() != null) {
                        components.add(order.getGroupedStopLossOrder());
                    }
                    if (order.getGroupedTakeProfitOrder() != null) {
                        components.add(order.getGroupedTakeProfitOrder());
                    }
                }
                // no instrument and no parameters selected
                // take all these orders
                if (!considerInstrument && checks.isEmpty()) {
                    relevantOrders.addAll(components);
                    continue;
                }
                // compare instruments
                if (considerInstrument) {
                    if (order.getInstrument().equals(instrument)) {
                        // in "OR" mode the order matches, take it and skip other checks
                        if (strategy == 0) {
                            relevantOrders.addAll(components);
                            continue;
                        }
                    } else if (strategy == 1) {
                        // skip order in "AND" mode, it does not match
                        continue;
                    }
                }
                // OR mode adds each component that passes any check, once only; AND mode removes
                // each component that fails a check. For example, in AND mode with Side and Type
                // ticked, a component that passes Side but fails Type is removed at the second
                // check.
                for (Predicate<IOrderComponent> check : checks) {
                    // apply each selected check one by one to components
                    Iterator<IOrderComponent> iter = components.iterator();
                    while (iter.hasNext()) {
                        IOrderComponent component = iter.next();
                        // test against current check
                        if (check.test(component)) {
                            // in OR mode put all matching components
                            if (strategy == 0 && !relevantOrders.contains(component)) {
                                relevantOrders.add(component);
                            }
                        } else {
                            // in AND mode remove unmatching components
                            if (strategy == 1) {
                                iter.remove();
                            }
                        }
                    }
                    // no components remained for checking, move to the next one
                    if (components.isEmpty()) {
                        break;
                    }
                    // all components matched in OR mode, move to the next one
                    if (relevantOrders.containsAll(components)) {
                        break;
                    }
                }
                // keep remaining components after all checks in AND mode
                if (strategy == 1) {
                    relevantOrders.addAll(components);
                }
            }
        }
        return relevantOrders;
    }
    
    /**
     * Disabling the button and setting adjusting before the task starts blocks a second click and
     * any recount until the task ends.
     */
    private void cancelOrders(List<IOrderComponent> orders) {
        if (!mediator.getContext().isAutoTradingAllowed()) {
            return;
        }
        mediator.getCancelOrdersButton().getComponent().setEnabled(false);
        adjusting = true;
        mediator.getContext().executeTask(() -> {
            try {
                // All cancel requests are sent before any waiting, then each component waits up to
                // 5000 ms for an update, so three components wait at most 15 s in total.
                for (IOrderComponent order : orders) {
                    order.cancel();
                }
                for (IOrderComponent order : orders) {
                    order.waitForUpdate(5000L);
                }
            } catch (Throwable th) {
                th.printStackTrace(mediator.getContext().getConsole().getErr());
            } finally {
                // The reset is posted to the Swing event thread, where adjusting is cleared and
                // parameterChanged recounts, which re-enables the button if matching orders
                // remain.
                SwingUtilities.invokeLater(() -> {
                    adjusting = false;
                    parameterChanged();
                });
            }
            return null;
        });
    }
    
}
