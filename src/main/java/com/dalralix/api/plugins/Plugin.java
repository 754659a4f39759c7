package com.dalralix.api.plugins;

import com.dalralix.api.IJFRunnable;
import com.dalralix.api.JFException;

/**
 * A plugin: runs inside the platform with an {@link IPluginContext} until stopped.
 */
public abstract class Plugin implements IJFRunnable<IPluginContext> {

    @Override
    public abstract void onStart(IPluginContext context) throws JFException;

    @Override
    public abstract void onStop() throws JFException;
}
