package com.dalralix.api.plugins.widget;

import javax.swing.JComponent;

/**
 * A widget (tab) a plugin added.
 */
public interface IPluginWidget {

    /** The panel the plugin puts its components in. */
    JComponent getContentPanel();

    void addPluginWidgetListener(PluginWidgetListener listener);

    void removePluginWidgetListener(PluginWidgetListener listener);
}
