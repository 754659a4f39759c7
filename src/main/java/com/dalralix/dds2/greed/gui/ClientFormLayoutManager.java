package com.dalralix.dds2.greed.gui;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.chart.BottomContainerController;
import com.dalralix.dds2.greed.gui.component.chart.UndockedFramesController;
import com.dalralix.dds2.greed.gui.component.chart.holders.ChartTabsAndFramesController;
import com.dalralix.dds2.greed.gui.component.chart.holders.IChartTabsAndFramesController;
import com.dalralix.dds2.greed.gui.component.splitpane.CustomSplitPane;
import com.dalralix.dds2.greed.gui.component.splitpane.DockingSplitPane;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockableTree;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockingManager;
import com.dalralix.dds2.greed.gui.docking.client.CustomLeftDockableDraggerCreator;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockableHeader;
import com.dalralix.dds2.greed.gui.docking.components.ClientTabDockableDragger;
import com.dalralix.dds2.greed.gui.docking.components.tabbedpane.CustomTabbedPane;
import com.dalralix.dds2.greed.gui.docking.left.LeftContainerControllerExtended;
import com.dalralix.dds2.greed.gui.helpers.IWorkspaceHelper;
import com.dalralix.dds2.greed.gui.helpers.WorkspaceHelper;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.docking.framework.DockingFramework;
import com.dalralix.docking.framework.facade.IComponentFacade;
import com.dalralix.docking.framework.facade.IFrameworkFacade;

import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JSplitPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Lays out the main window: the left container (instruments, navigator, order entry) beside the
 * chart container (TOP) above the bottom container (summary, positions, orders, messages). Each
 * container is a dockable tree of group "ClientForm" with its controller; the layout and the
 * split positions are kept in the settings storage.
 */
public class ClientFormLayoutManager {

    private static final Logger LOGGER = LoggerFactory.getLogger(ClientFormLayoutManager.class);

    public static final String MAIN_SPLIT_PANE = "MainSplitPane";
    public static final String TOP_SPLIT_PANE = "TopSplitPane";
    private static final double DEFAULT_TOP_SPLIT = 0.7;

    protected final UndockedFramesController undockedFramesController = new UndockedFramesController();
    protected final ClientDockingManager leftDockingManager;
    protected final ClientDockingManager topDockingManager;
    protected final ClientDockingManager bottomDockingManager;
    protected final LeftContainerControllerExtended leftContainerController;
    protected final ChartTabsAndFramesController chartTabsController;
    protected final BottomContainerController bottomContainerController;
    protected final CustomSplitPane splitPane;
    protected final CustomSplitPane bodySplitPanel;
    private IWorkspaceHelper workspaceHelper;

    public ClientFormLayoutManager() {
        configureDockingFramework();
        leftDockingManager = createDockingManager(ContainerType.LEFT);
        topDockingManager = createDockingManager(ContainerType.TOP);
        bottomDockingManager = createDockingManager(ContainerType.BOTTOM);
        leftDockingManager.getDockableTree().setCustomDockableDraggerCreator(new CustomLeftDockableDraggerCreator());

        leftContainerController = new LeftContainerControllerExtended(leftDockingManager, undockedFramesController);
        chartTabsController = new ChartTabsAndFramesController(topDockingManager, undockedFramesController);
        bottomContainerController = new BottomContainerController(bottomDockingManager, undockedFramesController);

        splitPane = new CustomSplitPane(TOP_SPLIT_PANE, JSplitPane.VERTICAL_SPLIT,
                topDockingManager.getDockableTree(), bottomDockingManager.getDockableTree());
        bodySplitPanel = new CustomSplitPane(MAIN_SPLIT_PANE, JSplitPane.HORIZONTAL_SPLIT,
                leftContainerController.getContentPanel(), splitPane);
    }

    /**
     * Makes the framework build the platform's kinds of trees, dockables, headers, tab panes,
     * draggers and docking managers.
     */
    public static void configureDockingFramework() {
        final IFrameworkFacade frameworkFacade = DockingFramework.getInstance().getFrameworkFacade();
        final IComponentFacade componentFacade = DockingFramework.getInstance().getComponentFacade();
        frameworkFacade.setDockableTreeFactory(ClientDockableTree::new);
        componentFacade.setDockableFactory(ClientDockable::new);
        componentFacade.setDockableHeaderFactory(ClientDockableHeader::new);
        componentFacade.setTabbedPaneFactory(CustomTabbedPane::new);
        componentFacade.setSplitPaneFactory(DockingSplitPane::new);
        componentFacade.setDockableDraggerFactory((tabbedPane, facade) -> new ClientTabDockableDragger(tabbedPane, facade, componentFacade));
        componentFacade.setDockingManagerFactory(tree -> new ClientDockingManager(tree, frameworkFacade, componentFacade));
    }

