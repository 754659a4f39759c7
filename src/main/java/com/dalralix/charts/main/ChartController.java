/*
 * Gives the panels and pop-up panels of one chart a view of the engine bound to that chart's id:
 * each call either forwards to DDSChartsControllerImpl with the id added, or looks the Chart up by
 * id on every call. It also owns the indicator quick search panel, and only one at a time: showing
 * a new one first takes the previous one out of the window's layered pane.
 */
package com.dalralix.charts.main;

import com.dalralix.api.indicators.IndicatorHolder;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.chartbuilder.Chart;
import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.chartbuilder.IDataManagerAndIndicatorsContainer;
import com.dalralix.charts.listener.DisableEnableListener;
import com.dalralix.charts.main.interfaces.IChartController;
import com.dalralix.charts.math.indicators.IndicatorsProvider;

import java.awt.Container;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JRootPane;
import javax.swing.SwingUtilities;

/**
 * The controller of one chart of the platform's chart engine: what the chart's panels and pop-up
 * panels do goes to the engine under the chart's id.
 */
public class ChartController implements IChartController, IDataManagerAndIndicatorsContainer {

    private final DDSChartsControllerImpl charts;
    private final int chartId;
    /**
     * The quick search panel last shown; set to null when it is hidden, so a second hide does
     * nothing.
     */
    private JComponent quickSearchPanel;

    public ChartController(DDSChartsControllerImpl charts, int chartId) {
        this.charts = charts;
        this.chartId = chartId;
    }

    /**
     * The chart is looked up on every call, never kept, so a controller used after its chart was
     * removed throws IllegalStateException instead of acting on a stopped chart.
     */
    private Chart chart() {
        Chart chart = charts.getChart(chartId);
        if (chart == null) {
            throw new IllegalStateException("Chart " + chartId + " is closed");
        }
        return chart;
    }

    @Override
    public ChartState getChartState() {
        return chart().getChartState();
    }

    @Override
    public List<IndicatorWrapper> getIndicators() {
        return charts.getIndicators(chartId);
    }

    @Override
    public IndicatorWrapper createIndicator(String name) {
        // Null when the provider has no holder for the name; otherwise a new wrapper tied to this
        // chart's id, not yet on the chart until addIndicator.
        IndicatorHolder holder = IndicatorsProvider.getInstance().getIndicatorHolder(name);
        return holder == null ? null : new IndicatorWrapper(holder, chartId);
    }

    @Override
    public boolean addIndicator(IndicatorWrapper indicator, boolean manually) {
        return charts.addIndicator(chartId, indicator, manually);
    }

    @Override
    public boolean removeIndicator(IndicatorWrapper indicator) {
        return charts.removeIndicator(chartId, indicator);
    }

    @Override
    public boolean doAndRetainAction(ReversibleAction action) {
        return charts.doAndRetainAction(chartId, action);
    }

    @Override
    public void setMouseCursorVisible(boolean visible) {
        charts.switchMouseCursor(chartId, visible);
    }

    @Override
    public void addDisabledEnableListener(DisableEnableListener listener) {
        chart().addDisableEnableListener(listener);
    }

    /** Shows the quick search panel at the top of the pop-up layer of the chart's window. */
    public void showIndicatorQuickSearchPanel(JComponent quickSearchPanel, JComponent chartComponent) {
        // A null component, or one not inside a root pane yet, shows nothing and leaves any panel
        // shown before in place.
        JRootPane rootPane = chartComponent == null ? null : SwingUtilities.getRootPane(chartComponent);
        if (rootPane == null) {
            return;
        }
        // The previous panel is taken off before the field is overwritten; otherwise it would stay
        // in the layered pane with no reference left to remove it by.
        hideIndicatorQuickSearchPanel();
        this.quickSearchPanel = quickSearchPanel;
        rootPane.getLayeredPane().add(quickSearchPanel, JLayeredPane.POPUP_LAYER);
        // The layered pane is revalidated and repainted so the newly added component is laid out
        // and drawn at once.
        rootPane.getLayeredPane().revalidate();
        rootPane.getLayeredPane().repaint();
    }

    @Override
    public void hideIndicatorQuickSearchPanel() {
        // The field is cleared before removal. A panel that is no longer in a container is only
        // forgotten; otherwise its parent is repainted so the area it covered is drawn again.
        JComponent panel = quickSearchPanel;
        quickSearchPanel = null;
        if (panel != null && panel.getParent() != null) {
            Container parent = panel.getParent();
            parent.remove(panel);
            parent.repaint();
        }
    }
}
