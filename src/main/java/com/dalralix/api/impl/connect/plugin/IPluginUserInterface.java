package com.dalralix.api.impl.connect.plugin;

import com.dalralix.api.IUserInterface;
import com.dalralix.api.plugins.ui.UIFactory;
import com.dalralix.ui.components.panel.ApiReferencedJPanel;

import javax.swing.JMenu;

/**
 * The platform's window as plugins see it: tabs (panels) they add at the bottom, in the main area
 * and on the left, and menus. A tab is known by its key within the plugin's service id.
 */
public interface IPluginUserInterface extends IUserInterface {

    /** The bottom tab of a key that belongs to no service. */
    ApiReferencedJPanel getBottomTab(String key);

    /** The bottom tab of a key, added when missing. */
    ApiReferencedJPanel getBottomTab(String key, int serviceId);

    void removeBottomTab(String key);

    void removeBottomTab(String key, int serviceId);

    /** The main tab of a key that belongs to no service. */
    ApiReferencedJPanel getMainTab(String key);

    ApiReferencedJPanel getMainTab(String key, int serviceId);

    void removeMainTab(String key);

    void removeMainTab(String key, int serviceId);

    /** The left tab of a key that belongs to no service. */
    ApiReferencedJPanel getLeftTab(String key);

    ApiReferencedJPanel getLeftTab(String key, int serviceId);

    void removeLeftTab(String key);

    void removeLeftTab(String key, int serviceId);

    /** Binds a panel id to a key beforehand (when a saved layout restores a tab). */
    void reserveIdPair(String key, int serviceId, int panelId);

    JMenu addMenu(String key);

    void removeMenu(JMenu menu);

    UIFactory getUIFactory();
}
