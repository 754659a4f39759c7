package com.dalralix.dds2.greed.gui;

import com.dalralix.api.IChart;
import com.dalralix.charts.main.LevelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Defaults of the chart drawings.
 */
public final class ChartProperties {

    /** The Fibonacci ratios a new Fibonacci channel gets as its levels. */
    private static final double[] FIBO_CHANNEL_LEVELS = {0, 0.236, 0.382, 0.5, 0.618, 1, 1.618, 2.618};

    /** Retracements from the move's end back towards its start. */
    private static final double[] FIBO_RETRACEMENT_LEVELS = {0, 0.236, 0.382, 0.5, 0.618, 0.764, 1};
    /** Projections of the first move from the third point. */
    private static final double[] FIBO_EXPANSION_LEVELS = {0, 0.382, 0.618, 1, 1.382, 1.618, 2.618};
    /** Shares of the distance between the two points (fan lines, arcs, circles). */
    private static final double[] FIBO_RATIO_LEVELS = {0.382, 0.5, 0.618, 1};
    private static final double[] FIBO_CIRCLE_LEVELS = {0.382, 0.5, 0.618, 1, 1.618, 2.618};
    /** Fibonacci numbers of the time zones, in units of the time between the two points. */
    private static final double[] FIBO_TIME_ZONE_LEVELS = {0, 1, 2, 3, 5, 8, 13, 21, 34, 55, 89};
    private static final double[] FIBO_TIME_PERCENT_LEVELS = {0, 0.382, 0.5, 0.618, 1, 1.382, 1.5, 1.618, 2};
    private static final double[] PERCENT_LEVELS = {0, 0.25, 0.5, 0.75, 1};
    /** Gann angles: price units per time unit of the 1x1 angle, with their names. */
    private static final double[] GANN_LEVELS = {8, 4, 3, 2, 1, 1 / 2d, 1 / 3d, 1 / 4d, 1 / 8d};
    private static final String[] GANN_LABELS = {"8x1", "4x1", "3x1", "2x1", "1x1", "1x2", "1x3", "1x4", "1x8"};

    private ChartProperties() {
    }

    /**
     * The levels a new leveled drawing of the type gets (a new list on each call); none for a type
     * without levels.
     */
    public static List<LevelInfo> createDefaultLevels(IChart.Type type) {
        switch (type) {
            case FIBOCHANNEL:
                return createDefaultLevelsFiboChannel();
            case FIBO:
                return levels(FIBO_RETRACEMENT_LEVELS);
            case EXPANSION:
                return levels(FIBO_EXPANSION_LEVELS);
            case FIBOFAN:
            case FIBOARC:
                return levels(FIBO_RATIO_LEVELS);
            case FIBOCIRCLES:
                return levels(FIBO_CIRCLE_LEVELS);
            case FIBOTIMES:
                return levels(FIBO_TIME_ZONE_LEVELS);
            case FIBOTIMES_PERCENTS:
                return levels(FIBO_TIME_PERCENT_LEVELS);
            case PERCENT:
                return levels(PERCENT_LEVELS);
            case GANNFAN:
                List<LevelInfo> gann = new ArrayList<>(GANN_LEVELS.length);
                for (int i = 0; i < GANN_LEVELS.length; i++) {
                    gann.add(new LevelInfo(GANN_LABELS[i], GANN_LEVELS[i]));
                }
                return gann;
            default:
                return new ArrayList<>();
        }
    }

    private static List<LevelInfo> levels(double[] values) {
        List<LevelInfo> levels = new ArrayList<>(values.length);
        for (double value : values) {
            levels.add(new LevelInfo("", value));
        }
        return levels;
    }

    /**
     * The levels of a new Fibonacci channel, unlabelled (the channel shows each level's percent);
     * a new list on each call.
     */
    public static List<LevelInfo> createDefaultLevelsFiboChannel() {
        return levels(FIBO_CHANNEL_LEVELS);
    }
}
