/*
 * Manages the widgets of the main chart docking area: charts, source editors and strategy viewers
 * are added, found by panel id, selected and closed through the docking manager and the base
 * controller's dockable tree. The last active chart id is not kept here but read and written in
 * the charts controller's settings storage, with -1 meaning none; adding or selecting a chart sets
 * it, and closing that chart clears it. Closed charts are pushed on a bounded stack that
 * restoreLastClosed pops, giving each restored chart a fresh id. Saved and opened templates go
 * through the chart template storage and are added to the navigator's template nodes.
 */
package com.dalralix.dds2.greed.gui.component.chart.holders;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.impl.ServiceWrapper;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.charts.main.interfaces.IChartTemplateSettingsStorage;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.bean.VJFStrategyBean;
import com.dalralix.dds2.greed.file.FileHolder;
import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceType;
import com.dalralix.dds2.greed.gui.JForexClientFormLayoutManager;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceTreeController;
import com.dalralix.dds2.greed.gui.component.tree.actions.TreeActionType;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.component.widget.viewer.ViewerWidget;
import com.dalralix.dds2.greed.gui.component.widget.editor.EditorWidget;
import com.dalralix.dds2.greed.gui.component.chart.UndockedFramesController;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;
import com.dalralix.dds2.greed.gui.docking.client.ClientDockingManager;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;
import com.dalralix.dds2.greed.gui.docking.controller.AbstractContainerController;
import com.dalralix.dds2.greed.gui.docking.group.WidgetGroup;
import com.dalralix.docking.framework.dockable.IDockable;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Controller of the chart container (TOP). New widgets go next to the last active chart, or next
 * to the selected tab when there is none.
 */
public class ChartTabsAndFramesController extends AbstractContainerController implements IChartTabsAndFramesController {

    /** How many closed charts are remembered for "open last closed". */
    private static final int MAX_LAST_CLOSED = 10;

    /** Closed charts, the last closed first: {ChartBean, WidgetGroup}. */
    private final Deque<Object[]> lastClosed = new ArrayDeque<>();

    public ChartTabsAndFramesController(ClientDockingManager dockingManager, UndockedFramesController undockedFramesController) {
        super(dockingManager, undockedFramesController);
    }

    @Override
    public void addWidget(IWidget widget) {
        int lastActiveChartPanelId = getLastActiveChartPanelId();
        // Without a last active chart (-1) the target is null and placement is left to the docking
        // manager; otherwise the widget joins the last active chart at CENTER.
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
            // The close goes through the global frames controller by the dockable's id, not
            // through this container's docking manager.
            GreedContext.getFramesController().closeWidget(dockable.getID());
        }
        // The stored id is cleared only if it pointed at this panel, so closing any other widget
        // keeps the last active chart.
        if (panelId == getLastActiveChartPanelId()) {
            clearLastSelectedID();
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
        // The tab is brought to the front only when the widget sits in a tabbed pane; it becomes
        // the last active and the active widget either way.
        JTabbedPane tabbedPane = (JTabbedPane) SwingUtilities.getAncestorOfClass(JTabbedPane.class, dockable.getContent());
        if (tabbedPane != null) {
            tabbedPane.setSelectedComponent(dockable.getContent());
        }
        setLastActiveChartPanelId(panelId);
        GreedContext.getWidgetSelectionListener().updateActiveWidget(dockable.getContent());
    }

    @Override
    public void updateChartHeader(IDockable dockable) {
        // Dockables without a header, or whose content is not a widget, are left unchanged.
        if (dockable.getHeader() == null || !(dockable.getContent() instanceof IWidget)) {
            return;
        }
        IWidget widget = (IWidget) dockable.getContent();
        // The title is localized again before it is copied into the header and the header is
        // redrawn.
        widget.localizeTitle();
        dockable.getHeader().setTitle(widget.getTitle());
        dockable.getHeader().render();
    }

    /** The last active chart, kept in the charts' settings storage where the navigator reads it; -1 for none. */
    private static int getLastActiveChartPanelId() {
        return DDSChartsControllerImpl.getInstance().getChartSettingsStorage().getLastActiveChartPanelId();
    }

    @Override
    public void setLastActiveChartPanelId(int panelId) {
        DDSChartsControllerImpl.getInstance().getChartSettingsStorage().setLastActiveChartPanelId(panelId);
    }

    @Override
    public void clearLastSelectedID() {
        setLastActiveChartPanelId(-1);
    }

    @Override
    public void addChart(ChartBean chartBean, boolean select) {
        // -1 asks for no particular place, so the chart goes next to the last active chart.
        addChartWidget(chartBean, -1);
        if (select) {
            selectChartPanel(chartBean.getId());
        }
    }

    @Override
    public void addChart(ChartBean chartBean, int chartIdWhereToAdd) {
        // Unlike addChart(bean, select), this form always goes on to select the new chart.
        addChartWidget(chartBean, chartIdWhereToAdd);
        selectChartPanel(chartBean.getId());
    }

