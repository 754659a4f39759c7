package com.dalralix.dds2.greed.gui;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.PluginUserInterface;
import com.dalralix.dds2.greed.gui.component.exposure.ExposureWidget;
import com.dalralix.dds2.greed.gui.component.menu.BaseMainMenu;
import com.dalralix.dds2.greed.gui.component.strategy.tab.StrategiesContentPane;
import com.dalralix.dds2.greed.gui.component.strategy.tester.HistoricalTesterPanel;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceJTree;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceTreeController;
import com.dalralix.dds2.greed.gui.component.tree.actions.TreeActionFactory;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceNodeFactory;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.alerter.AlerterWidget;
import com.dalralix.dds2.greed.gui.component.widget.calendar.CalendarWidget;
import com.dalralix.dds2.greed.gui.component.widget.news.NewsWidget;
import com.dalralix.dds2.greed.gui.component.widget.remotestorage.RemoteStorageWidget;
import com.dalralix.dds2.greed.gui.component.widget.strategies.StrategiesWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;

import java.util.function.IntFunction;

/**
 * Layout manager of the trading platform: adds the panels the View and News menus open and close
 * (news, calendar, strategies, remote storage, price alerter, exposure), each a singleton widget
 * with a fixed id. It also holds the workspace tree (navigator) with its actions and controller,
 * and the strategies panel; these are made on first use, once the manager is registered as
 * LAYOUT_MANAGER (their actions look it up).
 */
public class JForexClientFormLayoutManager extends ClientFormLayoutManager {

    public static final int STRATEGIES_ID = 5;
    public static final int NEWS_ID = 6;
    public static final int CALENDAR_ID = 7;
    public static final int EXPOSURE_ID = 8;
    public static final int ALERTER_ID = 9;
    public static final int REMOTE_STORAGE_ID = 10001;

    private TreeActionFactory treeActionFactory;
    private WorkspaceTreeController workspaceTreeController;
    private StrategiesContentPane strategiesPanel;
    private PluginUserInterface pluginUserInterface;

    /**
     * What plugins see of the platform: the chart tabs, the bottom and left containers and the
     * main window's menu; made on first use.
     */
    public PluginUserInterface getPluginUserInterface() {
        if (pluginUserInterface == null) {
            ClientForm clientForm = GreedContext.get(GreedContext.CLIENT_GUI);
            BaseMainMenu mainMenu = clientForm != null && clientForm.getJMenuBar() instanceof BaseMainMenu
                    ? (BaseMainMenu) clientForm.getJMenuBar() : null;
            pluginUserInterface = new PluginUserInterface(chartTabsController, bottomContainerController,
                    leftContainerController, mainMenu);
        }
        return pluginUserInterface;
    }

    /** The navigator's workspace tree, one per session. */
    public WorkspaceJTree getWorkspaceJTree() {
        return GreedContext.getWorkspaceJTree();
    }

    public WorkspaceNodeFactory getWorkspaceNodeFactory() {
        return getWorkspaceJTree().getWorkspaceNodeFactory();
    }

    public TreeActionFactory getTreeActionFactory() {
        if (treeActionFactory == null) {
            treeActionFactory = new TreeActionFactory(getWorkspaceHelper());
        }
        return treeActionFactory;
    }

    /** Keeps the workspace tree's chart nodes in step with the charts opened and closed. */
    public WorkspaceTreeController getWorkspaceTreeController() {
        if (workspaceTreeController == null) {
            workspaceTreeController = new WorkspaceTreeController(getWorkspaceJTree(), getTreeActionFactory());
        }
        return workspaceTreeController;
    }

    /** The content of the Strategies widget: the strategies table and its toolbar. */
    public StrategiesContentPane getStrategiesPanel() {
        if (strategiesPanel == null) {
            strategiesPanel = new StrategiesContentPane();
        }
        return strategiesPanel;
    }

    /**
     * The historical tester testing that strategy.
     *
     * @param includingBusy whether a tester that is running counts
     */
    public HistoricalTesterPanel getStrategyTestPanel(int strategyId, boolean includingBusy) {
        return getBottomContainerController().getStrategyTestPanel(strategyId, includingBusy);
    }

    /** Brings the tester's tab to the front. */
    public void selectStrategyTestPanel(HistoricalTesterPanel panel) {
        getBottomContainerController().selectPanel(getBottomContainerController().getPanelId(panel));
    }

    /**
     * Shows the widget with that id, making it first if it isn't open.
     */
    private void addPanel(int id, IntFunction<IWidget> factory) {
        ClientDockable existing = GreedContext.getFramesController().getDockableById(id);
        if (existing != null) {
            GreedContext.getWidgetSelectionListener().updateActiveWidget(existing.getContent());
            return;
        }
        IWidget widget = factory.apply(id);
        if (ContainerType.TOP.equals(widget.getContainerType())) {
            getChartTabsController().addWidget(widget);
        } else {
            getBottomContainerController().addWidget(widget);
        }
    }

    private void closePanel(int id) {
        ClientDockable existing = GreedContext.getFramesController().getDockableById(id);
        if (existing != null) {
            GreedContext.getFramesController().closeWidget(existing.getID());
        }
    }

    public void addNewsPanel() {
        addPanel(NEWS_ID, NewsWidget::new);
    }

    public void closeNewsPanel() {
        closePanel(NEWS_ID);
    }

    public void addCalendarPanel() {
        addPanel(CALENDAR_ID, CalendarWidget::new);
    }

    public void closeCalendarPanel() {
        closePanel(CALENDAR_ID);
    }

    public void addStrategiesPanel() {
        addPanel(STRATEGIES_ID, StrategiesWidget::new);
    }

    public void closeStrategiesPanel() {
        closePanel(STRATEGIES_ID);
    }

    public void addRemoteStoragePanel() {
        addPanel(REMOTE_STORAGE_ID, RemoteStorageWidget::new);
    }

    public void closeRemoteStoragePanel() {
        closePanel(REMOTE_STORAGE_ID);
    }

    public void addAlerterPanel() {
        addPanel(ALERTER_ID, AlerterWidget::new);
    }

    public void closeAlerterPanel() {
        closePanel(ALERTER_ID);
    }

    public void addExposurePanel() {
        addPanel(EXPOSURE_ID, ExposureWidget::new);
    }

    public void closeExposurePanel() {
        closePanel(EXPOSURE_ID);
    }
}
