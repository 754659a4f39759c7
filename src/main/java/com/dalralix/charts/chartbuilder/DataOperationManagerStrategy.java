/*
 * Base for the strategies that keep a chart's main panel value range matched to its loaded data.
 * It only gathers the collaborators a subclass reads data from, maps values with and repaints
 * through, all final and set once in the constructor; the fitting itself is left to
 * calculateYMainDataGeometry.
 */
package com.dalralix.charts.chartbuilder;

import com.dalralix.api.impl.TimedData;
import com.dalralix.charts.dataprovider.ICombinedDataSequenceProvider;
import com.dalralix.charts.dataprovider.datasequence.timed.IBufferedTimedDataSequence;
import com.dalralix.charts.mappers.time.GeometryCalculator;
import com.dalralix.charts.mappers.value.IValueToYMapper;
import com.dalralix.charts.mappers.value.SubValueToYMapper;
import com.dalralix.charts.mappers.value.ValueFrame;

/**
 * Follows the data of a chart: subclasses fit the main panel's value range to the data loaded.
 *
 * @param <T> the data type
 * @param <TDS> the sequence type
 */
public abstract class DataOperationManagerStrategy<T extends TimedData, TDS extends IBufferedTimedDataSequence<T>> {

    /**
     * Protected and final so subclasses read them directly, and none can be swapped after
     * construction.
     */
    protected final ChartState chartState;
    protected final ICombinedDataSequenceProvider<T, TDS, ?> dataSequenceProvider;
    protected final GeometryCalculator geometryCalculator;
    protected final ValueFrame valueFrame;
    protected final IValueToYMapper valueToYMapper;
    protected final SubValueToYMapper subValueToYMapper;
    protected final GuiRefresher guiRefresher;
    /**
     * Held through the interface, so this class depends on no concrete geometry strategy.
     */
    protected final IGeometryOperationManagerStrategy geometryOperationManagerStrategy;

    protected DataOperationManagerStrategy(ChartState chartState,
                                           ICombinedDataSequenceProvider<T, TDS, ?> dataSequenceProvider,
                                           GeometryCalculator geometryCalculator,
                                           ValueFrame valueFrame,
                                           IValueToYMapper valueToYMapper,
                                           SubValueToYMapper subValueToYMapper,
                                           GuiRefresher guiRefresher,
                                           IGeometryOperationManagerStrategy geometryOperationManagerStrategy) {
        // References are stored as given with no null checks; a null argument only surfaces when a
        // subclass uses that field.
        this.chartState = chartState;
        this.dataSequenceProvider = dataSequenceProvider;
        this.geometryCalculator = geometryCalculator;
        this.valueFrame = valueFrame;
        this.valueToYMapper = valueToYMapper;
        this.subValueToYMapper = subValueToYMapper;
        this.guiRefresher = guiRefresher;
        this.geometryOperationManagerStrategy = geometryOperationManagerStrategy;
    }

    /** Fits the main panel's value frames to the data loaded and lays them out. */
    protected abstract void calculateYMainDataGeometry();
}
