package com.dalralix.dds2.greed.gui;

import com.dalralix.charts.main.LevelInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Defaults of the chart drawings.
 */
public final class ChartProperties {

    /** The Fibonacci ratios a new Fibonacci channel gets as its levels. */
    private static final double[] FIBO_CHANNEL_LEVELS = {0, 0.236, 0.382, 0.5, 0.618, 1, 1.618, 2.618};

    private ChartProperties() {
    }

    /**
     * The levels of a new Fibonacci channel, unlabelled (the channel shows each level's percent);
     * a new list on each call.
     */
    public static List<LevelInfo> createDefaultLevelsFiboChannel() {
        List<LevelInfo> levels = new ArrayList<>(FIBO_CHANNEL_LEVELS.length);
        for (double value : FIBO_CHANNEL_LEVELS) {
            levels.add(new LevelInfo("", value));
        }
        return levels;
    }
}
