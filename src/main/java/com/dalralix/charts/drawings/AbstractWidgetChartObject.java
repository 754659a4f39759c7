package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.utils.formatter.FormattersManager;
import com.dalralix.charts.view.swing.AbstractChartWidgetPanel;
import com.dalralix.ui.components.panel.ApiReferencedJPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Rectangle2D;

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
        layOut(panel);
        Graphics panelGraphics = g.create(panel.getX(), panel.getY(), panel.getWidth(), panel.getHeight());
        try {
            panel.printAll(panelGraphics);
        } finally {
            panelGraphics.dispose();
        }
    }

    /** Lays out the panel and all it holds: it is painted without being shown in a window. */
    private static void layOut(Container container) {
        container.doLayout();
        for (Component child : container.getComponents()) {
            if (child instanceof Container) {
                layOut((Container) child);
            }
        }
    }

    /** A widget is placed with its top left corner where the chart was clicked. */
    @Override
    public boolean addNewPoint(MouseEvent e, Point p, IMapper mapper) {
        getChartWidgetPanel().setLocation(p);
        return true;
    }

    /** Dragging the widget moves its panel. */
    @Override
    public void modifyEditedDrawing(MouseEvent mouseEvent, Point p, Point prev, IMapper mapper, int range) {
        if (isLocked()) {
            return;
        }
        AbstractChartWidgetPanel panel = getChartWidgetPanel();
        panel.setLocation(panel.getX() + p.x - prev.x, panel.getY() + p.y - prev.y);
    }

    /** The widget's panel lies in the rectangle. */
    @Override
    public boolean intersects(Rectangle2D rectangle, IMapper mapper, int range) {
        return !isHidden() && getChartWidgetPanel().getBounds().intersects(rectangle);
    }
}
