/*
 * Builds the right-click popup menu for a docked widget and keeps it in step with the docking
 * layout and the stored settings. build() creates every item up front, including ones that may end
 * up hidden, so that one refresh action can show, hide or enable them from the live dockable tree,
 * the widget's flags and the window's full-screen state. The toolbar submenu uses a fixed layout:
 * a "select all" item at index 0, a separator, then one checkbox per toolbar button.
 * generateSettings() and the listener that runs when the submenu is about to show both depend on
 * that layout. Toolbar choices are stored in ClientSettingsStorage under the widget's class, and
 * each real change is announced later on the Swing event thread.
 */
package com.dalralix.dds2.greed.gui.docking.popup;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.orders.OrdersWidget;
import com.dalralix.dds2.greed.gui.component.widget.positions.PositionsWidget;
import com.dalralix.dds2.greed.gui.component.widget.summary.SummaryWidget;
import com.dalralix.dds2.greed.gui.component.widget.tester.HistoricalTesterWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.util.GuiUtils;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.facade.IComponentFacade;
import com.dalralix.docking.framework.facade.IFrameworkFacade;
import com.dalralix.docking.framework.tree.IDockableTree;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IFullScreenable;
import com.dalralix.ui.components.popup.CommonCheckBoxMenu;
import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;
import com.dalralix.ui.components.popup.CommonMenu;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.CommonMenuItemUI;
import com.dalralix.ui.components.popup.MenuWillBecomeVisibleListener;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class BottomDockablePopupMenuBuilder extends AbstractDockablePopupMenuBuilder {

    /**
     * Builds the menu in a fixed order: optional clone item, the two undock items, toolbar and
     * status bar options, tiling items, close items, then full-screen items. Items whose state
     * depends on the layout are captured in locals so the refresh action can change them later.
     */
    @Override
    public JPopupMenu build(final IFrameworkFacade frameworkFacade, final IComponentFacade componentFacade, final IDockable dockable, final IWidget widget) {
        final DockablePopupMenu popupMenu = new DockablePopupMenu();
        
        // Only historical tester widgets get the clone item, followed by its own separator.
        if (widget instanceof HistoricalTesterWidget) {
            popupMenu.add(buildCloneMenuItem(frameworkFacade, widget));
            popupMenu.addSeparator();
        }
        
        final JMenuItem undockMenuItem = buildUndockMenuItem(frameworkFacade, widget);
        final JMenuItem undockContainerMenuItem = buildUndockContainerMenuItem(frameworkFacade, widget);
        
        popupMenu.add(undockMenuItem);
        popupMenu.add(undockContainerMenuItem);
        
        // The toolbar menu is built even when it will not be added, because the refresh action
        // calls setChecked on it unconditionally and needs a real object.
        final CommonCheckBoxMenu toolbarConfigurationMenu = buildToolbarConfigurationMenu(widget);
        if (widget.hasToolbar()) {
            popupMenu.addSeparator();
            popupMenu.add(toolbarConfigurationMenu);
        }
        
        // Built in all cases for the same reason; the refresh action only touches it when the
        // widget has a status bar.
        final CommonCheckBoxMenuItem showStatusBarCheckBoxMenuItem = buildShowStatusBarCheckBoxMenuItem(widget);
        if (widget.hasStatusBar()) {
            popupMenu.add(showStatusBarCheckBoxMenuItem);
        }
        
        popupMenu.addSeparator();
        final JMenuItem untileMenuItem = buildUntileMenuItem(frameworkFacade, widget, popupMenu);
        popupMenu.add(untileMenuItem);
        popupMenu.add(buildTileMenu(frameworkFacade, widget, popupMenu));
        popupMenu.add(buildArrangeSizeMenuItem(frameworkFacade, widget));
        // Both close items are built even when closing is not allowed. The refresh action only
        // changes their visibility inside the isCloseAllowed branch.
        final JMenuItem closeOther = buildCloseOtherMenuItem(frameworkFacade, widget);
        final JMenuItem closeAll = buildCloseAllMenuItem(frameworkFacade, widget);
        if (widget.isCloseAllowed()) {
            popupMenu.addSeparator();
            popupMenu.add(buildCloseMenuItem(dockable, popupMenu));

            popupMenu.add(closeOther);
            popupMenu.add(closeAll);
        }

        popupMenu.addSeparator();
        final JMenuItem fullscreenWidgetMenuItem = buildFullscreenWidgetMenuItem(widget);
        final JMenuItem fullscreenContainerMenuItem = buildFullscreenContainerMenuItem(frameworkFacade, widget);
        final JMenuItem exitFullscreenMenuItem = buildExitFullscreenMenuItem(widget);
        // Captures the separator added just above while it is still the last component. This must
        // happen before the full-screen items are appended, so the refresh action can hide it
        // together with them.
        final Component fullscreenSeparator = popupMenu.getComponent(popupMenu.getComponentCount() - 1);

        popupMenu.add(fullscreenWidgetMenuItem);
        popupMenu.add(fullscreenContainerMenuItem);
        popupMenu.add(exitFullscreenMenuItem);

        popupMenu.addRefreshAction(new RefreshAction() {

            @Override
            public void refresh() {
                final UUID dockableID = widget.getUUID();
                final IDockableTree tree = frameworkFacade.getTreeForDockable(dockableID);
                // A widget that is in no tree leaves every item in its previous state.
                if (tree == null) {
                    return;
                }
                // These are the dockables that share the current tab group with this widget, this
                // widget included.
                final List<IDockable> dockables = tree.getCurrentTabDockables(tree.getDockableByUUID(dockableID));
                final List<IDockable> allTreeDockables = tree.getAllTreeDockables();
                toolbarConfigurationMenu.setChecked(widget.isToolbarVisible());
                
                // Untile is offered only when this widget is alone in its tab group. With two or
                // more tabs it is hidden.
                if (dockables.size() < 2) {
                    untileMenuItem.setVisible(true);
                } else {
                    untileMenuItem.setVisible(false);
                }

                if (widget.isCloseAllowed()) {
                    // Counts closeable widgets in the tab group, this one included. Example: three
                    // tabs, one not closeable, gives a count of 2, so both items are shown. With
                    // one other non-closeable tab the count is 1, and both items are hidden.
                    int closeableWidgetsCount = 0;
                    for (final IDockable dockable : dockables) {
                        if (((AbstractWidget)dockable.getContent()).isCloseAllowed()) {
                            ++closeableWidgetsCount;
                        }
                    }
                    
                    if (closeableWidgetsCount < 2) {
                        closeOther.setVisible(false);
                        closeAll.setVisible(false);
                    } else {
                        closeOther.setVisible(true);
                        closeAll.setVisible(true);
                    }
                }
                
                // Enabled when the tree's group is "ClientForm", or when the tree holds more
                // dockables than this tab group. Example: 5 in the tree and 3 in the tab gives
                // enabled. Visible only when the tab group has at least two dockables.
                undockContainerMenuItem.setEnabled("ClientForm".equals(tree.getGroup()) || allTreeDockables.size() > dockables.size());
                undockContainerMenuItem.setVisible(dockables.size() > 1);

                if (widget.supportsFullScreen()) {
                    // The full-screen state is read from the window that contains the widget.
                    // Either the two enter items or the exit item is shown, never both.
                    final Window window = GuiUtils.getWindowAncestor(widget.getComponent());
                    final boolean fullscreened = ((IFullScreenable) window).isFullScreened();
                    fullscreenWidgetMenuItem.setVisible(!fullscreened);
                    fullscreenContainerMenuItem.setVisible(!fullscreened);
                    exitFullscreenMenuItem.setVisible(fullscreened);
                    fullscreenSeparator.setVisible(true);
                } else {
                    fullscreenSeparator.setVisible(false);
                    fullscreenWidgetMenuItem.setVisible(false);
                    fullscreenContainerMenuItem.setVisible(false);
                    exitFullscreenMenuItem.setVisible(false);
                }
                
                if(widget.hasStatusBar()) {
                    // Keeps the check mark in line with the status bar's actual visibility, which
                    // may have changed since the menu was built.
                    showStatusBarCheckBoxMenuItem.setSelectedSilently(widget.isStatusBarVisible());
                }
            }

        });

        return popupMenu;
    }

    /**
     * Resolves the widget again through the tree by its UUID; the local variable shadows the
     * parameter. Cloning happens only for widgets whose container type is BOTTOM. The panel id is
     * passed to the bottom container controller, and other container types do nothing.
     */
    @Override
    protected JMenuItem buildCloneMenuItem(final IFrameworkFacade frameworkFacade, final IWidget widget) {
        final JMenuItem cloneMenuItem = new CommonMenuItem("clone.tester.popup.menu.item");
        
        cloneMenuItem.addActionListener(new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                final UUID dockableID = widget.getUUID();
                final IDockableTree dockableTree = frameworkFacade.getTreeForDockable(dockableID);

                if (dockableTree == null) {
                    return;
                }

                final IWidget widget = (IWidget)dockableTree.getDockableByUUID(dockableID).getContent();
                final int panelId = widget.getPanelId();
                final ClientFormLayoutManager clientFormLayoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
                
                if (widget.getContainerType().equals(ContainerType.BOTTOM)) {
                    clientFormLayoutManager.getBottomContainerController().cloneTesterWidget(panelId);
                }
            }

        });
        
        return cloneMenuItem;
    }

    /**
     * A widget without a toolbar gets a bare, unwired menu, which build() never adds. Otherwise
     * checking the menu header toggles toolbar visibility, and the submenu holds "select all", a
     * separator and the items for the widget's type.
     */
    protected CommonCheckBoxMenu buildToolbarConfigurationMenu(final IWidget widget) {
        final CommonCheckBoxMenu configurationMenu = new CommonCheckBoxMenu("menu.item.chart.toolbar");

        if (!widget.hasToolbar()) {
            // do nothing if widget doesn't have toolbar
            return configurationMenu;
        }
        
        // Checking the header itself drives toolbar visibility through the listener below.
        configurationMenu.setShowPopupOnCheckedOnly(false);
        configurationMenu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                widget.setToolbarVisible(configurationMenu.isChecked());
            }
        });

        // Added first, so it sits at index 0, where generateSettings and the visibility listener
        // expect it. It has no icon. Its listener copies its own state to every other checkbox in
        // the submenu, then saves the result the same way the individual items do.
        buildAndAddToolbarMenuItem(configurationMenu, "button.select.all", null, new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                final boolean selected = ((CommonCheckBoxMenuItem) e.getSource()).isSelected();
                for (final Component component : configurationMenu.getPopupMenu().getComponents()) {
                    if (component instanceof CommonCheckBoxMenuItem && component != e.getSource()) {
                        final CommonCheckBoxMenuItem item = (CommonCheckBoxMenuItem) component;
                        item.setSelectedSilently(selected);
                    }
                }
                final ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
                final Map<String, Boolean> oldToolbarConfiguration = clientSettingsStorage.getWidgetToolbarConfiguration(widget.getClass());
                final Map<String, Boolean> newToolbarConfiguration = generateSettings(configurationMenu);

                // Nothing is stored or announced when the configuration did not change.
                if (oldToolbarConfiguration.equals(newToolbarConfiguration)) {
                    return;
                }
                
                Class<? extends IWidget> clazz = widget.getClass();
                clientSettingsStorage.setWidgetToolbarConfiguration(clazz, newToolbarConfiguration);
                // Chooses the id sent with the change event: 2, 3 or 4 for the orders, positions
                // and summary widget classes, and -1 for any other class.
                int changedSettingId;
                if (OrdersWidget.class.equals(clazz)) {
                    changedSettingId = 2;
                } else if (PositionsWidget.class.equals(clazz)) {
                    changedSettingId = 3;
                } else if(SummaryWidget.class.equals(clazz)){
                    changedSettingId = 4;
                } else {
                    changedSettingId = -1;
                }
                
                // The event is fired on the event thread after this listener returns, not from
                // inside it.
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        GreedContext.getClientSettingsManager().fireSettingsChanged(clientSettingsStorage, changedSettingId);
                    }
                });
            }
        });

        // Shared by every per-button item. It follows the same save path as "select all", minus
        // the propagation step. generateSettings still recomputes the "select all" tick
        // afterwards.
        final ActionListener actionListener = new ActionListener() {

            @Override
            public void actionPerformed(final ActionEvent e) {
                final ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
                final Map<String, Boolean> oldToolbarConfiguration = clientSettingsStorage.getWidgetToolbarConfiguration(widget.getClass());
                final Map<String, Boolean> newToolbarConfiguration = generateSettings(configurationMenu);

                if (oldToolbarConfiguration.equals(newToolbarConfiguration)) {
                    return;
                }
                
                Class<? extends IWidget> clazz = widget.getClass();
                clientSettingsStorage.setWidgetToolbarConfiguration(clazz, newToolbarConfiguration);
                int changedSettingId;
                if (OrdersWidget.class.equals(clazz)) {
                    changedSettingId = 2;
                } else if (PositionsWidget.class.equals(clazz)) {
                    changedSettingId = 3;
                } else if(SummaryWidget.class.equals(clazz)){
                    changedSettingId = 4;
                } else {
                    changedSettingId = -1;
                }
                
                SwingUtilities.invokeLater(new Runnable() {
                    @Override
                    public void run() {
                        GreedContext.getClientSettingsManager().fireSettingsChanged(clientSettingsStorage, changedSettingId);
                    }
                });
            }

        };

        // The separator sits at index 1, so the per-button items start at index 2. The loops that
        // start at 1 skip it, because it is not a checkbox item.
        configurationMenu.addSeparator();
        
        if (widget instanceof OrdersWidget) {
            buildAndAddToolbarMenuItem(configurationMenu, "toolbar.orders.filter.field", "filter.png", actionListener);
            buildAndAddToolbarMenuItem(configurationMenu, "toolbar.orders.cancel.order", "toolbar_clear.png", actionListener);
            buildAndAddToolbarMenuItem(configurationMenu, "toolbar.orders.cancel.all.orders", "toolbar_clear_all.png", actionListener);
            buildAndAddToolbarMenuItem(configurationMenu, "toolbar.orders.edit.order", "toolbar_edit.png", actionListener);
            buildAndAddToolbarMenuItem(configurationMenu, "toolbar.orders.group.orders", "group.png", actionListener);
            buildAndAddToolbarMenuItem(configurationMenu, "toolbar.orders.ungroup.orders", "ungroup.png", actionListener);
            buildAndAddToolbarMenuItem(configurationMenu, "toolbar.orders.link.widget", "toolbar_linkage.png", actionListener);
            buildAndAddToolbarMenuItem(configurationMenu, "toolbar.orders.comment.field", "comment.png", actionListener);
        } else if (widget instanceof PositionsWidget) {
            buildAndAddToolbarMenuItem(configurationMenu, "toolbar.positions.filter.field", "filter.png", actionListener);
            buildAndAddToolbarMenuItem(configurationMenu, "toolbar.positions.close.position", "toolbar_clear.png", actionListener);
            buildAndAddToolbarMenuItem(configurationMenu, "toolbar.positions.close.all.positions", "toolbar_clear_all.png", actionListener);
            // Conditional close and merge are left out in global or contest mode, so their keys
            // never appear in the saved map.
            if (!(GreedContext.isGlobal() || GreedContext.isContest())) {
                buildAndAddToolbarMenuItem(configurationMenu, "toolbar.positions.conditional.close", "conditional_close.png", actionListener);
                buildAndAddToolbarMenuItem(configurationMenu, "toolbar.positions.merge.positions", "merge.png", actionListener);
            }
            buildAndAddToolbarMenuItem(configurationMenu, "toolbar.positions.link.widget", "toolbar_linkage.png", actionListener);
            buildAndAddToolbarMenuItem(configurationMenu, "toolbar.positions.open.exposure", "exposure.png", actionListener);
        } else if (widget instanceof SummaryWidget) {
            buildAndAddToolbarMenuItem(configurationMenu, "toolbar.summary.filter.field", "filter.png", actionListener);
            buildAndAddToolbarMenuItem(configurationMenu, "toolbar.summary.close.position", "toolbar_clear.png", actionListener);
            buildAndAddToolbarMenuItem(configurationMenu, "toolbar.summary.close.all.positions", "toolbar_clear_all.png", actionListener);
            // Merge is left out under the same global or contest condition as in the positions
            // list.
            if (!(GreedContext.isGlobal() || GreedContext.isContest())) {
                buildAndAddToolbarMenuItem(configurationMenu, "toolbar.summary.merge.positions", "merge.png", actionListener);
            }
            buildAndAddToolbarMenuItem(configurationMenu, "toolbar.summary.link.widget", "toolbar_linkage.png", actionListener);
            buildAndAddToolbarMenuItem(configurationMenu, "toolbar.summary.open.exposure", "exposure.png", actionListener);
        }

        // Each time the submenu is about to show, every item is reloaded from the stored
        // configuration. A key with no stored value falls back to its default. "Select all" ends
        // up checked only when every item is on. Example: eight orders items with one stored as
        // false leaves "select all" unchecked.
        configurationMenu.addMenuWillBecomeVisibleListener(new MenuWillBecomeVisibleListener() {

            @Override
            public void menuWillBecomeVisible(final boolean visible) {
                final ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
                final Map<String, Boolean> toolbarConfiguration = clientSettingsStorage.getWidgetToolbarConfiguration(widget.getClass());
                final Component[] components = configurationMenu.getPopupMenu().getComponents();
                boolean anyFalse = false;

                // Starts at 1 to skip the "select all" item at index 0, which is set after the
                // loop.
                for (int i = 1; i < components.length; i++) {
                    final Component c = components[i];
                    if (c instanceof CommonCheckBoxMenuItem) {
                        final CommonCheckBoxMenuItem item = (CommonCheckBoxMenuItem) c;
                        
                        final boolean defaultValue = clientSettingsStorage.getWidgetToolbarConfigurationDefaultValue(item.getTextKey());
                        final Boolean value = toolbarConfiguration.getOrDefault(item.getTextKey(), defaultValue);
                        item.setSelectedSilently(value);
                        anyFalse |= !value;
                    }
                }

                ((CommonCheckBoxMenuItem) components[0]).setSelectedSilently(!anyFalse);
            }

        });

        return configurationMenu;
    }

    /**
     * Each item gets a plain CommonMenuItemUI through the overridden createUI. A null iconName is
     * passed for "select all".
     */
    private void buildAndAddToolbarMenuItem(final CommonMenu parent, final String key, final String iconName, final ActionListener actionListener) {
        final CommonCheckBoxMenuItem item = new CommonCheckBoxMenuItem(key) {

            @Override
            protected CommonMenuItemUI createUI() {
                return new CommonMenuItemUI();
            }

        };

        item.setResizableIcon(iconName, null, true);
        item.addActionListener(actionListener);
        parent.add(item);
    }

    /**
     * Produces a map from text key to selected state for every checkbox after index 0. As a side
     * effect it re-ticks "select all" when all of them are on. Example: items A=true and B=false
     * give {A=true, B=false}, and "select all" is cleared. The map is compared with the stored one
     * before anything is saved.
     */
    private Map<String, Boolean> generateSettings(final CommonCheckBoxMenu parent) {
        final Map<String, Boolean> settings = new HashMap<>();
        final Component[] components = parent.getPopupMenu().getComponents();
        boolean anyFalse = false;

        for (int i = 1; i < components.length; i++) {
            final Component c = components[i];
            if (c instanceof CommonCheckBoxMenuItem) {
                final CommonCheckBoxMenuItem item = (CommonCheckBoxMenuItem) c;
                settings.put(item.getTextKey(), item.isSelected());
                anyFalse |= !item.isSelected();
            }
        }

        ((CommonCheckBoxMenuItem) components[0]).setSelectedSilently(!anyFalse);

        return settings;
    }
    
    /**
     * A widget without a status bar gets an unwired item that build() never adds. Otherwise the
     * item registers for appearance theme changes and toggles the widget's status bar visibility.
     */
    private CommonCheckBoxMenuItem buildShowStatusBarCheckBoxMenuItem(final IWidget widget) {
        final CommonCheckBoxMenuItem checkBoxMenuItem = new CommonCheckBoxMenuItem("menu.item.status.bar");

        if (!widget.hasStatusBar()) {
            // do nothing if widget hasn't status bar
            return checkBoxMenuItem;
        }
        
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(checkBoxMenuItem);
        checkBoxMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(final ActionEvent e) {
                // The new check state is applied directly to the widget.
                widget.setStatusBarVisible(checkBoxMenuItem.isSelected());
            }
        });

        return checkBoxMenuItem;
    }
}
