package com.dalralix.api.plugins;

import com.dalralix.api.IChart;
import com.dalralix.api.IContext;
import com.dalralix.api.IUtils;
import com.dalralix.api.Instrument;
import com.dalralix.api.plugins.ui.UIFactory;
import com.dalralix.api.plugins.widget.IPluginWidget;
import com.dalralix.api.plugins.widget.WidgetProperties;

import java.beans.PropertyChangeListener;
import java.util.Set;

/**
 * What a running plugin is given besides the strategy context: widgets, charts, subscriptions
 * and its configuration changes.
 */
public interface IPluginContext extends IContext {

    /** Adds a widget (tab) with a title; its content panel is the plugin's to fill. */
    IPluginWidget addWidget(String title, WidgetProperties properties);

    void removeWidget(IPluginWidget widget);

    UIFactory getUIFactory();

    IUtils getUtils();

    /** Open charts. */
    Set<IChart> getCharts();

    /** Open charts of an instrument. */
    Set<IChart> getCharts(Instrument instrument);

    Set<Instrument> getSubscribedInstruments();

    /**
     * Subscribes to instruments.
     *
     * @param lock whether to wait until the subscription is confirmed
     */
    void setSubscribedInstruments(Set<Instrument> instruments, boolean lock);

    /** Whether the user allowed this plugin to trade. */
    boolean isAutoTradingAllowed();

    /** Tells the listener when the {@code Configurable} field of that name changes. */
    void addConfigurationChangeListener(String parameter, PropertyChangeListener listener);

    void removeConfigurationChangeListener(String parameter, PropertyChangeListener listener);

    /** Stops the plugin. */
    void stop();
}
