package com.dalralix.dds2.greed.gui.component.plugin;

/**
 * Starts one plugin instance; run by the plugin disclaimer dialog once the user agreed.
 */
@FunctionalInterface
public interface IPluginRunnable {

    void startPlugin();
}