    private void addChartWidget(ChartBean chartBean, int chartIdWhereToAdd) {
        ClientDockable target = chartIdWhereToAdd < 0 ? null : getDockableTree().getDockableByID(chartIdWhereToAdd);
        if (target != null && chartIdWhereToAdd == chartBean.getId()) {
            // The bean takes the place of the chart with its id (a template opened onto it): the
            // old chart goes first, so the id is free again for the new one.
            closeChartInternal(chartIdWhereToAdd);
            // With the old chart gone, the new one takes the addWidget path, which places it by
            // the last active chart; the close has just cleared that id if it pointed at the
            // replaced chart.
            target = null;
        }
        ChartWidget widget = new ChartWidget(chartBean.getId());
        widget.setChartBean(chartBean);
        if (target == null) {
            addWidget(widget);
        } else {
            dockingManager.createAndAddDockable(widget, target, com.dalralix.docking.framework.dockable.Position.CENTER);
        }
        // The chart just opened is the last active one, whether it was selected or not.
        setLastActiveChartPanelId(chartBean.getId());
    }

    @Override
    public void cloneChart(int chartId) {
        // The source's synchronized bean is used; a chart without one is not cloned.
        ChartBean source = DDSChartsControllerImpl.getInstance().synchronizeAndGetChartBean(chartId);
        if (source == null) {
            return;
        }
        // The copy is built from the source's first instrument, a clone of its period and its
        // offer side, under a new id from IdManager.
        ChartBean copy = new ChartBean(IdManager.getInstance().getNextId(), source.getInstruments()[0],
                source.getJForexPeriod().clone(), source.getOfferSide());
        // The copy is placed next to the source chart and selected.
        addChart(copy, chartId);
    }

    @Override
    public void closeChartInternal(int chartId) {
        ClientDockable dockable = getDockableByID(chartId);
        if (dockable != null) {
            dockingManager.close(dockable);
        }
        if (chartId == getLastActiveChartPanelId()) {
            clearLastSelectedID();
        }
    }

    @Override
    public WorkspaceTreeController getWorkspaceController() {
        return getLayoutManager().getWorkspaceTreeController();
    }

