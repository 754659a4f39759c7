/*
 * Extends the strategy context for plugins: engine calls go through a guard that throws
 * JFException on order submission while auto trading is off. Widgets become tabs of the platform
 * window, placed by their position, and chart, subscription, configuration and stop requests pass
 * to the plugin task manager. Widget records where each tab was put, so removeWidget can take down
 * the same tab and tell its listeners. The guard and the tab lookups read the task manager's state
 * at call time.
 */
package com.dalralix.api.impl.connect.plugin;

import com.dalralix.api.IChart;
import com.dalralix.api.IEngine;
import com.dalralix.api.IOrder;
import com.dalralix.api.IUtils;
import com.dalralix.api.Instrument;
import com.dalralix.api.JFException;
import com.dalralix.api.impl.connect.strategy.EngineUtils;
import com.dalralix.api.impl.connect.strategy.StrategyContext;
import com.dalralix.api.plugins.IPluginContext;
import com.dalralix.api.plugins.ui.UIFactory;
import com.dalralix.api.plugins.widget.IPluginWidget;
import com.dalralix.api.plugins.widget.PluginWidgetListener;
import com.dalralix.api.plugins.widget.WidgetProperties;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.ui.components.panel.ApiReferencedJPanel;

import java.beans.PropertyChangeListener;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.JComponent;

/**
 * What a running plugin gets: the strategy context plus tabs of the platform's window. Its engine
 * refuses orders unless auto trading was allowed.
 */
public class PluginContext extends StrategyContext implements IPluginContext {

    private final PluginTaskManager pluginTaskManager;
    private final IEngine engine;

    public PluginContext(PluginTaskManager taskManager) {
        super(taskManager);
        this.pluginTaskManager = taskManager;
        // The guard is made once over the task manager's engine, so getEngine returns the same
        // guarded object on every call; its check reads the flag on each order, so allowing auto
        // trading later takes effect without a new context.
        this.engine = new GuardedEngine(taskManager.getEngine());
    }

    @Override
    public IEngine getEngine() {
        return engine;
    }

    @Override
    public IPluginWidget addWidget(String title, WidgetProperties properties) {
        IPluginUserInterface ui = pluginTaskManager.getUserInterface();
        int serviceId = pluginTaskManager.getServiceId();
        // With no properties the widget goes to the bottom.
        WidgetProperties.Position position = properties == null ? WidgetProperties.Position.BOTTOM
                : properties.getPosition();
        ApiReferencedJPanel panel;
        // LEFT maps to the left tabs, RIGHT to the main tabs and any other position to the bottom;
        // the title is the tab key within the plugin's service id, and getBottomTab adds the tab
        // when it is missing.
        switch (position) {
            case LEFT:
                panel = ui.getLeftTab(title, serviceId);
                break;
            case RIGHT:
                panel = ui.getMainTab(title, serviceId);
                break;
            default:
                panel = ui.getBottomTab(title, serviceId);
                break;
        }
        Widget widget = new Widget(title, position, panel);
        panel.setApiReference(widget);
        return widget;
    }

    @Override
    public void removeWidget(IPluginWidget pluginWidget) {
        // A widget that this class did not make is ignored without an error.
        if (!(pluginWidget instanceof Widget)) {
            return;
        }
        Widget widget = (Widget) pluginWidget;
        IPluginUserInterface ui = pluginTaskManager.getUserInterface();
        int serviceId = pluginTaskManager.getServiceId();
        // Uses the same position-to-tab mapping as addWidget, so a widget is taken from the kind
        // of tab it was added to.
        switch (widget.position) {
            case LEFT:
                ui.removeLeftTab(widget.title, serviceId);
                break;
            case RIGHT:
                ui.removeMainTab(widget.title, serviceId);
                break;
            default:
                ui.removeBottomTab(widget.title, serviceId);
                break;
        }
        // Listeners are told only after the tab is removed; the copy-on-write list lets a listener
        // remove itself during this loop without a ConcurrentModificationException.
        widget.listeners.forEach(PluginWidgetListener::onWidgetClose);
    }

    @Override
    public UIFactory getUIFactory() {
        return pluginTaskManager.getUserInterface().getUIFactory();
    }

    @Override
    public IUtils getUtils() {
        // A new EngineUtils over the unguarded engine is made on each call.
        return new EngineUtils(pluginTaskManager.getEngine());
    }

