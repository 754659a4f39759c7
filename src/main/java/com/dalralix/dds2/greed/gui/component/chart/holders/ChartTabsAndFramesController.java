package com.dalralix.dds2.greed.gui.component.chart.holders;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.chart.UndockedFramesController;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockingManager;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;
import com.dalralix.dds2.greed.gui.docking.controller.AbstractContainerController;
import com.dalralix.docking.framework.dockable.IDockable;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Controller of the chart container (TOP). New widgets go next to the last active chart, or next
 * to the selected tab when there is none.
 */
public class ChartTabsAndFramesController extends AbstractContainerController implements IChartTabsAndFramesController {

    /** Panel id of the last chart that was active, -1 for none. */
    private int lastActiveChartPanelId = -1;

    public ChartTabsAndFramesController(ClientDockingManager dockingManager, UndockedFramesController undockedFramesController) {
        super(dockingManager, undockedFramesController);
    }

    @Override
    public void addWidget(IWidget widget) {
        ClientDockable target = lastActiveChartPanelId < 0 ? null : getDockableTree().getDockableByID(lastActiveChartPanelId);
        dockingManager.createAndAddDockable(widget, target, com.dalralix.docking.framework.dockable.Position.CENTER);
    }

    @Override
    protected boolean isMainContainerVisible() {
        return getDockableTree().isShowing();
    }

    @Override
    public void closeWidget(int panelId) {
        ClientDockable dockable = getDockableByID(panelId);
        if (dockable != null) {
            GreedContext.getFramesController().closeWidget(dockable.getID());
        }
        if (panelId == lastActiveChartPanelId) {
            lastActiveChartPanelId = -1;
        }
    }

    @Override
    public IWidget getPanelByPanelId(int panelId) {
        ClientDockable dockable = getDockableByID(panelId);
        return dockable == null ? null : dockable.getContent();
    }

    @Override
    public IDockable getDockable(int panelId) {
        return getDockableByID(panelId);
    }

    @Override
    public ChartWidget getChartPanelByPanelId(int panelId) {
        IWidget widget = getPanelByPanelId(panelId);
        return widget instanceof ChartWidget ? (ChartWidget) widget : null;
    }

    @Override
    public void selectChartPanel(int panelId) {
        ClientDockable dockable = getDockableByID(panelId);
        if (dockable == null) {
            return;
        }
        JTabbedPane tabbedPane = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, dockable.getContent());
        if (tabbedPane != null) {
            tabbedPane.setSelectedComponent(dockable.getContent());
        }
        lastActiveChartPanelId = panelId;
        GreedContext.getWidgetSelectionListener().updateActiveWidget(dockable.getContent());
    }

    @Override
    public void updateChartHeader(IDockable dockable) {
        if (dockable.getHeader() == null || !(dockable.getContent() instanceof IWidget)) {
            return;
        }
        IWidget widget = (IWidget) dockable.getContent();
        widget.localizeTitle();
        dockable.getHeader().setTitle(widget.getTitle());
        dockable.getHeader().render();
    }

    @Override
    public void setLastActiveChartPanelId(int panelId) {
        this.lastActiveChartPanelId = panelId;
    }

    @Override
    public void clearLastSelectedID() {
        lastActiveChartPanelId = -1;
    }
}
