package com.dalralix.charts.utils;

import java.awt.Point;
import java.awt.geom.GeneralPath;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps the shapes of the bars last drawn on a chart, per instrument of the chart, so that mouse
 * handlers can tell whether the pointer is over a bar.
 */
public class PathHelper {

    private final Map<Integer, List<GeneralPath>> candlePaths = new ConcurrentHashMap<>();

    /** Keeps the shapes of the instrument's bars, in place of those kept before. */
    public void setCandlePaths(int instrumentIndex, List<GeneralPath> paths) {
        candlePaths.put(instrumentIndex, new ArrayList<>(paths));
    }

    /** The shapes of the instrument's bars; null when none were drawn. */
    public List<GeneralPath> getCandlePaths(int instrumentIndex) {
        return candlePaths.get(instrumentIndex);
    }

    /** Whether the point is within the range (in pixels) of a bar of any instrument. */
    public boolean intersectsCandles(Point point, int range) {
        Rectangle2D area = new Rectangle2D.Double(point.x - range, point.y - range, 2.0 * range, 2.0 * range);
        for (List<GeneralPath> paths : candlePaths.values()) {
            for (GeneralPath path : paths) {
                if (path.intersects(area) || GraphicHelper.intersects(path, area)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void clear() {
        candlePaths.clear();
    }
}
