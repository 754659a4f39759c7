/*
 * Builds the entries of the right-click popup menus shown for docked widgets: undocking,
 * arranging, tiling, untiling, cloning, closing, fullscreen and colour-group assignment.
 * Subclasses implement build and put together the items they want from the protected builder
 * methods. Most actions look up the widget's current dockable tree by its UUID only when clicked,
 * do nothing when the widget is in no tree, change the layout, and then clear that tree's layout
 * snapshot in the history manager. Items whose state depends on the current layout add refresh
 * actions to the DockablePopupMenu passed in, and these set enabled state, visibility or
 * accelerators when they run.
 */
package com.dalralix.dds2.greed.gui.docking.popup;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.FullScreenWidgetWindow;
import com.dalralix.dds2.greed.gui.component.chart.DockingUndockedJFrame;
import com.dalralix.dds2.greed.gui.component.chart.FramesState;
import com.dalralix.dds2.greed.gui.component.chart.UndockedFramesController;
import com.dalralix.dds2.greed.gui.component.menu.FullScreenActionProvider;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockableTree;
import com.dalralix.dds2.greed.gui.docking.components.tabbedpane.CustomTabbedPane;
import com.dalralix.dds2.greed.gui.docking.group.WidgetGroup;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.docking.framework.DockingFramework;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.facade.IComponentFacade;
import com.dalralix.docking.framework.facade.IFrameworkFacade;
import com.dalralix.docking.framework.storage.history.IHistoryManager;
import com.dalralix.docking.framework.storage.snapshot.ISnapshotManager;
import com.dalralix.docking.framework.storage.snapshot.TreeSnapshot;
import com.dalralix.docking.framework.tree.IDockableTree;
import com.dalralix.service.UICoreServiceProvider;
import com.dalralix.ui.components.IFullScreenable;
import com.dalralix.ui.components.popup.CommonCheckBoxMenu;
import com.dalralix.ui.components.popup.CommonCheckBoxMenuItem;
import com.dalralix.ui.components.popup.CommonMenu;
import com.dalralix.ui.components.popup.CommonMenuItem;
import com.dalralix.ui.components.popup.CommonMenuToggleButtonGroup;
import com.dalralix.util.GuiUtils;

import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Keeps no fields of its own. Each builder method returns a new component whose listeners capture
 * the method arguments, so one built item is bound to one widget or dockable.
 */
public abstract class AbstractDockablePopupMenuBuilder {

    /**
     * Subclasses return the whole popup for one dockable and widget pair, choosing which of the
     * protected items below to include.
     */
    public abstract JPopupMenu build(final IFrameworkFacade frameworkFacade, final IComponentFacade componentFacade,
            final IDockable dockable, final IWidget widget);

