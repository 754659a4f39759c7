/*
 * Recomputes the vertical value geometry for a chart that shows several instruments at once. For
 * each instrument index, the timed data sequence's minimum and maximum are written into the shared
 * ValueFrame under that index. The value-to-Y mapper then recomputes once over the whole frame.
 * The combined provider is handed to the superclass and also kept here with its multi-instrument
 * type, which allows a sequence to be looked up by index.
 */
package com.dalralix.charts.chartbuilder.multinstr;

import com.dalralix.api.impl.TimedData;
import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.chartbuilder.DataOperationManagerStrategy;
import com.dalralix.charts.chartbuilder.GuiRefresher;
import com.dalralix.charts.chartbuilder.IGeometryOperationManagerStrategy;
import com.dalralix.charts.dataprovider.datasequence.ICombinedDataSequence;
import com.dalralix.charts.dataprovider.datasequence.timed.IBufferedTimedDataSequence;
import com.dalralix.charts.dataprovider.multinstr.MIAbstractCombinedDataSequenceProvider;
import com.dalralix.charts.mappers.time.GeometryCalculator;
import com.dalralix.charts.mappers.value.IValueToYMapper;
import com.dalralix.charts.mappers.value.SubValueToYMapper;
import com.dalralix.charts.mappers.value.ValueFrame;

public class MIDataOperationManagerStrategy<T extends TimedData, TDS extends IBufferedTimedDataSequence<T>> extends
        DataOperationManagerStrategy<T, TDS> {

    /**
     * Typed view of the same provider passed to super, needed for the by-index getDataSequence(i)
     * calls.
     */
    private final MIAbstractCombinedDataSequenceProvider<T, TDS, ? extends ICombinedDataSequence<T, TDS>> miDataSequenceProvider;

    public MIDataOperationManagerStrategy(ChartState chartState,
                                          MIAbstractCombinedDataSequenceProvider<T, TDS, ? extends ICombinedDataSequence<T, TDS>> miDataSequenceProvider,
                                          GeometryCalculator geometryCalculator,
                                          ValueFrame valueFrame,
                                          IValueToYMapper valueToYMapper,
                                          SubValueToYMapper subValueToYMapper,
                                          GuiRefresher guiRefresher,
                                          IGeometryOperationManagerStrategy geometryOperationManagerStrategy
    ) {
        super(chartState, miDataSequenceProvider, geometryCalculator, valueFrame, valueToYMapper, subValueToYMapper, guiRefresher, geometryOperationManagerStrategy);
        this.miDataSequenceProvider = miDataSequenceProvider;
    }

    @Override
    protected void calculateYMainDataGeometry() {

        // The loop index is also the ValueFrame slot, so instrument 0's range goes to slot 0,
        // instrument 1's range to slot 1, and so on.
        for (int i = 0; i < this.chartState.getInstrumentsCount(); i++) {


            ICombinedDataSequence<T, TDS> dataSequence = this.miDataSequenceProvider.getDataSequence(i);
            // With vertical movement enabled, the frame keeps whatever range it already holds and
            // only the mapper recompute below runs.
            if (!this.chartState.isVerticalChartMovementEnabled()) {
                valueFrame.changeMinMax(i, dataSequence.getTimedDataSequence().getMin(), dataSequence.getTimedDataSequence().getMax());
            }

        }
        // Runs once after the loop so the mapper sees every instrument's range; it also runs when
        // there are no instruments.
        this.valueToYMapper.computeGeometry();
    }
}
