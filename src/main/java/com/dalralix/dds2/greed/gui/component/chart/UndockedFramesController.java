package com.dalralix.dds2.greed.gui.component.chart;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.FullScreenWidgetWindow;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.market.orderentry.OrderEntryWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockableTree;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockingManager;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;
import com.dalralix.docking.framework.DockingFramework;
import com.dalralix.docking.framework.dockable.IDockable;
import com.dalralix.docking.framework.dockable.Position;
import com.dalralix.docking.framework.tree.IDockableTree;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Keeps the windows widgets were undocked into and the full-screen widget windows: makes them,
 * finds widgets in them and forgets them when they close.
 */
public class UndockedFramesController {

    private static final Logger LOGGER = LoggerFactory.getLogger(UndockedFramesController.class);

    /** At most this many order entry panels may be detached at once. */
    public static final int MAX_DETACHED_ORDER_ENTRY_FRAMES = 5;

    private final List<DockingUndockedJFrame> frames = new CopyOnWriteArrayList<>();
    private final Map<String, FullScreenWidgetWindow> fullScreenWindows = new ConcurrentHashMap<>();

    /**
     * A new undocked window that remembers the tree its content comes from.
     */
    public DockingUndockedJFrame createUndockedFrame(ClientDockableTree previousTree) {
        return new DockingUndockedJFrame(previousTree);
    }

    /**
     * A new undocked window not tied to a tree (its content goes back to the main window).
     */
    public DockingUndockedJFrame createUndockedFrame() {
        return new DockingUndockedJFrame();
    }

    /**
     * Registers a frame; DockingUndockedJFrame does this itself when made.
     */
    public void addUndockedFrame(DockingUndockedJFrame frame) {
        if (!frames.contains(frame)) {
            frames.add(frame);
        }
    }

    /**
     * Forgets a closed frame and drops its tree from the framework.
     */
    public void undockedFrameClosed(DockingUndockedJFrame frame) {
        frames.remove(frame);
        DockingFramework.getInstance().getFrameworkFacade().unregisterDockableTree(frame.getDockableTree());
    }

    /** The open undocked frames holding widgets of that container type. */
    public List<DockingUndockedJFrame> getFrames(ContainerType containerType) {
        List<DockingUndockedJFrame> result = new ArrayList<>();
        for (DockingUndockedJFrame frame : frames) {
            if (frame.isDisplayable() && containerType.equals(frame.getContainerType())) {
                result.add(frame);
            }
        }
        return result;
    }

    public DockingUndockedJFrame getUndockedFrameById(String id) {
        for (DockingUndockedJFrame frame : frames) {
            if (frame.getId() != null && frame.getId().equals(id)) {
                return frame;
            }
        }
        return null;
    }

    public FullScreenWidgetWindow getFullscreenWidgetWindowById(String id) {
        return fullScreenWindows.get(id);
    }

    public void removeFullScreenedWidgetWindow(FullScreenWidgetWindow window) {
        fullScreenWindows.values().remove(window);
        DockingFramework.getInstance().getFrameworkFacade().unregisterDockableTree(window.getDockableTree());
    }

    /** {docking manager, dockable} of the widget in an undocked frame, or null. */
    public Object[] getInfoAboutDockable(UUID uuid) {
        for (DockingUndockedJFrame frame : frames) {
            IDockable dockable = frame.getDockableTree().getDockableByUUID(uuid);
            if (dockable != null) {
                return new Object[] {frame.getDockingManager(), dockable};
            }
        }
        for (FullScreenWidgetWindow window : fullScreenWindows.values()) {
            IDockable dockable = window.getDockableTree().getDockableByUUID(uuid);
            if (dockable != null) {
                return new Object[] {window.getDockingManager(), dockable};
            }
        }
        return null;
    }

    /** {docking manager, dockable} of the widget with that panel id in an undocked frame, or null. */
    public Object[] getInfoAboutDockable(int panelId) {
        for (DockingUndockedJFrame frame : frames) {
            ClientDockable dockable = frame.getDockableTree().getDockableByID(panelId);
            if (dockable != null) {
                return new Object[] {frame.getDockingManager(), dockable};
            }
        }
        for (FullScreenWidgetWindow window : fullScreenWindows.values()) {
            ClientDockable dockable = window.getDockableTree().getDockableByID(panelId);
            if (dockable != null) {
                return new Object[] {window.getDockingManager(), dockable};
            }
        }
        return null;
    }