    private static ClientDockingManager createDockingManager(ContainerType containerType) {
        ClientDockableTree tree = (ClientDockableTree) DockingFramework.getInstance().getFrameworkFacade().createDockableTree();
        tree.setGroup(ClientDockableTree.CLIENT_FORM_GROUP);
        tree.setContainerType(containerType);
        return (ClientDockingManager) DockingFramework.getInstance().getComponentFacade().createDockingManager(tree);
    }

    /**
     * The component the main window shows between its menu bar and status bar.
     */
    public JComponent getBodyComponent() {
        return bodySplitPanel;
    }

    /**
     * Rebuilds every container from the stored layout and puts the dividers where they were. The
     * widgets that can't be closed (summary, positions, orders, messages) are added when missing,
     * so a first start gets them too.
     */
    public void restoreState() {
        leftContainerController.restoreState();
        chartTabsController.restoreState();
        bottomContainerController.restoreState();
        bottomContainerController.checkUncloseableWidgets();
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        // The left container keeps a fixed width: the main split's divider goes right after it.
        bodySplitPanel.setDividerLocation(bodySplitPanel.getInsets().left
                + leftContainerController.getContentPanel().getPreferredSize().width);
        setDividerShare(splitPane, storage.restoreSplitPanePosition(TOP_SPLIT_PANE, DEFAULT_TOP_SPLIT));
    }

    /**
     * Puts the divider at the given share of the pane. A pane not laid out yet (the window is
     * restored before it is shown) gets it once it has its size.
     */
    private static void setDividerShare(JSplitPane pane, double share) {
        if (pane.getWidth() > 0 && pane.getHeight() > 0) {
            pane.setDividerLocation(share);
            return;
        }
        pane.addComponentListener(new ComponentAdapter() {
            @Override
            public void componentResized(ComponentEvent e) {
                pane.removeComponentListener(this);
                pane.setDividerLocation(share);
            }
        });
    }

    /**
     * Stores every container's layout and widgets, the open charts (settings, indicators,
     * drawings) and the divider positions. A failing part is logged and the others are still saved.
     */
    public void saveState() {
        for (Runnable save : new Runnable[] {leftContainerController::saveState, chartTabsController::saveState,
                bottomContainerController::saveState, () -> GreedContext.getChartTemplateSettingsStorage().saveFullChartData()}) {
            try {
                save.run();
            } catch (RuntimeException e) {
                LOGGER.error(e.getMessage(), e);
            }
        }
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        storage.saveSplitPanePosition(TOP_SPLIT_PANE, share(splitPane));
    }

    private static double share(JSplitPane pane) {
        int size = (pane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT ? pane.getWidth() : pane.getHeight()) - pane.getDividerSize();
        return size <= 0 ? pane.getResizeWeight() : pane.getDividerLocation() / (double) size;
    }

    /**
     * Asks every widget whether it may close (unsaved editors, running testers...). Saves the
     * layout only when all agree.
     */
    public boolean beforeDispose() {
        if (!leftContainerController.beforeDispose() || !chartTabsController.beforeDispose()
                || !bottomContainerController.beforeDispose()) {
            return false;
        }
        saveState();
        return true;
    }

    /**
     * Disposes every widget of the main window's containers.
     */
    public void dispose() {
        leftContainerController.dispose();
        chartTabsController.dispose();
        bottomContainerController.dispose();
    }

    /**
     * What the workspace tree, charts and tree actions do to the workspace (add chart and template
     * nodes, paste indicators and drawings, edit indicator sources); made on first use.
     */
    public IWorkspaceHelper getWorkspaceHelper() {
        if (workspaceHelper == null) {
            workspaceHelper = new WorkspaceHelper(GreedContext.getWorkspaceJTree());
        }
        return workspaceHelper;
    }

    public UndockedFramesController getUndockedFramesController() {
        return undockedFramesController;
    }

    public IChartTabsAndFramesController getChartTabsController() {
        return chartTabsController;
    }

    public BottomContainerController getBottomContainerController() {
        return bottomContainerController;
    }

    public LeftContainerControllerExtended getLeftContainerController() {
        return leftContainerController;
    }

    public ClientDockableTree getLeftDockableTree() {
        return leftDockingManager.getDockableTree();
    }

    public ClientDockableTree getTopDockableTree() {
        return topDockingManager.getDockableTree();
    }

    public ClientDockableTree getBottomDockableTree() {
        return bottomDockingManager.getDockableTree();
    }

    public ClientDockingManager getLeftDockingManager() {
        return leftDockingManager;
    }

    public ClientDockingManager getTopDockingManager() {
        return topDockingManager;
    }

    public ClientDockingManager getBottomDockingManager() {
        return bottomDockingManager;
    }

    /** The split between the chart container and the bottom container. */
    public CustomSplitPane getSplitPane() {
        return splitPane;
    }

    /** The split between the left container and the rest. */
    public CustomSplitPane getBodySplitPanel() {
        return bodySplitPanel;
    }
}
