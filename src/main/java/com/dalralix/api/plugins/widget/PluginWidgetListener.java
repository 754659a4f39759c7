package com.dalralix.api.plugins.widget;

/**
 * Told of what happens to a plugin widget; override what is needed.
 */
public abstract class PluginWidgetListener {

    /** The user closed the widget. Does nothing unless overridden. */
    public void onWidgetClose() {
    }
}