    /**
     * Whether as many order entry panels as allowed are already in undocked frames.
     */
    public boolean isMaxCountOrderEntryDetachedFramesReached() {
        int count = 0;
        for (DockingUndockedJFrame frame : frames) {
            for (IDockable dockable : frame.getDockableTree().getAllTreeDockables()) {
                if (dockable.getContent() instanceof OrderEntryWidget) {
                    count++;
                }
            }
        }
        return count >= MAX_DETACHED_ORDER_ENTRY_FRAMES;
    }

    /** Frame titles follow the selected widget's title. */
    public void updateUndockedFramesTitles() {
        for (DockingUndockedJFrame frame : frames) {
            frame.updateTitleAndImage();
        }
    }

    public void localize() {
        updateUndockedFramesTitles();
        for (FullScreenWidgetWindow window : fullScreenWindows.values()) {
            window.localize();
        }
    }

    /**
     * Shows the widget alone in a full-screen window, or, when it is already in one, leaves full
     * screen (the window gives the widget back to the tree it came from).
     */
    public void toggleWidgetFullscreen(UUID uuid) {
        IDockableTree tree = DockingFramework.getInstance().getFrameworkFacade().getTreeForDockable(uuid);
        if (!(tree instanceof ClientDockableTree)) {
            LOGGER.warn("No widget with UUID = " + uuid);
            return;
        }
        ClientDockableTree sourceTree = (ClientDockableTree) tree;
        if (sourceTree.getGroup() != null && sourceTree.getGroup().startsWith(ClientDockableTree.FULLSCREEN_WINDOW_GROUP)) {
            FullScreenWidgetWindow window = fullScreenWindows.get(sourceTree.getGroup().substring(ClientDockableTree.FULLSCREEN_WINDOW_GROUP.length()));
            if (window != null && window.isFullScreened()) {
                // leaving full screen comes back here once the window is no longer full screen
                window.toggleFullScreen();
            } else if (window != null) {
                // the widget goes back into the tree it came from, laid out as it was; when that
                // tree's window closed meanwhile, to the bottom of the main window's tree of its kind
                ClientDockable dockable = window.getDockable();
                ClientDockableTree destination = window.getPreviousTree();
                window.getDockableTree().clear();
                window.getDockableTree().render();
                removeFullScreenedWidgetWindow(window);
                if (DockingFramework.getInstance().getFrameworkFacade().getDockableTrees().contains(destination)) {
                    destination.setRoot(window.getPreviousTreeRootCopy(), true);
                } else {
                    ClientFormLayoutManager layout = GreedContext.get(GreedContext.LAYOUT_MANAGER);
                    ContainerType type = dockable.getContent().getContainerType();
                    destination = type == ContainerType.BOTTOM ? layout.getBottomDockableTree()
                            : type == ContainerType.LEFT ? layout.getLeftDockableTree() : layout.getTopDockableTree();
                    destination.addDockable(dockable, Position.BOTTOM, 0.7);
                }
                destination.render();
                DockingFramework.getInstance().getFrameworkFacade().getHistoryManager().clearLayoutSnapshot(destination);
            }
            return;
        }
        ClientDockable dockable = sourceTree.getDockableByUUID(uuid);
        IWidget widget = dockable.getContent();
        if (!widget.supportsFullScreen()) {
            return;
        }
        ClientDockableTree windowTree = (ClientDockableTree) DockingFramework.getInstance().getFrameworkFacade().createDockableTree();
        String id = String.valueOf(com.dalralix.charts.persistence.IdManager.getInstance().getNextFrameId());
        windowTree.setGroup(ClientDockableTree.FULLSCREEN_WINDOW_GROUP + id);
        ClientDockingManager dockingManager = (ClientDockingManager) DockingFramework.getInstance().getComponentFacade().createDockingManager(windowTree);
        Window parent = GreedContext.get(GreedContext.CLIENT_GUI);
        if (!ClientDockableTree.CLIENT_FORM_GROUP.equals(sourceTree.getGroup())) {
            Window frame = getUndockedFrameById(sourceTree.getGroup());
            parent = frame != null ? frame : parent;
        }
        FullScreenWidgetWindow window = new FullScreenWidgetWindow(parent, dockingManager, sourceTree);
        fullScreenWindows.put(id, window);
        DockingFramework.getInstance().getFrameworkFacade().getHistoryManager().clearLayoutSnapshot(sourceTree);
        DockingFramework.getInstance().getFrameworkFacade().removeDockable(dockable);
        window.initFrame(dockable);
        window.display();
    }
}
