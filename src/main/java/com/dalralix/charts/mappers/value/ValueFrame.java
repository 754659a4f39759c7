package com.dalralix.charts.mappers.value;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The value ranges a chart shows, one per index: on the main panel the index is the instrument's
 * (0 is the chart's main one), for the sub panels the sub panel's id. A value-to-y mapper lays
 * its range over its panel's height.
 */
public class ValueFrame {

    private final Map<Integer, double[]> minMax = new ConcurrentHashMap<>();

    /** Sets the lowest and highest value shown for the index. */
    public void changeMinMax(int index, double min, double max) {
        minMax.put(index, new double[] {min, max});
    }

    /** Lowest value shown for the index; NaN before it was set. */
    public double getMin(int index) {
        double[] frame = minMax.get(index);
        return frame == null ? Double.NaN : frame[0];
    }

    /** Highest value shown for the index; NaN before it was set. */
    public double getMax(int index) {
        double[] frame = minMax.get(index);
        return frame == null ? Double.NaN : frame[1];
    }
}
