/*
 * Builds the right-click popup menu for a chart dockable, with layout actions (undock, untile,
 * tile, arrange), grouping, toolbar configuration, rename, clone, clear, templates, close actions
 * and fullscreen. Items are created once in build. A RefreshAction registered on the
 * DockablePopupMenu reads the dockable tree, layout manager and settings storage again whenever it
 * runs, and sets visibility, enabled state, check marks and hotkeys from them. The click listeners
 * shown here look up the dockable tree again when clicked and do nothing if it is gone. The
 * toolbar configuration submenu keeps its "select all" checkbox as the first popup component, with
 * the per-button checkboxes after it; generateSettings and the menu-visible listener both depend
 * on that order. Changes are saved to ClientSettingsStorage, and the settings-changed event is
 * fired later on the Swing event thread.
 */
package com.dalralix.dds2.greed.gui.docking.popup;

import com.dalralix.api.IChartObject;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.drawings.DrawingsType;
import com.dalralix.charts.main.ReversibleAction;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.SubPanelBean;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.chart.toolbar.ChartToolBar;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.util.GuiUtils;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.facade.IComponentFacade;
import com.dalralix.docking.framework.facade.IFrameworkFacade;
import com.dalralix.docking.framework.tree.IDockableTree;
import com.dalralix.ui.components.IFullScreenable;
import com.dalralix.ui.components.popup.CommonCheckBoxMenu;
import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;
import com.dalralix.ui.components.popup.CommonMenu;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.CommonMenuItemUI;
import com.dalralix.ui.components.popup.DeferredMenuItem;
import com.dalralix.ui.components.popup.MenuWillBecomeVisibleListener;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Chart-specific builder that reuses the shared item factories of DockablePopupMenuBuilder and
 * adds chart-only entries such as clear, templates and the toolbar configuration submenu.
 */
public class ChartDockablePopupMenuBuilder extends DockablePopupMenuBuilder {

