package com.dalralix.dds2.greed.gui.component.chart.holders;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.impl.ServiceWrapper;
import com.dalralix.charts.data.datacache.IFeedDataProvider;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.dds2.greed.agent.strategy.bean.VJFStrategyBean;
import com.dalralix.dds2.greed.agent.strategy.ide.api.ServiceSourceType;
import com.dalralix.dds2.greed.gui.component.tree.WorkspaceTreeController;
import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;
import com.dalralix.dds2.greed.gui.component.widget.editor.EditorWidget;
import com.dalralix.docking.framework.dockable.IDockable;

import java.io.File;

/**
 * The chart container of the main window (TOP): charts, editors and other widgets shown as tabs,
 * and the windows they are undocked into.
 */
public interface IChartTabsAndFramesController {

    void addWidget(IWidget widget);

    void closeWidget(int panelId);

    IWidget getPanelByPanelId(int panelId);

    IDockable getDockable(int panelId);

    ChartWidget getChartPanelByPanelId(int panelId);

    /** Makes the tab of the chart the selected one and its chart the active widget. */
    void selectChartPanel(int panelId);

    /** Puts the chart's current title on its tab. */
    void updateChartHeader(IDockable dockable);

    void setLastActiveChartPanelId(int panelId);

    /** Forgets the last active chart, so the next chart is not placed next to it. */
    void clearLastSelectedID();

    /**
     * Opens a chart of the bean as a new tab.
     *
     * @param select whether its tab becomes the selected one
     */
    void addChart(ChartBean chartBean, boolean select);

    /** Opens a chart of the bean in the tab group of the chart chartIdWhereToAdd (-1: as addChart). */
    void addChart(ChartBean chartBean, int chartIdWhereToAdd);

    /** Opens a new chart with the chart's instrument, period and side. */
    void cloneChart(int chartId);

    /** Closes a chart's tab without asking (tester charts). */
    void closeChartInternal(int chartId);

    /** The workspace tree's chart bookkeeping. */
    WorkspaceTreeController getWorkspaceController();

    /** Selects the tester chart of the bean if open, else opens it on the tester's feed. */
    void addOrSelectInstumentTesterChart(String toolTipText, ChartBean chartBean, IFeedDataProvider feedDataProvider);

    /** Selects the tester chart with that id if open, else opens a new one on the tester's feed. */
    void addOrSelectInstumentTesterChart(int chartId, String toolTipText, JForexPeriod period, Instrument instrument,
            OfferSide offerSide, IFeedDataProvider feedDataProvider);

    /** Selects the source editor with that id, or opens the service's source in a new one. */
    void addServiceSourceEditor(int panelId, ServiceWrapper serviceWrapper, ServiceSourceType type, boolean readOnly);

    /**
     * As {@link #addServiceSourceEditor(int, ServiceWrapper, ServiceSourceType, boolean)}.
     *
     * @param select whether an editor already open is brought to the front
     */
    void addServiceSourceEditor(int panelId, ServiceWrapper serviceWrapper, ServiceSourceType type, boolean readOnly,
            boolean select);

    /** The source editor with that id, null when it isn't open here. */
    EditorWidget getEditorPanelByPanelId(int panelId);

    /** The open source editor of the service (same source file), or null. */
    EditorWidget getEditorPanel(ServiceWrapper serviceWrapper);

    /**
     * Remembers a chart that is being closed, so it can be opened again.
     *
     * @param chartAndGroup the chart's bean (ChartBean) and its widget group (WidgetGroup, may be null)
     */
    void setLastClosed(Object[] chartAndGroup);

    /** Whether a closed chart is remembered. */
    boolean canRestoreLastClosed();

    /** Opens the chart closed last again, as a new tab. */
    void restoreLastClosed();

    /** Opens the chart closed last again, in the tab group of the chart chartIdWhereToAdd (-1: as a new tab). */
    void restoreLastClosed(int chartIdWhereToAdd);

    /** Asks for a file and saves the chart as a chart template there. */
    void saveTemplate(int chartId);

    /**
     * Opens a chart template onto the chart: the chart shows the template's settings, indicators
     * and drawings, on its own instrument.
     *
     * @param templateFile the template, null to ask the user for one
     */
    void openTemplate(int chartId, File templateFile);

    /** Closes, without asking, every chart that shows the instrument ("EUR/USD"). */
    void closeAllChartsByInstrument(String instrument);

    /** Selects the source viewer of the downloaded strategy, or opens one. */
    void addServiceSourceViewer(VJFStrategyBean strategyBean);
}
