/*
 * Recalculates both value areas of a multi-instrument chart. Each instrument's timed sequence is
 * passed with its index to calculateMainValuesGeometry, and the main value-to-Y mapper then
 * recomputes once. The sub-value area is computed only from the first instrument's indicator
 * sequence. The combined provider is passed to the superclass and also held here with its
 * multi-instrument type so sequences can be fetched by index.
 */
package com.dalralix.charts.chartbuilder.multinstr;

import com.dalralix.api.impl.TimedData;
import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.chartbuilder.GuiRefresher;
import com.dalralix.charts.chartbuilder.IDataManager;
import com.dalralix.charts.chartbuilder.OperationManagerStrategy;
import com.dalralix.charts.dataprovider.datasequence.ICombinedDataSequence;
import com.dalralix.charts.dataprovider.datasequence.timed.IBufferedTimedDataSequence;
import com.dalralix.charts.dataprovider.multinstr.MIAbstractCombinedDataSequenceProvider;
import com.dalralix.charts.mappers.time.GeometryCalculator;
import com.dalralix.charts.mappers.time.ITimeToXMapper;
import com.dalralix.charts.mappers.value.IValueToYMapper;
import com.dalralix.charts.mappers.value.SubValueToYMapper;
import com.dalralix.charts.mappers.value.ValueFrame;

public class MIOperationManagerStrategy<T extends TimedData, TDS extends IBufferedTimedDataSequence<T>> extends
        OperationManagerStrategy<T, TDS> {

    private final MIAbstractCombinedDataSequenceProvider<T, TDS, ? extends ICombinedDataSequence<T, TDS>> miDataSequenceProvider;

    public MIOperationManagerStrategy(ChartState chartState,
                                      MIAbstractCombinedDataSequenceProvider<T, TDS, ? extends ICombinedDataSequence<T, TDS>> miDataSequenceProvider,
                                      GeometryCalculator geometryCalculator,
                                      ITimeToXMapper timeToXMapper,
                                      ValueFrame valueFrame,
                                      IValueToYMapper valueToYMapper,
                                      SubValueToYMapper subValueToYMapper,
                                      GuiRefresher guiRefresher, IDataManager dataManager
    ) {
        super(chartState, miDataSequenceProvider, geometryCalculator, timeToXMapper, valueFrame, valueToYMapper, subValueToYMapper, guiRefresher, dataManager);
        this.miDataSequenceProvider = miDataSequenceProvider;
    }

    @Override
    public void calculateGeometry() {
        // Remembers the sequence fetched at index 0; the null check inside the loop stops later
        // instruments from replacing it.
        ICombinedDataSequence<T, TDS> firstDataSequence = null;
        for (int i = 0; i < this.chartState.getInstrumentsCount(); i++) {
            ICombinedDataSequence<T, TDS> dataSequence = this.miDataSequenceProvider.getDataSequence(i);
            if (firstDataSequence == null) {
                firstDataSequence = dataSequence;
            }
            // Main values are set per instrument; for example, with two instruments this runs for
            // indexes 0 and 1 before the mapper recomputes.
            this.calculateMainValuesGeometry(i, dataSequence.getTimedDataSequence());
        }
        this.valueToYMapper.computeGeometry();

        // Stays null only when the loop body never runs, and then no indicator geometry is
        // computed at all.
        if (firstDataSequence != null) {
            calculateSubValuesGeometry(firstDataSequence.getIndicatorDataSequence());
        }
    }
}