    /**
     * Adds items in five groups split by separators: layout, group/toolbar/rename,
     * clone/clear/templates, restore/close, fullscreen. The widget is cast to ChartWidget, so a
     * non-chart widget fails here with a ClassCastException. Items are only created here; what the
     * user actually sees depends on the refresh action registered at the end.
     */
    public JPopupMenu build(final IFrameworkFacade frameworkFacade, final IComponentFacade componentFacade, final IDockable dockable, final IWidget widget) {
        ChartWidget chartWidget = (ChartWidget) widget;
        DockablePopupMenu popupMenu = new DockablePopupMenu();

        JMenuItem undockMenuItem = buildUndockMenuItem(frameworkFacade, widget);
        JMenuItem undockContainerMenuItem = buildUndockContainerMenuItem(frameworkFacade, widget);
        JMenuItem untileMenuItem = buildUntileMenuItem(frameworkFacade, widget, popupMenu);

        popupMenu.add(undockMenuItem);
        popupMenu.add(undockContainerMenuItem);
        popupMenu.add(untileMenuItem);
        popupMenu.add(buildTileMenu(frameworkFacade, widget, popupMenu));
        popupMenu.add(buildArrangeSizeMenuItem(frameworkFacade, widget));

        popupMenu.addSeparator();

        // The group menu exists only when the chart is groupable at build time, so it can stay
        // null; refresh checks for that.
        CommonCheckBoxMenu groupMenu = null;
        if (chartWidget.isGroupable()) {
            groupMenu = buildGroupMenu(widget);
            popupMenu.add(groupMenu);
        }
        CommonCheckBoxMenu toolbarConfigurationMenu = buildToolbarConfigurationMenu(chartWidget);
        JMenuItem renameMenuItem = buildRenameMenuItem(frameworkFacade, dockable.getID());

        popupMenu.add(toolbarConfigurationMenu);
        popupMenu.add(renameMenuItem);

        popupMenu.addSeparator();

        JMenuItem cloneMenuItem = buildCloneMenuItem(frameworkFacade, widget);
        JMenuItem clearMenuItem = buildClearMenuItem(frameworkFacade, widget);
        JMenuItem openTemplateMenuItem = buildOpenTemplateMenuItem(frameworkFacade, widget);
        JMenuItem saveTemplateMenuItem = buildSaveTemplateMenuItem(frameworkFacade, widget);
        popupMenu.add(cloneMenuItem);
        popupMenu.add(clearMenuItem);
        popupMenu.add(openTemplateMenuItem);
        popupMenu.add(saveTemplateMenuItem);

        popupMenu.addSeparator();

        JMenuItem restoreLastClosed = buildRestoreLastClosed(frameworkFacade, widget);
        JMenuItem closeOther = buildCloseOtherMenuItem(frameworkFacade, widget);
        JMenuItem closeAll = buildCloseAllMenuItem(frameworkFacade, widget);

        popupMenu.add(restoreLastClosed);
        popupMenu.add(buildCloseMenuItem(dockable, popupMenu));
        popupMenu.add(closeOther);
        popupMenu.add(closeAll);

        popupMenu.addSeparator();

        JMenuItem fullscreenWidgetMenuItem = buildFullscreenWidgetMenuItem(widget);
        JMenuItem fullscreenContainerMenuItem = buildFullscreenContainerMenuItem(frameworkFacade, widget);
        JMenuItem exitFullscreenMenuItem = buildExitFullscreenMenuItem(widget);
        // Grabs the separator added just above, while it is still the last component, so refresh
        // can hide it together with the fullscreen items. If this line moved below the fullscreen
        // adds, it would grab exitFullscreenMenuItem instead.
        Component fullscreenSeparator = popupMenu.getComponent(popupMenu.getComponentCount() - 1);

        popupMenu.add(fullscreenWidgetMenuItem);
        popupMenu.add(fullscreenContainerMenuItem);
        popupMenu.add(exitFullscreenMenuItem);

        // groupMenu is assigned twice, so the anonymous class cannot capture it directly; these
        // final copies give the RefreshAction one fixed reference for each item it updates.
        final CommonCheckBoxMenu toolbarConfigurationMenu1 = toolbarConfigurationMenu;
        final JMenuItem closeOther1 = closeOther;
        final JMenuItem closeAll1 = closeAll;
        final JMenuItem untileMenuItem1 = untileMenuItem;
        final JMenuItem restoreLastClosed1 = restoreLastClosed;
        final CommonCheckBoxMenu groupMenu1 = groupMenu;
        final JMenuItem undockContainerMenuItem1 = undockContainerMenuItem;
        final JMenuItem fullscreenWidgetMenuItem1 = fullscreenWidgetMenuItem;
        final JMenuItem fullscreenContainerMenuItem1 = fullscreenContainerMenuItem;
        final JMenuItem exitFullscreenMenuItem1 = exitFullscreenMenuItem;
        final Component fullscreenSeparator1 = fullscreenSeparator;
        final JMenuItem cloneMenuItem1 = cloneMenuItem;
        final JMenuItem openTemplateMenuItem1 = openTemplateMenuItem;
        final JMenuItem saveTemplateMenuItem1 = saveTemplateMenuItem;
        final JMenuItem renameMenuItem1 = renameMenuItem;


        // Runs against the live tree state each time, so one menu instance stays correct after
        // tabs are added, closed or moved between windows.
        popupMenu.addRefreshAction(new RefreshAction() {

            @Override
            public void refresh() {
                ClientFormLayoutManager clientFormLayoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
                ClientSettingsStorage settingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
                UUID dockableID = widget.getUUID();
                IDockableTree tree = frameworkFacade.getTreeForDockable(dockableID);
                // If the dockable is no longer in any tree, the refresh returns early and every
                // item keeps the state from its last refresh.
                if (tree == null) {
                    return;
                }
                List<IDockable> dockables = tree.getCurrentTabDockables(tree.getDockableByUUID(dockableID));
                List<IDockable> allTreeDockables = tree.getAllTreeDockables();
                toolbarConfigurationMenu1.setChecked(chartWidget.isToolbarVisible());
                // Only dockables in the same tab are counted. A chart alone in its tab hides
                // close-other and close-all and shows untile. With three charts in the tab, the
                // two close items show and untile hides.
                if (dockables.size() < 2) {
                    closeOther1.setVisible(false);
                    closeAll1.setVisible(false);
                    untileMenuItem1.setVisible(true);
                } else {
                    closeOther1.setVisible(true);
                    closeAll1.setVisible(true);
                    untileMenuItem1.setVisible(false);
                }
                // Restore-last-closed is only enabled while the chart tabs controller reports
                // something that can be restored.
                restoreLastClosed1.setEnabled(clientFormLayoutManager.getChartTabsController().canRestoreLastClosed());
                if (chartWidget.isGroupable() && groupMenu1 != null) {
                    // The check mark shows whether the widget currently belongs to a group, read
                    // fresh each time the menu refreshes.
                    groupMenu1.setCheckedSilently(widget.isGroupable() && widget.getGroup() != null);
                }
                // Undocking the whole container is enabled in the "ClientForm" tree, or when the
                // tree holds dockables outside this tab. Example: a tree with 5 dockables and a
                // tab of 3 gives 5 > 3, so it is enabled. The next line shows the item only when
                // the tab holds at least two dockables.
                undockContainerMenuItem1.setEnabled("ClientForm".equals(tree.getGroup()) || allTreeDockables.size() > dockables.size());
                undockContainerMenuItem1.setVisible(dockables.size() > 1);

                if (widget.supportsFullScreen()) {
                    // When the widget supports fullscreen, its window ancestor must implement
                    // IFullScreenable; otherwise this cast throws. Fullscreened windows show only
                    // the exit item, and others show only the two enter items.
                    Window window = GuiUtils.getWindowAncestor(widget.getComponent());
                    boolean fullscreened = ((IFullScreenable) window).isFullScreened();
                    fullscreenWidgetMenuItem1.setVisible(!fullscreened);
                    fullscreenContainerMenuItem1.setVisible(!fullscreened);
                    exitFullscreenMenuItem1.setVisible(fullscreened);
                    fullscreenSeparator1.setVisible(true);
                } else {
                    fullscreenSeparator1.setVisible(false);
                    fullscreenWidgetMenuItem1.setVisible(false);
                    fullscreenContainerMenuItem1.setVisible(false);
                    exitFullscreenMenuItem1.setVisible(false);
                }

                // Accelerators are read again on every refresh, so a hotkey changed in settings
                // appears the next time the menu refreshes.
                toolbarConfigurationMenu1.setAccelerator(settingsStorage.getHotkeyFor("hotkey.show.hide.toolbar"));
                cloneMenuItem1.setAccelerator(settingsStorage.getHotkeyFor("hotkey.clone.chart"));
                openTemplateMenuItem1.setAccelerator(settingsStorage.getHotkeyFor("hotkey.template.open"));
                saveTemplateMenuItem1.setAccelerator(settingsStorage.getHotkeyFor("hotkey.template.save"));
                restoreLastClosed1.setAccelerator(settingsStorage.getHotkeyFor("hotkey.open.last.closed"));
                renameMenuItem1.setAccelerator(settingsStorage.getHotkeyFor("hotkey.rename.widget"));

            }
        });
        return popupMenu;
    }

