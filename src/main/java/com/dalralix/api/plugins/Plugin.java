package com.dalralix.api.plugins;

import com.dalralix.api.JFException;

/**
 * A plugin: runs inside the platform with an {@link IPluginContext} until stopped.
 */
public abstract class Plugin {

    public abstract void onStart(IPluginContext context) throws JFException;

    public abstract void onStop() throws JFException;
}
