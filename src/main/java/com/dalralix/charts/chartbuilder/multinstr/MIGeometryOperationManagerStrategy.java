/*
 * Resets chart geometry after a resize for the multi-instrument case. The new width goes to
 * widthChanged first. Each instrument's non-empty timed data sequence then updates its own min/max
 * slot in the shared ValueFrame, and finally the main value-to-Y mapper computes geometry against
 * the new height. Ranges are keyed by the loop index, which is the same index used to fetch each
 * sequence from the provider.
 */
package com.dalralix.charts.chartbuilder.multinstr;

import com.dalralix.api.impl.TimedData;
import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.chartbuilder.GeometryOperationManagerStrategy;
import com.dalralix.charts.chartbuilder.GuiRefresher;
import com.dalralix.charts.chartbuilder.IDataManager;
import com.dalralix.charts.dataprovider.datasequence.ICombinedDataSequence;
import com.dalralix.charts.dataprovider.datasequence.timed.IBufferedTimedDataSequence;
import com.dalralix.charts.dataprovider.multinstr.MIAbstractCombinedDataSequenceProvider;
import com.dalralix.charts.mappers.time.GeometryCalculator;
import com.dalralix.charts.mappers.value.IValueToYMapper;
import com.dalralix.charts.mappers.value.SubValueToYMapper;
import com.dalralix.charts.mappers.value.ValueFrame;

public class MIGeometryOperationManagerStrategy<T extends TimedData, TDS extends IBufferedTimedDataSequence<T>> extends GeometryOperationManagerStrategy<T, TDS> {

    /**
     * Provider kept with its multi-instrument type for by-index access; the same object is passed
     * to super.
     */
    private final MIAbstractCombinedDataSequenceProvider<T, TDS, ? extends ICombinedDataSequence<T, TDS>> miDataSequenceProvider;

    public MIGeometryOperationManagerStrategy(ChartState chartState,
                                              GeometryCalculator geometryCalculator,
                                              MIAbstractCombinedDataSequenceProvider<T, TDS, ? extends ICombinedDataSequence<T, TDS>> miDataSequenceProvider,
                                              ValueFrame valueFrame,
                                              IValueToYMapper mainCandleValueToYMapper,
                                              SubValueToYMapper subCandleValueToYMapper,
                                              GuiRefresher guiRefresher, IDataManager dataManager
    ) {
        super(chartState, geometryCalculator, miDataSequenceProvider, valueFrame, mainCandleValueToYMapper, subCandleValueToYMapper, guiRefresher, dataManager);
        this.miDataSequenceProvider = miDataSequenceProvider;
    }

    @Override
    protected void resetGeometry(int width, int height) {
        // Horizontal geometry is updated before the vertical ranges; the height is used only in
        // the final mapper call.
        this.widthChanged(width);

        for (int i = 0; i < this.chartState.getInstrumentsCount(); i++) {


            ICombinedDataSequence<T, TDS> dataSequence = this.miDataSequenceProvider.getDataSequence(i);
            // Empty sequences are skipped, so an instrument with no data keeps its previous range;
            // for example, with three instruments and index 1 empty, only slots 0 and 2 change.
            if (!this.chartState.isVerticalChartMovementEnabled() && !dataSequence.getTimedDataSequence().isEmpty()) {

                valueFrame.changeMinMax(i, dataSequence.getTimedDataSequence().getMin(), dataSequence.getTimedDataSequence().getMax());

            }
        }
        this.mainCandleValueToYMapper.computeGeometry(height);
    }
}
