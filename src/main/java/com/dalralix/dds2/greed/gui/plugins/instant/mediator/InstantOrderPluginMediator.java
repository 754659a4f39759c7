package com.dalralix.dds2.greed.gui.plugins.instant.mediator;

import com.dalralix.api.plugins.IPluginContext;
import com.dalralix.dds2.greed.gui.component.widget.market.mediator.AbstractMarketMediator;
import com.dalralix.dds2.greed.gui.plugins.instant.InstantOrderPlugin;

/**
 * Market mediator of the instant order plugin. The instant order widget builder fills the shared
 * market parts; this adds the plugin (which holds the selected instrument and the column width
 * setting) and the plugin's context.
 */
public class InstantOrderPluginMediator extends AbstractMarketMediator {

    /**
     * Null before the plugin places its tab and again after the tab is removed.
     */
    private InstantOrderPlugin plugin;
    private IPluginContext context;

    public InstantOrderPlugin getPlugin() {
        return plugin;
    }

    public void setPlugin(InstantOrderPlugin plugin) {
        this.plugin = plugin;
    }

    public IPluginContext getContext() {
        return context;
    }

    public void setContext(IPluginContext context) {
        this.context = context;
    }
}
