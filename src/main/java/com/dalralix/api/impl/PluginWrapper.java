package com.dalralix.api.impl;

import com.dalralix.api.plugins.Plugin;

import java.io.File;

/**
 * The workspace wrapper of a plugin: a compiled file, or a plugin class the platform brings.
 */
public class PluginWrapper extends JFRunnableWrapper<Plugin> {

    private Class<? extends Plugin> pluginClass;

    public PluginWrapper() {
    }

    /** A plugin compiled to a local file. */
    public PluginWrapper(File binaryFile) {
        setBinaryFile(binaryFile);
    }

    /** A plugin the platform brings as a class. */
    public PluginWrapper(Class<? extends Plugin> pluginClass) {
        this.pluginClass = pluginClass;
    }

    public PluginWrapper(PluginWrapper other) {
        super(other);
        this.pluginClass = other.pluginClass;
    }

    /** The name of a built-in plugin is its class's simple name. */
    @Override
    public String getName() {
        String name = super.getName();
        return name == null && pluginClass != null ? pluginClass.getSimpleName() : name;
    }

    public Class<? extends Plugin> getPluginClass() {
        return pluginClass;
    }

    public void setPluginClass(Class<? extends Plugin> pluginClass) {
        this.pluginClass = pluginClass;
    }
}