    /**
     * Clearing is wrapped in a ReversibleAction handed to the charts controller, so undo can bring
     * back the removed indicators, drawings and sub-panel settings.
     */
    private JMenuItem buildClearMenuItem(final IFrameworkFacade frameworkFacade, final IWidget widget) {
        DeferredMenuItem clearMenuItem = new DeferredMenuItem();
        clearMenuItem.setText("item.clear.chart");
        clearMenuItem.setResizableIcon("toolbar_clear.png", null, true);
        clearMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                UUID dockableID = widget.getUUID();
                IDockableTree dockableTree = frameworkFacade.getTreeForDockable(dockableID);
                if (dockableTree == null) {
                    return;
                }
                IDockable dockable = dockableTree.getDockableByUUID(dockableID);
                // The panel id is read from the dockable's current content, which is assumed to be
                // an IWidget, rather than taken from the captured widget.
                int chartId = ((IWidget) dockable.getContent()).getPanelId();
                DDSChartsController ddsChartsController = GreedContext.get(GreedContext.CHARTS_CONTROLLER);
                ChartBean chartBean = ddsChartsController.synchronizeAndGetChartBean(chartId);
                // Builds a new SubPanelBean from each sub-panel before clearing, so undo can apply
                // the sub-panel settings from the moment of the click.
                List<SubPanelBean> subPanelsSettings = chartBean.getSubPanels().stream().map(SubPanelBean::new).collect(Collectors.toList());
                List<IndicatorWrapper> removedIndicators = new ArrayList<>();
                List<IChartObject> removedObjects = new ArrayList<>();

                // The do-step empties both lists first, so running it again after an undo records
                // only what that run removed. It returns true only if at least one indicator or
                // drawing was removed.
                ddsChartsController.doAndRetainAction(chartId, new ReversibleAction(LocalizationManager.getText("label.clear.chart"), () -> {
                    removedIndicators.clear();
                    removedObjects.clear();
                    removedIndicators.addAll(ddsChartsController.removeAllIndicators(chartId));
                    removedObjects.addAll(ddsChartsController.removeAllDrawings(chartId, true));
                    return !removedIndicators.isEmpty() || !removedObjects.isEmpty();
                }, () -> {
                    // The undo-step adds back the indicators and drawings saved by the last
                    // do-step. Sub-panel settings are applied only when at least one indicator
                    // came back, because those settings belong to indicator sub-panels. It returns
                    // true if anything was restored.
                    List<IndicatorWrapper> addedIndicators = ddsChartsController.addIndicators(chartId, removedIndicators, true);
                    if (!addedIndicators.isEmpty()) {
                        subPanelsSettings.forEach(subPanelBean -> ddsChartsController.applySubPanelSettings(chartId, subPanelBean.getId(), subPanelBean));
                    }
                    List<IChartObject> addedDrawings = ddsChartsController.addDrawings(chartId, removedObjects, true);
                    return !addedIndicators.isEmpty() || !addedDrawings.isEmpty();
                }));

                // Runs once after the action is handed over, whatever the action's result.
                ddsChartsController.setVerticalChartMovementEnabled(chartId, false);
            }
        });
        return clearMenuItem;
    }

    private JMenuItem buildSaveTemplateMenuItem(final IFrameworkFacade frameworkFacade, final IWidget widget) {
        JMenuItem saveTemplateMenuItem = new CommonMenuItem("save.template.popup.menu.item");
        ChartWidget chartWidget = (ChartWidget) widget;
        // Enabled state is fixed here when the menu is built and the refresh action does not touch
        // it, so historical tester charts never get an active save-template item.
        saveTemplateMenuItem.setEnabled(!chartWidget.isHistoricalTesterChart());
        saveTemplateMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                UUID dockableID = widget.getUUID();
                IDockableTree dockableTree = frameworkFacade.getTreeForDockable(dockableID);
                if (dockableTree == null) {
                    return;
                }
                IDockable dockable = dockableTree.getDockableByUUID(dockableID);
                int id = ((IWidget) dockable.getContent()).getPanelId();
                ClientFormLayoutManager clientFormLayoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
                // Passes the chart's panel id; the chart tabs controller does the actual saving.
                clientFormLayoutManager.getChartTabsController().saveTemplate(id);
            }
        });
        return saveTemplateMenuItem;
    }

    private JMenuItem buildOpenTemplateMenuItem(final IFrameworkFacade frameworkFacade, final IWidget widget) {
        JMenuItem openTemplateMenuItem = new CommonMenuItem("open.template.popup.menu.item");
        openTemplateMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                UUID dockableID = widget.getUUID();
                IDockableTree dockableTree = frameworkFacade.getTreeForDockable(dockableID);
                if (dockableTree == null) {
                    return;
                }
                IDockable dockable = dockableTree.getDockableByUUID(dockableID);
                int id = ((IWidget) dockable.getContent()).getPanelId();
                ClientFormLayoutManager clientFormLayoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
                // Opens a template onto this chart's panel; the second argument is passed as null.
                clientFormLayoutManager.getChartTabsController().openTemplate(id, null);
            }
        });
        return openTemplateMenuItem;
    }

    private JMenuItem buildRestoreLastClosed(final IFrameworkFacade frameworkFacade, final IWidget widget) {
        JMenuItem restoreLastClosedMenuItem = new CommonMenuItem("open.last.closed.menu.item");
        restoreLastClosedMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                UUID dockableID = widget.getUUID();
                IDockableTree dockableTree = frameworkFacade.getTreeForDockable(dockableID);
                if (dockableTree == null) {
                    return;
                }
                IDockable dockable = dockableTree.getDockableByUUID(dockableID);
                int id = ((IWidget) dockable.getContent()).getPanelId();
                ClientFormLayoutManager clientFormLayoutManager = GreedContext.get(GreedContext.LAYOUT_MANAGER);
                // The panel id of this chart is passed in; the chart tabs controller decides what
                // is restored and where.
                clientFormLayoutManager.getChartTabsController().restoreLastClosed(id);
            }
        });
        return restoreLastClosedMenuItem;
    }

    /**
     * Build toolbar configuration popup menu.
     *
     * @param widget widget with toolbar
     * @return created popup menu
     */
    protected CommonCheckBoxMenu buildToolbarConfigurationMenu(ChartWidget widget) {
        CommonCheckBoxMenu configurationMenu = new CommonCheckBoxMenu("menu.item.chart.toolbar");
        configurationMenu.setShowPopupOnCheckedOnly(false);

        // The submenu's own check mark switches the whole chart toolbar on or off. This is
        // separate from the per-button checkboxes below.
        configurationMenu.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                widget.setToolbarVisible(configurationMenu.isChecked());
            }
        });

        // Added first, so this "select all" checkbox becomes component 0 of the submenu popup.
        // generateSettings and the visibility listener read index 0 as this item and start their
        // loops at 1.
        buildAndAddToolbarMenuItem(configurationMenu, "button.select.all", null, new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                // Copies the select-all state to every other checkbox with the silent setter, then
                // saves the full configuration in one step instead of once per item.
                boolean selected = ((CommonCheckBoxMenuItem) e.getSource()).isSelected();
                for (Component component : configurationMenu.getPopupMenu().getComponents()) {
                    if (component instanceof CommonCheckBoxMenuItem && component != e.getSource()) {
                        CommonCheckBoxMenuItem item = (CommonCheckBoxMenuItem) component;
                        item.setSelectedSilently(selected);
                    }
                }

                ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
                Map<String, Boolean> oldToolbarConfiguration = clientSettingsStorage.getChartToolbarConfiguration();
                Map<String, Boolean> newToolbarConfiguration = generateSettings(configurationMenu);
                // An unchanged configuration skips both the save and the settings event.
                if (oldToolbarConfiguration.equals(newToolbarConfiguration)) {
                    return;
                }
                clientSettingsStorage.setChartToolbarConfiguration(newToolbarConfiguration);
                // Fires the settings change later on the event thread, after the current menu
                // action has finished.
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        GreedContext.getClientSettingsManager().fireSettingsChanged(clientSettingsStorage, 1);
                    }
                });
            }
        });

        // One listener is shared by all per-button checkboxes. generateSettings reads the whole
        // submenu, so clicking one item saves the full map and updates the select-all box too.
        final ActionListener actionListener = new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
                Map<String, Boolean> oldToolbarConfiguration = clientSettingsStorage.getChartToolbarConfiguration();
                Map<String, Boolean> newToolbarConfiguration = generateSettings(configurationMenu);
                if (oldToolbarConfiguration.equals(newToolbarConfiguration)) {
                    return;
                }
                clientSettingsStorage.setChartToolbarConfiguration(newToolbarConfiguration);
                SwingUtilities.invokeLater(new Runnable() {

                    public void run() {
                        GreedContext.getClientSettingsManager().fireSettingsChanged(clientSettingsStorage, 1);
                    }
                });
            }
        };

        // Separators are not CommonCheckBoxMenuItems, so the loops that build settings skip them.
        // Each item's text key also serves as its key in the saved toolbar configuration.
        configurationMenu.addSeparator();
        // These first items are given no icon name, so they stay text-only.
        buildAndAddToolbarMenuItem(configurationMenu, "menu.item.change.instrument", null, actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "item.periods", null, actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "label.type", null, actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "column.side", null, actionListener);
        configurationMenu.addSeparator();
        buildAndAddToolbarMenuItem(configurationMenu, "tooltip.quick.search", "filter.png", actionListener);
        configurationMenu.addSeparator();
        buildAndAddToolbarMenuItem(configurationMenu, "button.reload", "toolbar_reload.png", actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "tooltip.auto.shift", "toolbar_shift_horizontal.png", actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "tooltip.vertical", "toolbar_unlocked.png", actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "tooltip.custom.range", "toolbar_zoom_custom.png", actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "tooltip.zoom.in", "toolbar_zoom_in.png", actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "tooltip.zoom.out", "toolbar_zoom_out.png", actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "zoom.area.tooltip", "toolbar_zoom_area.png", actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "tooltip.undo", "toolbar_undo.png", actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "tooltip.redo", "toolbar_redo.png", actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "tooltip.price.marker", DrawingsType.PRICE_MARKER.getIconName(), actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "tooltip.time.marker", DrawingsType.TIME_MARKER.getIconName(), actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "tooltip.indicators", "toolbar_indicators.png", actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "tooltip.drawings", "toolbar_drawings.png", actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "tooltip.retracements", "toolbar_fibonacci.png", actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "tooltip.pattern.drawings", "toolbar_pattern_drawings.png", actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "tooltip.overlay.instrument", "toolbar_overlay.png", actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "tooltip.chart.layers", "toolbar_layers.png", actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "tooltip.patterns", DrawingsType.PATTERN_WIDGET.getIconName(), actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "tooltip.ohlc", DrawingsType.OHLC_INFORMER.getIconName(), actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "tooltip.switch.cursor", "toolbar_cursor.png", actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "instant.order.tooltip", "toolbar_instant_order.png", actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "tooltip.themes", "toolbar_themes.png", actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "tooltip.save.chart.as.image", "toolbar_save_to_image.png", actionListener);
        buildAndAddToolbarMenuItem(configurationMenu, "tooltip.templates", "toolbar_templates.png", actionListener);

        // Each time the submenu opens, every checkbox is reset from stored settings. A key with no
        // stored value falls back to ChartToolBar's default visibility for that key.
        configurationMenu.addMenuWillBecomeVisibleListener(new MenuWillBecomeVisibleListener() {

            public void menuWillBecomeVisible(boolean visible) {
                ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
                Map<String, Boolean> toolbarConfiguration = clientSettingsStorage.getChartToolbarConfiguration();
                Component[] components = configurationMenu.getPopupMenu().getComponents();
                boolean allTrue = true;
                // Starts at index 1 to skip the select-all item. Select-all ends up checked only
                // if every stored-or-default value is true. Example: one stored false among the
                // keys makes allTrue false, so select-all is unchecked.
                for (int i = 1; i < components.length; i++) {
                    Component c = components[i];
                    if (c instanceof CommonCheckBoxMenuItem) {
                        CommonCheckBoxMenuItem item = (CommonCheckBoxMenuItem) c;
                        boolean defaultValue = ChartToolBar.getDefaultVisibility(item.getTextKey());
                        Boolean value = toolbarConfiguration.getOrDefault(item.getTextKey(), defaultValue);
                        item.setSelectedSilently(value);
                        allTrue &= value;
                    }
                }
                ((CommonCheckBoxMenuItem) components[0]).setSelectedSilently(allTrue);
            }
        });

        return configurationMenu;
    }

    /**
     * Returns a map from each checkbox's text key to its selected state, for every checkbox after
     * index 0. As a side effect it also re-checks the select-all item at index 0 from the AND of
     * those states. Its callers require component 0 to be the select-all checkbox.
     */
    private Map<String, Boolean> generateSettings(CommonCheckBoxMenu parent) {
        Map<String, Boolean> settings = new HashMap<>();
        Component[] components = parent.getPopupMenu().getComponents();
        boolean allTrue = true;
        for (int i = 1; i < components.length; i++) {
            Component c = components[i];
            if (c instanceof CommonCheckBoxMenuItem) {
                CommonCheckBoxMenuItem item = (CommonCheckBoxMenuItem) c;
                settings.put(item.getTextKey(), item.isSelected());
                allTrue &= item.isSelected();
            }
        }
        ((CommonCheckBoxMenuItem) components[0]).setSelectedSilently(allTrue);
        return settings;
    }

    /**
     * Creates one checkbox item keyed by its text key and adds it to parent. createUI is
     * overridden to return a plain CommonMenuItemUI. iconName is null for the text-only entries.
     */
    private void buildAndAddToolbarMenuItem(CommonMenu parent, String key,
                                            String iconName, ActionListener actionListener) {
        CommonCheckBoxMenuItem item = new CommonCheckBoxMenuItem(key) {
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
     * Build rename action menu item.
     *
     * @param frameworkFacade framework facade
     * @param dockableUUID    dockable UUID
     * @return created menu item
     */
    protected JMenuItem buildRenameMenuItem(final IFrameworkFacade frameworkFacade, final UUID dockableUUID) {
        // The rename listener uses the UUID passed in at build time rather than a widget
        // reference.
        CommonMenuItem renameMenuItem = new CommonMenuItem("menu.item.chart.rename");
        renameMenuItem.setResizableIcon("toolbar_edit.png", null, true);

        renameMenuItem.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent e) {
                IDockableTree dockableTree = frameworkFacade.getTreeForDockable(dockableUUID);
                if (dockableTree == null) {
                    return;
                }
                // The rename itself is left to the dockable's header, which runs its own rename
                // action.
                dockableTree.getDockableByUUID(dockableUUID).getHeader().doRenameAction();
            }
        });

        return renameMenuItem;
    }

}
