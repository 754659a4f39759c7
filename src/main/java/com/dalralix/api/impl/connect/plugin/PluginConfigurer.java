package com.dalralix.api.impl.connect.plugin;

import com.dalralix.api.Configurable;

/**
 * The settings the platform adds to every plugin's parameters.
 */
public class PluginConfigurer {

    /** Whether the plugin may submit and change orders; off until the user allows it. */
    @Configurable("Allow auto trading")
    public boolean allowAutoTrading = false;
}