    /** The charts open in the platform, from its charts controller. */
    @Override
    public Set<IChart> getCharts() {
        DDSChartsController controller = pluginTaskManager.getChartsController();
        // A fresh LinkedHashSet keeps the controller's order and gives the caller a set it may
        // change; with no controller the result is the immutable empty set.
        return controller == null ? Collections.emptySet() : new LinkedHashSet<>(controller.getICharts());
    }

    @Override
    public Set<IChart> getCharts(Instrument instrument) {
        Set<IChart> charts = getCharts();
        // Filters the copy from getCharts, so the controller's charts are untouched; instruments
        // are compared by reference. On the immutable empty set, removeIf changes nothing and
        // returns false.
        charts.removeIf(chart -> chart.getInstrument() != instrument);
        return charts;
    }

    @Override
    public Set<Instrument> getSubscribedInstruments() {
        return pluginTaskManager.getInstrumentsSubscribedByRunnables();
    }

    @Override
    public void setSubscribedInstruments(Set<Instrument> instruments, boolean lock) {
        pluginTaskManager.subscribeInstruments(instruments);
    }

    @Override
    public boolean isAutoTradingAllowed() {
        return pluginTaskManager.isAutoTradingAllowed();
    }

    @Override
    public void addConfigurationChangeListener(String parameter, PropertyChangeListener listener) {
        pluginTaskManager.addConfigurationChangeListener(parameter, listener);
    }

    @Override
    public void removeConfigurationChangeListener(String parameter, PropertyChangeListener listener) {
        pluginTaskManager.removeConfigurationChangeListener(parameter, listener);
    }

    @Override
    public void stop() {
        // Returns without waiting for the stop to end; the Future from stopStrategy is not kept.
        pluginTaskManager.stopStrategy("Stopped by plugin");
    }

    /** A tab the plugin added. */
    private static final class Widget implements IPluginWidget {
        final String title;
        final WidgetProperties.Position position;
        final JComponent panel;
        /**
         * Copy-on-write, so the loop in removeWidget walks a snapshot while listeners are added or
         * removed.
         */
        final List<PluginWidgetListener> listeners = new CopyOnWriteArrayList<>();

        Widget(String title, WidgetProperties.Position position, JComponent panel) {
            this.title = title;
            this.position = position;
            this.panel = panel;
        }

        @Override
        public JComponent getContentPanel() {
            return panel;
        }

        @Override
        public void addPluginWidgetListener(PluginWidgetListener listener) {
            listeners.add(listener);
        }

        @Override
        public void removePluginWidgetListener(PluginWidgetListener listener) {
            listeners.remove(listener);
        }
    }

    /** The engine, refusing new orders while auto trading is not allowed. */
    private final class GuardedEngine implements IEngine {
        private final IEngine delegate;

        GuardedEngine(IEngine delegate) {
            this.delegate = delegate;
        }

        /**
         * Runs before each order submission; because the flag is read on every call, a change of
         * the task manager's flag applies to the next order.
         */
        private void check() throws JFException {
            if (!isAutoTradingAllowed()) {
                throw new JFException("Auto trading is not allowed for this plugin");
            }
        }

        /**
         * Reading orders is not guarded; only the two submitOrder overloads call check.
         */
        @Override
        public List<IOrder> getOrders() throws JFException {
            return delegate.getOrders();
        }

        @Override
        public IOrder getOrderById(String orderId) {
            return delegate.getOrderById(orderId);
        }

        @Override
        public IOrder submitOrder(String label, Instrument instrument, OrderCommand orderCommand, double amount,
                double price, double slippage, double stopLossPrice, double takeProfitPrice) throws JFException {
            // Checked first, so a refused order never reaches the wrapped engine.
            check();
            return delegate.submitOrder(label, instrument, orderCommand, amount, price, slippage, stopLossPrice,
                    takeProfitPrice);
        }

        @Override
        public IOrder submitOrder(String label, Instrument instrument, OrderCommand orderCommand, double amount,
                double price, double slippage, double stopLossPrice, double takeProfitPrice, long goodTillTime,
                String comment) throws JFException {
            check();
            return delegate.submitOrder(label, instrument, orderCommand, amount, price, slippage, stopLossPrice,
                    takeProfitPrice, goodTillTime, comment);
        }
    }
}
