package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.utils.formatter.FormattersManager;
import com.dalralix.charts.view.swing.AbstractChartWidgetPanel;
import com.dalralix.ui.components.panel.ApiReferencedJPanel;

import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * A chart object shown as a small Swing panel over the chart rather than anchored at times and
 * prices: it has no points and is drawn wherever its panel is placed.
 */
public abstract class AbstractWidgetChartObject extends ChartObject {

    /** Made on first use by {@link #getChartWidgetPanel()}. */
    protected AbstractChartWidgetPanel chartWidgetPanel;

    protected AbstractWidgetChartObject(String key, IChart.Type type) {
        super(key, type);
    }

    protected AbstractWidgetChartObject(AbstractWidgetChartObject chartObject) {
        super(chartObject);
    }

    /** The part of the widget panel its owner fills with its own components. */
    public abstract ApiReferencedJPanel getContentPanel();

    public abstract AbstractChartWidgetPanel getChartWidgetPanel();

    @Override
    public int getPointsCount() {
        return 0;
    }

    /** A widget sits on the screen, not on the time and price axes, so it is always in view. */
    @Override
    protected boolean isDrawable(IMapper mapper) {
        return true;
    }

    /** Paints the widget panel at its place on the chart. */
    @Override
    protected void drawChartObject(Graphics g, IMapper mapper, Rectangle labelDimension,
            Rectangle textDimension, FormattersManager formattersManager, DrawingsLabelHelper drawingsLabelHelper,
            ChartObjectDrawingMode drawingMode) {
        AbstractChartWidgetPanel panel = getChartWidgetPanel();
        if (panel.getWidth() <= 0 || panel.getHeight() <= 0) {
            panel.setSize(panel.getPreferredSize());
        }
        panel.doLayout();
        Graphics panelGraphics = g.create(panel.getX(), panel.getY(), panel.getWidth(), panel.getHeight());
        try {
            panel.printAll(panelGraphics);
        } finally {
            panelGraphics.dispose();
        }
    }
}
