package com.dalralix.charts.chartbuilder;

import com.dalralix.api.impl.TimedData;
import com.dalralix.charts.dataprovider.ICombinedDataSequenceProvider;
import com.dalralix.charts.dataprovider.datasequence.timed.IBufferedTimedDataSequence;
import com.dalralix.charts.mappers.time.GeometryCalculator;
import com.dalralix.charts.mappers.value.IValueToYMapper;
import com.dalralix.charts.mappers.value.SubValueToYMapper;
import com.dalralix.charts.mappers.value.ValueFrame;

/**
 * Follows the size of a chart's main panel: a new width changes how many bars fit, a new height
 * how the values are laid out. Subclasses say how the value frames are refitted.
 *
 * @param <T> the data type
 * @param <TDS> the sequence type
 */
public abstract class GeometryOperationManagerStrategy<T extends TimedData, TDS extends IBufferedTimedDataSequence<T>>
        implements IGeometryOperationManagerStrategy {

    protected final ChartState chartState;
    protected final GeometryCalculator geometryCalculator;
    protected final ICombinedDataSequenceProvider<T, TDS, ?> dataSequenceProvider;
    protected final ValueFrame valueFrame;
    protected final IValueToYMapper mainCandleValueToYMapper;
    protected final SubValueToYMapper subCandleValueToYMapper;
    protected final GuiRefresher guiRefresher;
    protected final IDataManager dataManager;
    /** Bars that fitted the width last seen; 0 before the first. */
    private int barsFitting;

    protected GeometryOperationManagerStrategy(ChartState chartState,
                                               GeometryCalculator geometryCalculator,
                                               ICombinedDataSequenceProvider<T, TDS, ?> dataSequenceProvider,
                                               ValueFrame valueFrame,
                                               IValueToYMapper mainCandleValueToYMapper,
                                               SubValueToYMapper subCandleValueToYMapper,
                                               GuiRefresher guiRefresher, IDataManager dataManager) {
        this.chartState = chartState;
        this.geometryCalculator = geometryCalculator;
        this.dataSequenceProvider = dataSequenceProvider;
        this.valueFrame = valueFrame;
        this.mainCandleValueToYMapper = mainCandleValueToYMapper;
        this.subCandleValueToYMapper = subCandleValueToYMapper;
        this.guiRefresher = guiRefresher;
        this.dataManager = dataManager;
    }

    /** Lays the chart out again for the main panel's new size. */
    protected abstract void resetGeometry(int width, int height);

    /** When another number of bars fits the new width, the chart's data is loaded again for them. */
    protected void widthChanged(int width) {
        int bars = geometryCalculator.getBarsFitting(width);
        if (bars != barsFitting) {
            barsFitting = bars;
            dataManager.reload();
        }
    }
}
