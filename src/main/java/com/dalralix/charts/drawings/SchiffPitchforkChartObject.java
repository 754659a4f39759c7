/*
 * A three-point pitchfork drawing built on AbstractPitchforkChartObject. It overrides getOrigin to
 * choose the point the fork starts from, describes its three points in toString, and clones
 * through a private copy constructor.
 */
package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.api.IChartObject;
import com.dalralix.api.drawings.ISchiffPitchforkChartObject;

import java.awt.geom.Point2D;
import java.util.prefs.Preferences;

public class SchiffPitchforkChartObject extends AbstractPitchforkChartObject implements ISchiffPitchforkChartObject {
    private static final String CHART_OBJECT_NAME = "Schiff Pitchfork";

    public SchiffPitchforkChartObject() {
        this((String) null);
    }

    public SchiffPitchforkChartObject(String key) {
        super(key, IChart.Type.SCHIFF_PITCHFORK);
    }

    public SchiffPitchforkChartObject(String key, long time1, double price1, long time2, double price2, long time3, double price3) {
        super(key, IChart.Type.SCHIFF_PITCHFORK, time1, price1, time2, price2, time3, price3);
    }

    public SchiffPitchforkChartObject(Preferences chartObjectNode) {
        super(IChart.Type.SCHIFF_PITCHFORK, chartObjectNode);
    }

    /**
     * Copy constructor used by clone.
     */
    private SchiffPitchforkChartObject(SchiffPitchforkChartObject chartObject) {
        super(chartObject);
    }

    /**
     * Keeps the first point's x and moves the y halfway toward the second point. For example, y1 =
     * 100 and y2 = 200 give an origin at (x1, 150).
     */
    @Override
    protected Point2D.Float getOrigin(float x1, float y1, float x2, float y2) {
        return new Point2D.Float(x1, (y1 + y2) / 2);
    }


    @Override
    public String toString() {
        // Lists the three anchor points, one time/price pair per line.
        StringBuilder stamp = new StringBuilder();
        stamp
                .append(CHART_OBJECT_NAME)
                .append('\n')
                .append("time1: ")
                .append(DATE_FORMAT.format(times[0]))
                .append(" price1: ")
                .append(prices[0])
                .append('\n')
                .append("time2: ")
                .append(DATE_FORMAT.format(times[1]))
                .append(" price2: ")
                .append(prices[1])
                .append('\n')
                .append("time3: ")
                .append(DATE_FORMAT.format(times[2]))
                .append(" price3: ")
                .append(prices[2]);
        return stamp.toString();
    }

    @Override
    public IChartObject clone() {
        return new SchiffPitchforkChartObject(this);
    }
}
