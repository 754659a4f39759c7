package com.dalralix.dds2.greed.gui.component.widget;

import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.docking.group.WidgetGroup;

import java.awt.Component;
import java.awt.Dimension;
import java.util.Properties;
import java.util.UUID;

import javax.swing.ImageIcon;
import javax.swing.JButton;

/**
 * Top level component (widget) which can be a-la docked into main workspace.
 */
public interface IWidget {

    /**
     * Appended to the UUID string to form the per-widget class key, for example "<uuid>.class".
     */
    String WIDGET_CLASS_SUFFIX = ".class";
    /**
     * Stored as the UUID string form. If absent or empty on load, the UUID is rebuilt from the
     * "id" value.
     */
    String WIDGET_UUID = "uuid";
    /**
     * Required on load. Its value must parse as an integer, and it also seeds the fallback UUID.
     */
    String WIDGET_ID = "id";
    /**
     * Stored as the string "true" or "false".
     */
    String WIDGET_RESTORABLE = "restorable";
    /**
     * Present only for groupable widgets with a group. Its value is the group's identifier and is
     * read back through WidgetGroup.valueOf.
     */
    String WIDGET_GROUP = "widgetGroup";
    /**
     * Appended to the widget's simple class name to form the class entry's value, for example
     * "<SimpleName>.ID".
     */
    String WIDGET_DOT_ID = ".ID";

    /**
     * Written only by widgets that report hasToolbar(). When the key is absent, the toolbar loads
     * as visible.
     */
    String TOOLBAR_VISIBLE = "toolbarVisible";

    /**
     * Sets final access to the title.
     *
     * @param customTitle title string
     */
    void setCustomTitle(String customTitle);

    /**
     * Sets access to the title.
     *
     * @param title title string
     */
    void setTitle(String title);

    /**
     * Returns the name of the widget.
     *
     * @return title string
     */
    String getTitle();

    /**
     * @return widget title image icon to be displayed near widget title
     */
    ImageIcon getTitleImageIcon();

    /**
     * Update localized title representation.
     */
    void localizeTitle();

    /**
     * @return widget component
     */
    Component getComponent();

    /**
     * @return current panel id
     */
    int getPanelId();

    /**
     * Sets the panel identifier.
     *
     * @param panelId panel identifier
     */
    void setPanelId(int panelId);

    /**
     * Saves current panel state.
     *
     * @param props container for panel state
     */
    void save(Properties props);

    /**
     * Loads panel state.
     *
     * @param props container for panel state
     */
    void load(Properties props);

    /**
     * Obtains minimum size.
     *
     * @return minimum size
     */
    Dimension getMinimumSize();

    /**
     * @return unique widget id
     */
    UUID getUUID();

    /**
     * @param newUUID unique widget id ("id" is not unique, "uuid" is)
     */
    void setUUID(UUID newUUID);

    /**
     * Checks whether widget requires state restoring on new layout.
     *
     * @return true if state must be restored, false otherwise
     */
    boolean isRestorable();

    /**
     * Checks whether close action should be visible on the widget tab.
     *
     * @return true if close should be visible, false otherwise
     */
    boolean isCloseAllowed();

    /**
     * Checks whether undock action should be visible on the widget tab.
     *
     * @return true if undock should be visible, false otherwise
     */
    boolean isUndockAllowed();

    /**
     * Checks if it's possible to change this widget title using popup menu 'rename'.
     * @return true if possible to rename
     */
    boolean isRenameAllowed();

    /**
     * Checks if widget has an own toolbar.
     *
     * @return true if toolbar exists
     */
    boolean hasToolbar();

    /**
     * Checks if widget has a status bar.
     *
     * @return true if status bar exists
     */
    boolean hasStatusBar();

    /**
     * @return widget type (which container can hold this widget).
     */
    ContainerType getContainerType();

    /**
     * Sets widget status.
     *
     * @param active   true to activate, false to deactivate
     */
    void setActive(boolean active);

    /**
     * @return true if widget is active or false otherwise.
     */
    boolean isActive();

    /**
     * Check is widget ready to delete from workspace.
     * If false delete wil be canceled.
     *
     * @return true if you can delete widget
     */
    boolean beforeDispose();

    /**
     * Called after panel removed from workspace.
     * Call super from overriden method.
     * (for cleanup resources)
     */
    void dispose();

    /**
     * Called after close is allowed. This close call at the same time as dispose (but before dispose).
     */
    void close();

    /**
     * @return 'close' action to be set on the tab
     */
    JButton getCloseWidgetButton();

    /**
     * @return 'undock' action to be set on the tab
     */
    JButton getUndockWidgetButton();

    /**
     * @return true if widget supports fullscreen mode.
     */
    boolean supportsFullScreen();

    /**
     * @return true in fullscreen mode
     */
    boolean isFullScreened();

    /**
     * Change widget display mode.
     *
     * @param isFullscreened true maximizes widget if widget mode is not fullscreen
     */
    void setFullScreened(boolean isFullscreened);

    /**
     * Some widgets have group identifier to select any of data
     * which required in implementation. Identifier can be chosen
     * from toolbar.
     * 
     * @return true if widget supports groupable mode.
     */
    boolean isGroupable();

    /**
     * Returns current group of data.
     * 
     * @return group, or null if not supports grouping
     */
    WidgetGroup getGroup();

    /**
     * Sets current data group.
     * @param group group of data
     */
    void setGroup(WidgetGroup group);

    /**
     * Sets custom toolbar to be visible (if it set).
     *
     * @param visible true to be visible false to hide
     */
    void setToolbarVisible(boolean visible);

    /**
     * @return true if custom toolbar is set an is visible, false otherwise
     */
    boolean isToolbarVisible();

    /**
     * Sets status bar visible (if it set).
     *
     * @param visible true to be visible false to hide
     */
    void setStatusBarVisible(boolean visible);

    /**
     * @return true if status is set an is visible, false otherwise
     */
    boolean isStatusBarVisible();
}
