package com.dalralix.dds2.greed.gui.component.chart.holders;

import com.dalralix.dds2.greed.gui.component.widget.IWidget;
import com.dalralix.dds2.greed.gui.component.widget.chart.ChartWidget;
import com.dalralix.docking.framework.dockable.IDockable;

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
}