    /**
     * The click is handed to the frames controller with the widget itself, so this item reads
     * nothing from the dockable tree.
     */
    protected JMenuItem buildUndockMenuItem(final IFrameworkFacade frameworkFacade, final IWidget widget) {
        JMenuItem undockMenuItem = new CommonMenuItem("undock.popup.menu.item");
        undockMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                GreedContext.getFramesController().undockWidget(widget);
            }
        });

        return undockMenuItem;
    }

    /**
     * Moves every dockable that shares the widget's current tab group out of its tree and into a
     * newly created undocked frame.
     */
    protected JMenuItem buildUndockContainerMenuItem(final IFrameworkFacade frameworkFacade,
            final IWidget widget) {
        JMenuItem undockContainerMenuItem = new CommonMenuItem("menu.item.undock.tabbed.pane");
        undockContainerMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The tree is looked up at click time, not when the menu is built, so the item
                // acts on wherever the widget is docked at that moment. A widget that is in no
                // tree makes the click do nothing.
                final UUID dockableID = widget.getUUID();
                // The cast requires the framework to return a ClientDockableTree here, because
                // getGroup and the frame controller calls below need that type.
                ClientDockableTree dockableTree = (ClientDockableTree) frameworkFacade.getTreeForDockable(dockableID);
                if (dockableTree == null) {
                    return;
                }

                // The snapshot is cleared here and again after the source tree is changed below,
                // so no saved layout for this tree is left over once the tabs have moved.
                DockingFramework.getInstance().getFrameworkFacade().getHistoryManager()
                    .clearLayoutSnapshot(dockableTree);

                UndockedFramesController uFC = GreedContext.<ClientFormLayoutManager> get(GreedContext.LAYOUT_MANAGER)
                    .getUndockedFramesController();

                // The new frame is placed next to the window that owns the source tree. That is
                // the main client window when the group is "ClientForm", and otherwise the
                // undocked frame whose id equals the group string.
                Window window;
                if ("ClientForm".equals(dockableTree.getGroup())) {
                    window = GreedContext.get(GreedContext.CLIENT_GUI);
                } else {
                    window = uFC.getUndockedFrameById(dockableTree.getGroup());
                }

                final DockingUndockedJFrame dockableWindow = uFC.createUndockedFrame(dockableTree);
                dockableWindow.setContainerType(widget.getContainerType());
                dockableWindow.setLocationRelativeTo(window);

                // The tab list is captured before closeAllTabs removes those dockables from the
                // source tree, so the same dockables can be added to the new frame's tree
                // afterwards.
                final IDockable dockable = dockableTree.getDockableByUUID(dockableID);
                final List<IDockable> currentTabDockables = dockableTree.getCurrentTabDockables(dockable);
                dockableTree.closeAllTabs(dockable);
                dockableTree.render();

                DockingFramework.getInstance().getFrameworkFacade().getHistoryManager()
                    .clearLayoutSnapshot(dockableTree);

                // Dockables are added and rendered before initializationFinished and the title
                // update, so the frame's title and image reflect its new content.
                dockableWindow.getDockableTree().addDockables(currentTabDockables);
                dockableWindow.getDockableTree().render();
                dockableWindow.initializationFinished();
                dockableWindow.updateTitleAndImage();

                // Showing the frame is left for a later event-dispatch pass, after this action
                // handler has finished building it.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        dockableWindow.setVisible(true);
                    }
                });
            }
        });

        return undockContainerMenuItem;
    }

    /**
     * Returns a submenu with the three tile layouts taken from FramesState. Each item resolves the
     * tree on click and then changes the layout.
     */
    protected JMenuItem buildArrangeMenu(final IFrameworkFacade frameworkFacade, final IWidget widget) {
        CommonMenu arrangeMenu = new CommonMenu("arrange.popup.menu.item");
        // The submenu is registered with the appearance theme manager so that it follows theme
        // changes.
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(arrangeMenu);

        JMenuItem tileOrdered = new CommonMenuItem(FramesState.ORDERED.getLabel());
        tileOrdered.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final UUID dockableID = widget.getUUID();
                final IDockableTree dockableTree = frameworkFacade.getTreeForDockable(dockableID);
                if (dockableTree == null) {
                    return;
                }
                // The layout change is queued with invokeLater. Inside the runnable the dockable
                // is looked up again by UUID, and the snapshot is cleared only after the new
                // layout has been applied.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        dockableTree.toTileOrdered(dockableTree.getDockableByUUID(dockableID));
                        clearHistorySnapshot(frameworkFacade, dockableTree);
                    }
                });
            }
        });

        JMenuItem tileHorizontal = new CommonMenuItem(FramesState.HORIZONTAL.getLabel());
        tileHorizontal.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final UUID dockableID = widget.getUUID();
                final IDockableTree dockableTree = frameworkFacade.getTreeForDockable(dockableID);
                if (dockableTree == null) {
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        dockableTree.toTileHorizontal(dockableTree.getDockableByUUID(dockableID));
                        clearHistorySnapshot(frameworkFacade, dockableTree);
                    }
                });
            }
        });

        JMenuItem tileVertical = new CommonMenuItem(FramesState.VERTICAL.getLabel());
        tileVertical.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final UUID dockableID = widget.getUUID();
                final IDockableTree dockableTree = frameworkFacade.getTreeForDockable(dockableID);
                if (dockableTree == null) {
                    return;
                }
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        dockableTree.toTileVertical(dockableTree.getDockableByUUID(dockableID));
                        clearHistorySnapshot(frameworkFacade, dockableTree);
                    }
                });
            }
        });

        // The items appear in the order ordered, vertical, horizontal, which is not the order in
        // which they are created above.
        arrangeMenu.add(tileOrdered);
        arrangeMenu.add(tileVertical);
        arrangeMenu.add(tileHorizontal);

        return arrangeMenu;
    }

    /**
     * Unlike the arrange submenu, the size arrangement and the snapshot clear run at once inside
     * the click handler and are not queued.
     */
    protected JMenuItem buildArrangeSizeMenuItem(final IFrameworkFacade frameworkFacade, final IWidget widget) {
        CommonMenuItem menuItem = new CommonMenuItem("menu.item.arrange.size");
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(menuItem);

        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final UUID dockableID = widget.getUUID();
                final IDockableTree dockableTree = frameworkFacade.getTreeForDockable(dockableID);
                if (dockableTree == null) {
                    return;
                }
                dockableTree.arrangeSize();

                DockingFramework.getInstance().getFrameworkFacade().getHistoryManager()
                    .clearLayoutSnapshot(dockableTree);
            }
        });

        return menuItem;
    }

    /**
     * Returns a submenu holding a TilePopupPanel grid. Picking cells tiles the widget's tab group
     * into that grid. A refresh action limits the grid to what the current pane size can hold.
     */
    protected JMenuItem buildTileMenu(final IFrameworkFacade frameworkFacade, final IWidget widget,
            DockablePopupMenu popupMenu) {
        final CommonMenu tileMenu = new CommonMenu("menu.item.tile");

        final TilePopupPanel tilePopupPanel = new TilePopupPanel();
        tileMenu.add(tilePopupPanel);
        tilePopupPanel.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                final UUID dockableID = widget.getUUID();
                final IDockableTree dockableTree = frameworkFacade.getTreeForDockable(dockableID);
                if (dockableTree == null) {
                    return;
                }
                final IDockable dockable = dockableTree.getDockableByUUID(dockableID);
                // The matrix the user picked in the panel is passed unchanged to the tree, which
                // does the actual tiling.
                dockableTree.tileTo(dockable, tilePopupPanel.getValuesMatrix());
                clearHistorySnapshot(frameworkFacade, dockableTree);
            }
        });

        // Runs on menu refresh. With no tree the menu is disabled, and with one tab or fewer it is
        // hidden, since there is nothing to tile.
        popupMenu.addRefreshAction(new RefreshAction() {
            @Override
            public void refresh() {
                UUID dockableID = widget.getUUID();
                IDockableTree dockableTree = frameworkFacade.getTreeForDockable(dockableID);
                if (dockableTree == null) {
                    tileMenu.setEnabled(false);
                    return;
                } else {
                    tileMenu.setEnabled(true);
                }
                List<IDockable> currentTabDockables = dockableTree.getCurrentTabDockables(dockableTree
                    .getDockableByUUID(dockableID));
                if (currentTabDockables.size() <= 1) {
                    tileMenu.setVisible(false);
                    return;
                } else {
                    tileMenu.setVisible(true);
                }

                // Size comes from the enclosing CustomTabbedPane when there is one, and otherwise
                // from the widget's own component.
                CustomTabbedPane tabbedPane = (CustomTabbedPane) SwingUtilities.getAncestorOfClass(CustomTabbedPane.class,
                    widget.getComponent());

                Dimension size = (tabbedPane != null) ? tabbedPane.getSize() : widget.getComponent().getSize();
                Dimension maxMinSize = new Dimension();
                // Takes the largest minimum width and the largest minimum height over all tabbed
                // dockables, so any cell in the grid can hold any of them.
                for (IDockable currentTabDockable : currentTabDockables) {
                    Dimension minSize = currentTabDockable.getContent().getMinimumSize();
                    maxMinSize.width = Math.max(maxMinSize.width, minSize.width);
                    maxMinSize.height = Math.max(maxMinSize.height, minSize.height);
                }

                int count = currentTabDockables.size();
                int columnsCount = count;
                int rowsCount = count;
                // Each dimension is limited both by the number of tabs and by how many
                // largest-minimum cells fit. Math.max(1, …) avoids dividing by zero when every
                // minimum size is 0. Example: 3 tabs, width 900, height 300, largest minimum
                // 400×200 gives columns min(3, 2) = 2 and rows min(3, 1) = 1.
                columnsCount = Math.min(columnsCount, size.width / Math.max(1, maxMinSize.width));
                rowsCount = Math.min(rowsCount, size.height / Math.max(1, maxMinSize.height));
                
                // If the pane cannot fit even one cell in either direction, the menu is disabled,
                // overriding the setEnabled(true) above. In the example, a 1×2 grid stays enabled
                // with a maximum count of 3.
                tileMenu.setEnabled(columnsCount > 0 && rowsCount > 0);
                tilePopupPanel.setRowsColumnsCount(rowsCount, columnsCount);
                tilePopupPanel.setMaxPossibleCount(count);
            }
        });

        return tileMenu;
    }

    /**
     * Returns an item that turns the widget's tiled tree back into a tabbed pane. Its refresh
     * action enables it only when the tree holds more than one dockable.
     */
    protected JMenuItem buildUntileMenuItem(final IFrameworkFacade frameworkFacade, final IWidget widget,
            DockablePopupMenu popupMenu) {
        final CommonMenuItem menuItem = new CommonMenuItem("untile.popup.menu.item");
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(menuItem);

        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final UUID dockableID = widget.getUUID();
                final IDockableTree dockableTree = frameworkFacade.getTreeForDockable(dockableID);
                if (dockableTree == null) {
                    return;
                }
                ISnapshotManager snapshotManager = frameworkFacade.getSnapshotManager();
                IHistoryManager historyManager = frameworkFacade.getHistoryManager();

                // The current tree is saved as a snapshot into the history manager before
                // toTabbedPane, so the tiled layout is recorded before it is replaced.
                TreeSnapshot treeSnapshot = snapshotManager.saveTreeToSnapshot(dockableTree);
                historyManager.setLayoutSnapshot(dockableTree, treeSnapshot);

                IDockable dockable = dockableTree.getDockableByUUID(dockableID);
                dockableTree.toTabbedPane(dockable);
            }
        });

        popupMenu.addRefreshAction(new RefreshAction() {
            public void refresh() {
                UUID dockableID = widget.getUUID();
                IDockableTree dockableTree = frameworkFacade.getTreeForDockable(dockableID);
                menuItem.setEnabled(dockableTree != null && dockableTree.getTreeDockablesCount() > 1);
            }
        });
        return menuItem;
    }

    /**
     * Clones the widget through the controller that matches its container type. TOP widgets are
     * cloned as charts and BOTTOM widgets as tester widgets. Any other container type does
     * nothing.
     */
    protected JMenuItem buildCloneMenuItem(final IFrameworkFacade frameworkFacade,
            final IWidget widget) {
        JMenuItem cloneMenuItem = new CommonMenuItem("clone.chart.popup.menu.item");
        cloneMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                final UUID dockableID = widget.getUUID();
                final IDockableTree dockableTree = frameworkFacade.getTreeForDockable(dockableID);
                if (dockableTree == null) {
                    return;
                }
                // This local widget hides the parameter. It is the content found in the tree under
                // the same UUID, and its panel id is the one passed to the clone call.
                IWidget widget = (IWidget)dockableTree.getDockableByUUID(dockableID).getContent();
                int panelId = widget.getPanelId();

                ClientFormLayoutManager clientFormLayoutManager = GreedContext.<ClientFormLayoutManager>get(GreedContext.LAYOUT_MANAGER);
                if (widget.getContainerType().equals(ContainerType.TOP)) {
                    clientFormLayoutManager.getChartTabsController().cloneChart(panelId);
                } else if (widget.getContainerType().equals(ContainerType.BOTTOM)) {
                    clientFormLayoutManager.getBottomContainerController().cloneTesterWidget(panelId);
                }

            }
        });
        return cloneMenuItem;
    }

    /**
     * Closes the given dockable's widget. A refresh action sets the accelerator from the current
     * settings each time it runs, so a changed close hotkey appears on the item.
     */
    protected JMenuItem buildCloseMenuItem(final IDockable dockable, DockablePopupMenu popupMenu) {
        final JMenuItem closeMenuItem = new CommonMenuItem("close.popup.menu.item");
        closeMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final IWidget widget = (IWidget) dockable.getContent();
                // Because of the short-circuit, isCloseAllowed is asked only after beforeDispose
                // has returned true, and the widget is closed only when both agree.
                if (widget.beforeDispose() && widget.isCloseAllowed()) {
                    GreedContext.getFramesController().closeWidget(widget.getUUID());
                }
            }
        });

        popupMenu.addRefreshAction(new RefreshAction() {
            @Override
            public void refresh() {
                ClientSettingsStorage settingsStorage = GreedContext.<ClientSettingsStorage> get(GreedContext.SETTINGS_STORAGE);
                closeMenuItem.setAccelerator(settingsStorage.getHotkeyFor("hotkey.close.widget"));
            }
        });

        return closeMenuItem;
    }

    /**
     * Closes every other widget in the clicked widget's tab group in two passes. The first pass
     * asks each of them beforeDispose, and the second closes those that allow closing.
     */
    protected CommonMenuItem buildCloseOtherMenuItem(final IFrameworkFacade frameworkFacade, final IWidget widget) {
        CommonMenuItem closeOtherMenuItem = new CommonMenuItem("close.others.popup.menu.item");
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(closeOtherMenuItem);

        closeOtherMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final UUID dockableID = widget.getUUID();
                final IDockableTree dockableTree = frameworkFacade.getTreeForDockable(dockableID);
                if (dockableTree == null) {
                    return;
                }

                final IDockable dockable = dockableTree.getDockableByUUID(dockableID);
                List<IDockable> dockables = dockableTree.getCurrentTabDockables(dockable);
                for (IDockable d : dockables) {
                    if (d.equals(dockable)) {
                        continue;
                    }

                    IWidget widget = (IWidget) d.getContent();
                    // A single refusal ends the whole action with nothing closed, even though the
                    // widgets earlier in the list have already had beforeDispose called.
                    if (!widget.beforeDispose()) {
                        return;
                    }
                }

                // UUIDs are collected first and closed afterwards, so no close happens while the
                // dockable list is still being walked. Widgets that return false from
                // isCloseAllowed stay open.
                List<UUID> uuidsToClose = new ArrayList<UUID>();
                for (IDockable d : dockables) {
                    if (d.equals(dockable)) {
                        continue;
                    }

                    IWidget widget = (IWidget) d.getContent();
                    if (widget.isCloseAllowed()) {
                        uuidsToClose.add(widget.getUUID());
                    }
                }

                for (UUID uuid : uuidsToClose) {
                    GreedContext.getFramesController().closeWidget(uuid);
                }
            }
        });

        return closeOtherMenuItem;
    }

    /**
     * Same two-pass close as the "close others" item, but the clicked widget is included as well.
     */
    protected JMenuItem buildCloseAllMenuItem(final IFrameworkFacade frameworkFacade, final IWidget widget) {
        CommonMenuItem closeAllMenuItem = new CommonMenuItem("close.all.popup.menu.item");
        UICoreServiceProvider.getAppearanceThemeManager().addAppearanceThemeChangeListener(closeAllMenuItem);

        closeAllMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final UUID dockableID = widget.getUUID();
                final IDockableTree dockableTree = frameworkFacade.getTreeForDockable(dockableID);
                if (dockableTree == null) {
                    return;
                }

                final IDockable dockable = dockableTree.getDockableByUUID(dockableID);
                List<IDockable> dockables = dockableTree.getCurrentTabDockables(dockable);
                for (IDockable d : dockables) {
                    IWidget widget = (IWidget) d.getContent();
                    if (!widget.beforeDispose()) {
                        return;
                    }
                }

                List<UUID> uuidsToClose = new ArrayList<UUID>();
                for (IDockable d : dockables) {
                    IWidget widget = (IWidget) d.getContent();
                    if (widget.isCloseAllowed()) {
                        uuidsToClose.add(widget.getUUID());
                    }
                }

                for (UUID uuid : uuidsToClose) {
                    GreedContext.getFramesController().closeWidget(uuid);
                }
            }
        });

        return closeAllMenuItem;
    }

    /**
     * Clears the layout snapshot through the facade passed in, which the arrange, tile and untile
     * actions use after changing a layout.
     */
    private void clearHistorySnapshot(final IFrameworkFacade frameworkFacade, IDockableTree dockableTree) {
        IHistoryManager historyManager = frameworkFacade.getHistoryManager();
        historyManager.clearLayoutSnapshot(dockableTree);
    }

    /**
     * The accelerator is read from settings once, when the item is built. A click on a widget that
     * does not support fullscreen only beeps.
     */
    protected JMenuItem buildFullscreenWidgetMenuItem(final IWidget widget) {
        JMenuItem fullscreenMenuItem = new CommonMenuItem("menu.item.full.screen.widget");
        ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        KeyStroke fullscreenKeyStroke = clientSettingsStorage.getHotkeyFor("hotkey.fullscreen.frame");
        fullscreenMenuItem.setAccelerator(fullscreenKeyStroke);
        fullscreenMenuItem.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (widget.supportsFullScreen()) {
                    GreedContext.getFramesController().toggleWidgetFullscreen(widget.getUUID());
                } else {
                    Toolkit.getDefaultToolkit().beep();
                }
            }
        });
        return fullscreenMenuItem;
    }

    /**
     * Shows the widget's whole tab group fullscreen. If the tree already lives in a fullscreen
     * window, that window is toggled instead. Otherwise the tab group is moved into a new undocked
     * frame, as in the undock-container item, and that frame is switched to fullscreen.
     */
    protected JMenuItem buildFullscreenContainerMenuItem(final IFrameworkFacade frameworkFacade, final IWidget widget) {
        JMenuItem fullscreenContainerMenuItem = new CommonMenuItem("menu.item.full.screen.tabbed.pane");
        fullscreenContainerMenuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                final UUID dockableID = widget.getUUID();
                ClientDockableTree dockableTree = (ClientDockableTree) frameworkFacade.getTreeForDockable(dockableID);
                if (dockableTree == null) {
                    return;
                }

                DockingFramework.getInstance().getFrameworkFacade().getHistoryManager()
                    .clearLayoutSnapshot(dockableTree);

                UndockedFramesController uFC = GreedContext.<ClientFormLayoutManager> get(GreedContext.LAYOUT_MANAGER)
                    .getUndockedFramesController();

                // A group such as "fullscreenWindow_abc" gives the window id "abc", and the
                // fullscreen window with that id is toggled directly without creating a new frame.
                if (dockableTree.getGroup().startsWith("fullscreenWindow_")) {
                    String windowId = dockableTree.getGroup().substring("fullscreenWindow_".length());
                    FullScreenWidgetWindow fullscreenWidgetWindow = uFC.getFullscreenWidgetWindowById(windowId);
                    FullScreenActionProvider
                        .<FullScreenWidgetWindow> provideFullScreenAction().toggleFullScreen(
                                fullscreenWidgetWindow);
                    return;
                }

                Window window;
                if ("ClientForm".equals(dockableTree.getGroup())) {
                    window = GreedContext.get(GreedContext.CLIENT_GUI);
                } else {
                    window = uFC.getUndockedFrameById(dockableTree.getGroup());
                }

                final DockingUndockedJFrame dockableWindow = uFC.createUndockedFrame(dockableTree);
                dockableWindow.setContainerType(widget.getContainerType());
                dockableWindow.setLocationRelativeTo(window);

                final IDockable dockable = dockableTree.getDockableByUUID(dockableID);
                final List<IDockable> currentTabDockables = dockableTree.getCurrentTabDockables(dockable);
                dockableTree.closeAllTabs(dockable);
                dockableTree.render();

                DockingFramework.getInstance().getFrameworkFacade().getHistoryManager()
                    .clearLayoutSnapshot(dockableTree);

                dockableWindow.getDockableTree().addDockables(currentTabDockables);
                dockableWindow.getDockableTree().render();
                // The frame is marked to be disposed when fullscreen is left, and its normal size
                // and location are recorded before fullscreen is switched on.
                dockableWindow.setDisposeOnFullscreenExit(true);
                dockableWindow.updateTitleAndImage();
                dockableWindow.initializationFinished();
                dockableWindow.setNormalSize(dockableWindow.getSize());
                dockableWindow.setNormalLocation(dockableWindow.getLocation());

                // The fullscreen toggle, a second render and showing the frame are queued
                // together, so the frame appears already fullscreen and laid out for that size.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        FullScreenActionProvider.<DockingUndockedJFrame> provideFullScreenAction().toggleFullScreen(
                                dockableWindow);
                        dockableWindow.getDockableTree().render();
                        dockableWindow.setVisible(true);
                    }
                });
            }
        });
        return fullscreenContainerMenuItem;
    }

    /**
     * Toggles fullscreen on the window that contains the widget, found at click time. If that
     * window does not implement IFullScreenable, the click only beeps.
     */
    protected JMenuItem buildExitFullscreenMenuItem(final IWidget widget) {
        JMenuItem menuItem = new CommonMenuItem("menu.item.exit.full.screen");
        ClientSettingsStorage clientSettingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        KeyStroke fullscreenKeyStroke = clientSettingsStorage.getHotkeyFor("hotkey.fullscreen.frame");
        menuItem.setAccelerator(fullscreenKeyStroke);
        menuItem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Window window = GuiUtils.getWindowAncestor(widget.getComponent());
                if (!(window instanceof IFullScreenable)) {
                    Toolkit.getDefaultToolkit().beep();
                    return;
                }
                FullScreenActionProvider.provideFullScreenAction().toggleFullScreen(window);
            }
        });

        return menuItem;
    }

    /**
     * Builds a checkable menu whose check box turns colour grouping on or off, and whose radio
     * items pick one of four groups. The popup opens only while the box is checked.
     */
    protected CommonCheckBoxMenu buildGroupMenu(final IWidget widget) {
        CommonCheckBoxMenu groupMenu = new CommonCheckBoxMenu("menu.item.group");
        groupMenu.setShowPopupOnCheckedOnly(true);

        // noGroup joins the toggle group but is not added to the menu. Checking it from code
        // clears whichever of the four visible items was checked.
        GroupColorRadioButtonMenu noGroup = build2LGroupMenu(widget, null, groupMenu);
        GroupColorRadioButtonMenu group_1 = build2LGroupMenu(widget, WidgetGroup.GROUP_1, groupMenu);
        GroupColorRadioButtonMenu group_2 = build2LGroupMenu(widget, WidgetGroup.GROUP_2, groupMenu);
        GroupColorRadioButtonMenu group_3 = build2LGroupMenu(widget, WidgetGroup.GROUP_3, groupMenu);
        GroupColorRadioButtonMenu group_4 = build2LGroupMenu(widget, WidgetGroup.GROUP_4, groupMenu);

        // Each time the menu opens, the radio item matching the widget's current group is checked,
        // so the display follows changes made elsewhere.
        groupMenu.addMenuWillBecomeVisibleListener(e -> {
            if(widget.getGroup() == null) {
                noGroup.setChecked(true);
            } else if(widget.getGroup().equals(WidgetGroup.GROUP_1)) {
                group_1.setChecked(true);
            } else if(widget.getGroup().equals(WidgetGroup.GROUP_2)) {
                group_2.setChecked(true);
            } else if(widget.getGroup().equals(WidgetGroup.GROUP_3)) {
                group_3.setChecked(true);
            } else if(widget.getGroup().equals(WidgetGroup.GROUP_4)) {
                group_4.setChecked(true);
            }
        });

        // The cache remembers the last chosen group so that re-checking the box restores it.
        // Example: a widget in GROUP_3 is unchecked, so its group becomes null, the cache becomes
        // group_3 and noGroup is checked. Checking the box again sets GROUP_3 and re-checks
        // group_3. Before any uncheck, the cache is group_1.
        groupMenu.addActionListener(new ActionListener() {
            GroupColorRadioButtonMenu cache = group_1;
            @Override
            public void actionPerformed(ActionEvent e) {
                // setGroup runs before the cache is updated. When the box is checked it uses the
                // group cached by the last uncheck.
                widget.setGroup(groupMenu.isChecked() ? cache.getWidgetGroup() : null);

                if (groupMenu.isChecked()) {
                    cache.setChecked(true);
                } else {
                    if(group_2.isChecked()){
                        cache = group_2;
                    } else if(group_3.isChecked()){
                        cache = group_3;
                    } else if(group_4.isChecked()){
                        cache = group_4;
                    } else {
                        cache = group_1;
                    }
                    noGroup.setChecked(true);
                }
            }
        });

        CommonMenuToggleButtonGroup buttonGroup = new CommonMenuToggleButtonGroup();
        buttonGroup.add(noGroup);
        buttonGroup.add(group_1);
        buttonGroup.add(group_2);
        buttonGroup.add(group_3);
        buttonGroup.add(group_4);

        groupMenu.add(group_1);
        groupMenu.add(group_2);
        groupMenu.add(group_3);
        groupMenu.add(group_4);

        return groupMenu;
    }

    /**
     * Builds one radio item for a group, or for no group when widgetGroup is null. Choosing it
     * sets the widget's group and checks the parent box.
     */
    protected GroupColorRadioButtonMenu build2LGroupMenu(IWidget widget, WidgetGroup widgetGroup,
        CommonCheckBoxMenu groupMenu) {
        GroupColorRadioButtonMenu menu = new GroupColorRadioButtonMenu(widgetGroup);

        menu.addActionListener(new ActionListener() {
            @Override
            public void actionPerformed(ActionEvent e) {
                widget.setGroup(widgetGroup);
                groupMenu.setChecked(true);
            }
        });

        // Only real groups get the four criteria check boxes. Their values are read from and
        // written to the WidgetGroup object, not the widget.
        if (widgetGroup != null) {
            CommonCheckBoxMenuItem byInstrumentMenuItem = new CommonCheckBoxMenuItem("menu.item.grouping.by.instrument");
            CommonCheckBoxMenuItem byPeriodMenuItem = new CommonCheckBoxMenuItem("menu.item.grouping.by.period");
            CommonCheckBoxMenuItem bySideMenuItem = new CommonCheckBoxMenuItem("menu.item.grouping.by.side");
            CommonCheckBoxMenuItem byScrollingMenuItem = new CommonCheckBoxMenuItem("menu.item.grouping.by.scrolling");

            menu.add(byInstrumentMenuItem);
            menu.add(byPeriodMenuItem);
            menu.add(bySideMenuItem);
            menu.addSeparator();
            menu.add(byScrollingMenuItem);

            // The check boxes are reloaded from the group each time the submenu opens, so they
            // show values changed through any other menu that uses the same group.
            menu.addMenuWillBecomeVisibleListener(e -> {
                byInstrumentMenuItem.setSelected(widgetGroup.byInstrument());
                byPeriodMenuItem.setSelected(widgetGroup.byPeriod());
                bySideMenuItem.setSelected(widgetGroup.bySide());
                byScrollingMenuItem.setSelected(widgetGroup.byScrolling());
            });

            byInstrumentMenuItem.addActionListener(e -> widgetGroup.setByInstrument(byInstrumentMenuItem.isSelected()));
            byPeriodMenuItem.addActionListener(e -> widgetGroup.setByPeriod(byPeriodMenuItem.isSelected()));
            bySideMenuItem.addActionListener(e -> widgetGroup.setBySide(bySideMenuItem.isSelected()));
            byScrollingMenuItem.addActionListener(e -> widgetGroup.setByScrolling(byScrollingMenuItem.isSelected()));
        }

        return menu;
    }
}
