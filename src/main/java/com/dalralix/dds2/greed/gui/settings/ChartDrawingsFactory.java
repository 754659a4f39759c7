package com.dalralix.dds2.greed.gui.settings;

import com.dalralix.api.IChart;
import com.dalralix.api.IChartObject;
import com.dalralix.charts.drawings.ChartObject;
import com.dalralix.charts.drawings.ChartObjectFactory;
import com.dalralix.charts.drawings.DrawingsType;
import com.dalralix.dds2.greed.gui.IDrawingsFactory;

import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Makes stored drawings again through the charts' drawing tools: a new drawing of the type, then
 * its key, points and look read from the node.
 */
class ChartDrawingsFactory implements IDrawingsFactory {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChartDrawingsFactory.class);

    private final ChartObjectFactory chartObjectFactory = new ChartObjectFactory();

    @Override
    public IChartObject loadDrawing(IChart.Type type, Preferences drawingNode) {
        DrawingsType drawingsType = type == null ? null : DrawingsType.fromType(type);
        ChartObject drawing = drawingsType == null ? null : chartObjectFactory.create(drawingsType);
        if (drawing == null) {
            LOGGER.warn("No drawing tool for stored drawing of type " + type);
            return null;
        }
        drawing.loadPreferences(drawingNode, false);
        drawing.setMenuEnabled(true);
        return drawing;
    }
}
