package com.dalralix.dds2.greed.gui.component.chart.holders;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.impl.ServiceWrapper;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceType;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceTreeController;
import com.dalralix.dds2.greed.gui.component.widget.editor.EditorWidget;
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

    @Override
    public void addChart(ChartBean chartBean, boolean select) {
        addChartWidget(chartBean, -1);
        if (select) {
            selectChartPanel(chartBean.getId());
        }
    }

    @Override
    public void addChart(ChartBean chartBean, int chartIdWhereToAdd) {
        addChartWidget(chartBean, chartIdWhereToAdd);
        selectChartPanel(chartBean.getId());
    }

    private void addChartWidget(ChartBean chartBean, int chartIdWhereToAdd) {
        ChartWidget widget = new ChartWidget(chartBean.getId());
        widget.setChartBean(chartBean);
        ClientDockable target = chartIdWhereToAdd < 0 ? null : getDockableTree().getDockableByID(chartIdWhereToAdd);
        if (target == null) {
            addWidget(widget);
        } else {
            dockingManager.createAndAddDockable(widget, target, com.dalralix.docking.framework.dockable.Position.CENTER);
        }
    }

    @Override
    public void cloneChart(int chartId) {
        ChartBean source = DDSChartsControllerImpl.getInstance().synchronizeAndGetChartBean(chartId);
        if (source == null) {
            return;
        }
        ChartBean copy = new ChartBean(IdManager.getInstance().getNextId(), source.getInstruments()[0],
                source.getJForexPeriod().clone(), source.getOfferSide());
        addChart(copy, chartId);
    }

    @Override
    public void closeChartInternal(int chartId) {
        ClientDockable dockable = getDockableByID(chartId);
        if (dockable != null) {
            dockingManager.close(dockable);
        }
        if (chartId == lastActiveChartPanelId) {
            lastActiveChartPanelId = -1;
        }
    }

    @Override
    public WorkspaceTreeController getWorkspaceController() {
        JForexClientFormLayoutManager layoutManager = (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
        return layoutManager.getWorkspaceTreeController();
    }

    @Override
    public void addOrSelectInstumentTesterChart(String toolTipText, ChartBean chartBean, IFeedDataProvider feedDataProvider) {
        if (getDockableByID(chartBean.getId()) != null) {
            selectChartPanel(chartBean.getId());
            return;
        }
        chartBean.setHistoricalTesterChart(true);
        chartBean.setFeedDataProvider(feedDataProvider);
        addChart(chartBean, true);
        ChartWidget widget = getChartPanelByPanelId(chartBean.getId());
        if (widget != null) {
            widget.setToolTipText(toolTipText);
        }
    }

    @Override
    public void addOrSelectInstumentTesterChart(int chartId, String toolTipText, JForexPeriod period, Instrument instrument,
            OfferSide offerSide, IFeedDataProvider feedDataProvider) {
        ChartBean chartBean = new ChartBean(chartId, instrument, period, offerSide);
        addOrSelectInstumentTesterChart(toolTipText, chartBean, feedDataProvider);
    }

    @Override
    public void addServiceSourceEditor(int panelId, ServiceWrapper serviceWrapper, ServiceSourceType type, boolean readOnly) {
        addServiceSourceEditor(panelId, serviceWrapper, type, readOnly, true);
    }

    @Override
    public void addServiceSourceEditor(int panelId, ServiceWrapper serviceWrapper, ServiceSourceType type, boolean readOnly,
            boolean select) {
        ClientDockable existing = getDockableByID(panelId);
        if (existing != null) {
            if (select) {
                selectChartPanel(panelId);
            }
            return;
        }
        EditorWidget widget = new EditorWidget(panelId, serviceWrapper);
        if (readOnly) {
            widget.getEditor().setEditable(false);
        }
        addWidget(widget);
    }

    @Override
    public EditorWidget getEditorPanelByPanelId(int panelId) {
        IWidget widget = getPanelByPanelId(panelId);
        return widget instanceof EditorWidget ? (EditorWidget) widget : null;
    }

    @Override
    public EditorWidget getEditorPanel(ServiceWrapper serviceWrapper) {
        for (IDockable dockable : getDockableTree().getAllTreeDockables()) {
            if (dockable.getContent() instanceof EditorWidget) {
                EditorWidget editor = (EditorWidget) dockable.getContent();
                ServiceWrapper open = editor.getServiceWrapper();
                if (open == serviceWrapper || open != null && open.getSourceFile() != null
                        && open.getSourceFile().equals(serviceWrapper.getSourceFile())) {
                    return editor;
                }
            }
        }
        return null;
    }
}
