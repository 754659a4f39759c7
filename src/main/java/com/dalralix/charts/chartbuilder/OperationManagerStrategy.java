package com.dalralix.charts.chartbuilder;

import com.dalralix.api.impl.TimedData;
import com.dalralix.charts.dataprovider.ICombinedDataSequenceProvider;
import com.dalralix.charts.dataprovider.datasequence.timed.IBufferedTimedDataSequence;
import com.dalralix.charts.mappers.time.GeometryCalculator;
import com.dalralix.charts.mappers.time.ITimeToXMapper;
import com.dalralix.charts.mappers.value.IValueToYMapper;
import com.dalralix.charts.mappers.value.SubValueToYMapper;
import com.dalralix.charts.mappers.value.ValueFrame;

/**
 * Lays out the values of a chart after its data was loaded: the prices of each instrument on the
 * main panel, the indicator values on the sub panels. Subclasses say which sequences are laid out.
 *
 * @param <T> the data type
 * @param <TDS> the sequence type
 */
public abstract class OperationManagerStrategy<T extends TimedData, TDS extends IBufferedTimedDataSequence<T>> {

    protected final ChartState chartState;
    protected final ICombinedDataSequenceProvider<T, TDS, ?> dataSequenceProvider;
    protected final GeometryCalculator geometryCalculator;
    protected final ITimeToXMapper timeToXMapper;
    protected final ValueFrame valueFrame;
    protected final IValueToYMapper valueToYMapper;
    protected final SubValueToYMapper subValueToYMapper;
    protected final GuiRefresher guiRefresher;
    protected final IDataManager dataManager;

    protected OperationManagerStrategy(ChartState chartState,
                                       ICombinedDataSequenceProvider<T, TDS, ?> dataSequenceProvider,
                                       GeometryCalculator geometryCalculator,
                                       ITimeToXMapper timeToXMapper,
                                       ValueFrame valueFrame,
                                       IValueToYMapper valueToYMapper,
                                       SubValueToYMapper subValueToYMapper,
                                       GuiRefresher guiRefresher, IDataManager dataManager) {
        this.chartState = chartState;
        this.dataSequenceProvider = dataSequenceProvider;
        this.geometryCalculator = geometryCalculator;
        this.timeToXMapper = timeToXMapper;
        this.valueFrame = valueFrame;
        this.valueToYMapper = valueToYMapper;
        this.subValueToYMapper = subValueToYMapper;
        this.guiRefresher = guiRefresher;
        this.dataManager = dataManager;
    }

    /** Lays out the values of the data last loaded. */
    public abstract void calculateGeometry();

    /**
     * Fits the instrument's value frame to the prices of its sequence; while the user moves the
     * chart vertically the frame stays where it is.
     */
    protected void calculateMainValuesGeometry(int instrumentIndex, TDS dataSequence) {
        if (!chartState.isVerticalChartMovementEnabled()) {
            valueFrame.changeMinMax(instrumentIndex, dataSequence.getMin(), dataSequence.getMax());
        }
    }

    /**
     * Lays out the sub panels for the indicators calculated on the sequence: each sub panel's
     * mapper takes up its value frame.
     */
    protected void calculateSubValuesGeometry(TDS indicatorDataSequence) {
        subValueToYMapper.computeGeometry();
    }
}