    @Override
    public void addOrSelectInstumentTesterChart(String toolTipText, ChartBean chartBean, IFeedDataProvider feedDataProvider) {
        // A tester chart already open under this id is only selected; its bean, feed provider and
        // tooltip are left as they were.
        if (getDockableByID(chartBean.getId()) != null) {
            selectChartPanel(chartBean.getId());
            return;
        }
        // Flagged as a tester chart, it is later refused by setLastClosed, so closing it cannot be
        // undone.
        chartBean.setHistoricalTesterChart(true);
        chartBean.setFeedDataProvider(feedDataProvider);
        addChart(chartBean, true);
        // The tooltip is set only after the chart is added, because the widget exists only then,
        // and only if the id maps to a chart widget.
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
        // A widget already open under this panel id is kept; the new wrapper and the read-only
        // flag are not applied to it.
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
        if (select) {
            selectChartPanel(panelId);
        }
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
                // An editor matches when it holds the same wrapper object or one with an equal
                // source file; an open wrapper without a source file matches only by identity.
                if (open == serviceWrapper || open != null && open.getSourceFile() != null
                        && open.getSourceFile().equals(serviceWrapper.getSourceFile())) {
                    return editor;
                }
            }
        }
        return null;
    }

    @Override
    public void setLastClosed(Object[] chartAndGroup) {
        // Entries are {ChartBean, WidgetGroup}; anything that does not start with a bean is
        // ignored.
        if (chartAndGroup == null || !(chartAndGroup[0] instanceof ChartBean)) {
            return;
        }
        // Tester charts live on the tester's feed, which is gone once the test ends.
        if (((ChartBean) chartAndGroup[0]).isHistoricalTesterChart()) {
            return;
        }
        // A close asks the chart before it goes more than once (the tab popup's Close, then the frames controller).
        if (!lastClosed.isEmpty() && lastClosed.peekFirst()[0] == chartAndGroup[0]) {
            // Only the newest entry is compared, by identity, so the same bean given twice in a
            // row is stored once.
            lastClosed.pollFirst();
        }
        lastClosed.addFirst(chartAndGroup);
        // The oldest entries drop from the tail; e.g. an 11th stored close removes the earliest of
        // the ten kept before it.
        while (lastClosed.size() > MAX_LAST_CLOSED) {
            lastClosed.removeLast();
        }
    }

    @Override
    public boolean canRestoreLastClosed() {
        return !lastClosed.isEmpty();
    }

    @Override
    public void restoreLastClosed() {
        restoreLastClosed(-1);
    }

    @Override
    public void restoreLastClosed(int chartIdWhereToAdd) {
        // On an empty stack this does nothing; callers can ask canRestoreLastClosed first.
        Object[] chartAndGroup = lastClosed.pollFirst();
        if (chartAndGroup == null) {
            return;
        }
        ChartBean chartBean = (ChartBean) chartAndGroup[0];
        // The closed chart's id may have been given to another chart since.
        chartBean.setId(IdManager.getInstance().getNextId());
        // With -1 the chart goes next to the last active chart; either way it is selected.
        addChart(chartBean, chartIdWhereToAdd);
        ChartWidget widget = getChartPanelByPanelId(chartBean.getId());
        // The group is restored only when the entry holds one and the new id maps to a chart
        // widget.
        if (widget != null && chartAndGroup.length > 1 && chartAndGroup[1] instanceof WidgetGroup) {
            widget.setGroup((WidgetGroup) chartAndGroup[1]);
        }
    }

    /** The saved template is listed with the navigator's custom templates. */
    @Override
    public void saveTemplate(int chartId) {
        FileHolder fileHolder = GreedContext.getChartTemplateSettingsStorage().saveChartTemplate(chartId);
        // A save that returns no holder adds no navigator node.
        if (fileHolder != null) {
            getLayoutManager().getWorkspaceHelper().addCustomChartTemplateTreeNode(fileHolder);
        }
    }

    /** The template is listed with the navigator's custom and recent templates. */
    @Override
    public void openTemplate(int chartId, File templateFile) {
        IChartTemplateSettingsStorage storage = GreedContext.getChartTemplateSettingsStorage();
        // A null file makes the storage ask the user to pick one, with the client window as
        // parent; a cancelled pick ends here.
        File file = templateFile != null ? templateFile : storage.openLocalChartTemplate(GreedContext.get(GreedContext.CLIENT_GUI));
        if (file == null) {
            return;
        }
        ChartBean chartBean = storage.loadChartTemplate(file);
        ChartWidget chart = getChartPanelByPanelId(chartId);
        // Nothing is opened if the template does not load or the id does not belong to a chart in
        // this container.
        if (chartBean == null || chart == null) {
            return;
        }
        // The template replaces the chart's content but keeps its id and instrument.
        chartBean.setId(chartId);
        JForexClientFormLayoutManager layoutManager = getLayoutManager();
        layoutManager.getTreeActionFactory().createAction(TreeActionType.OPEN_CHART_TEMPLATE)
                .execute(new Object[] {null, chart.getInstrument(), chartBean, chartId});
        FileHolder fileHolder = new FileHolder(file);
        CustomChartTemplateTreeNode templateNode = layoutManager.getWorkspaceHelper().addCustomChartTemplateTreeNode(fileHolder);
        // The recent template node is added only when the custom node was created, since it takes
        // that node's id.
        if (templateNode != null) {
            layoutManager.getWorkspaceHelper().addRecentChartTemplateTreeNode(templateNode.getId(), fileHolder);
        }
    }

    private static JForexClientFormLayoutManager getLayoutManager() {
        return (JForexClientFormLayoutManager) GreedContext.get(GreedContext.LAYOUT_MANAGER);
    }

    @Override
    public void closeAllChartsByInstrument(String instrument) {
        // Ids are gathered first and charts are closed after the loop, so the dockable list is not
        // changed while it is being walked.
        List<Integer> toClose = new ArrayList<>();
        // Every dockable known to the frames controller is searched, not only this container's
        // tree.
        for (IDockable dockable : GreedContext.getFramesController().getAllDockables()) {
            if (!(dockable.getContent() instanceof ChartWidget)) {
                continue;
            }
            ChartWidget chart = (ChartWidget) dockable.getContent();
            ChartBean chartBean = chart.getChartBean();
            // A chart without a bean is matched by its widget's single instrument; instruments are
            // compared by their toString to the given name.
            Instrument[] instruments = chartBean == null ? new Instrument[] {chart.getInstrument()} : chartBean.getInstruments();
            for (Instrument chartInstrument : instruments) {
                if (chartInstrument != null && chartInstrument.toString().equals(instrument)) {
                    toClose.add(chart.getPanelId());
                    break;
                }
            }
        }
        for (Integer chartId : toClose) {
            // Each match is closed in the workspace tree first, then its dockable is closed here.
            getWorkspaceController().closeChart(chartId);
            closeChartInternal(chartId);
        }
    }

    @Override
    public void addServiceSourceViewer(VJFStrategyBean strategyBean) {
        for (IDockable dockable : getDockableTree().getAllTreeDockables()) {
            if (dockable.getContent() instanceof ViewerWidget) {
                ViewerWidget viewer = (ViewerWidget) dockable.getContent();
                VJFStrategyBean open = viewer.getBean();
                // A viewer already showing a strategy with the same non-null VJF id is selected
                // instead of a second one being opened.
                if (open != null && open.getVjfId() != null && open.getVjfId().equals(strategyBean.getVjfId())) {
                    selectChartPanel(viewer.getPanelId());
                    return;
                }
            }
        }
        // A new viewer takes a fresh id from IdManager and is selected at once.
        ViewerWidget viewer = new ViewerWidget(IdManager.getInstance().getNextId(), strategyBean);
        addWidget(viewer);
        selectChartPanel(viewer.getPanelId());
    }
}
