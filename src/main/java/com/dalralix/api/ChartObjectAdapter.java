package com.dalralix.api;

/**
 * An {@link IChartObjectListener} that lets every event pass; override what is needed.
 */
public class ChartObjectAdapter implements IChartObjectListener {

    @Override
    public void moved(ChartObjectEvent e) {
    }

    @Override
    public void deleted(ChartObjectEvent e) {
    }
}
