package com.dalralix.charts.chartbuilder;

import com.dalralix.api.chart.IChartTheme;
import com.dalralix.api.chart.IChartTheme.ColoredElement;
import com.dalralix.charts.indicators.ChartIndicatorsDrawer;
import com.dalralix.charts.main.interfaces.ChartLayer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.ArrayList;
import java.util.List;

import javax.swing.BoxLayout;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The sub panels under a chart's main panel: one for each sub panel that has indicators, each
 * drawing them over the bars the main panel shows.
 */
class IndicatorSubPanels extends JPanel {

    private static final long serialVersionUID = 1L;
    private static final int SUB_PANEL_HEIGHT = 120;

    private final transient Chart chart;
    private transient ChartIndicatorsDrawer drawer;
    private List<Integer> shownIds = new ArrayList<>();

    IndicatorSubPanels(Chart chart) {
        this.chart = chart;
        setLayout(new BoxLayout(this, BoxLayout.Y_AXIS));
    }

    void setDrawer(ChartIndicatorsDrawer drawer) {
        this.drawer = drawer;
        refresh();
    }

    /**
     * Shows a sub panel for each sub panel with indicators (none while the indicators layer is
     * hidden), and repaints them.
     */
    void refresh() {
        List<Integer> ids = drawer == null || !chart.getChartState().isLayerVisible(ChartLayer.INDICATORS)
                ? new ArrayList<>() : drawer.getSubPanelIds();
        if (!ids.equals(shownIds)) {
            shownIds = ids;
            removeAll();
            for (Integer id : ids) {
                add(new SubPanel(id));
            }
            revalidate();
        }
        repaint();
    }

    /** The ids of the sub panels shown, top to bottom. */
    List<Integer> getShownIds() {
        return new ArrayList<>(shownIds);
    }

    /** One sub panel: its indicators on the chart's background, a line above. */
    private final class SubPanel extends JComponent {

        private static final long serialVersionUID = 1L;
        private final int subPanelId;

        SubPanel(int subPanelId) {
            this.subPanelId = subPanelId;
            setPreferredSize(new Dimension(100, SUB_PANEL_HEIGHT));
            setMaximumSize(new Dimension(Integer.MAX_VALUE, SUB_PANEL_HEIGHT));
        }

        @Override
        protected void paintComponent(Graphics g) {
            Graphics2D g2d = (Graphics2D) g;
            g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            IChartTheme theme = chart.getTheme();
            g2d.setColor(theme.getColor(ColoredElement.BACKGROUND));
            g2d.fillRect(0, 0, getWidth(), getHeight());
            g2d.setColor(theme.getColor(ColoredElement.DEFAULT));
            g2d.drawLine(0, 0, getWidth(), 0);
            drawer.draw(g2d, chart.getMapper(), subPanelId, getWidth(), getHeight());
        }
    }
}
