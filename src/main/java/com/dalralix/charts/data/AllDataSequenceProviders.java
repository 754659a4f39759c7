/*
 * Holds the chart's data sequence providers and picks one by DataType. Two are multi-instrument
 * providers for ticks and time-period candles. The other six handle price-aggregated types such as
 * Renko, Kagi and point-and-figure. get routes TIME_PERIOD_AGGREGATION and TICKS to the
 * multi-instrument pair and sends every other type to the price-aggregated lookup, which throws
 * IllegalStateException for types it does not handle. getAll and forEach expose all eight
 * providers in one fixed order so callers can apply the same action to each.
 */
package com.dalralix.charts.data;

import com.dalralix.api.DataType;
import com.dalralix.charts.dataprovider.CombinedKagiSequenceProvider;
import com.dalralix.charts.dataprovider.CombinedLineBreakSequenceProvider;
import com.dalralix.charts.dataprovider.CombinedPointAndFigureSequenceProvider;
import com.dalralix.charts.dataprovider.CombinedRangeBarSequenceProvider;
import com.dalralix.charts.dataprovider.CombinedRenkoSequenceProvider;
import com.dalralix.charts.dataprovider.CombinedTickBarSequenceProvider;
import com.dalralix.charts.dataprovider.ICombinedDataSequenceProvider;
import com.dalralix.charts.dataprovider.multinstr.MIAbstractCombinedDataSequenceProvider;
import com.dalralix.charts.dataprovider.multinstr.MICombinedCandlesSequenceProvider;
import com.dalralix.charts.dataprovider.multinstr.MICombinedTicksSequenceProvider;

import java.util.function.Consumer;

public class AllDataSequenceProviders {

    //multi instr
    private final MICombinedTicksSequenceProvider miTicksDataSequenceProvider;
    private final MICombinedCandlesSequenceProvider miCandlesDataSequenceProvider;

    //single instr
    private final CombinedRangeBarSequenceProvider priceRangeDataSequenceProvider;
    private final CombinedPointAndFigureSequenceProvider pointAndFigureDataSequenceProvider;
    private final CombinedTickBarSequenceProvider tickBarDataSequenceProvider;
    private final CombinedRenkoSequenceProvider renkoDataSequenceProvider;
    private final CombinedLineBreakSequenceProvider lineBreakDataSequenceProvider;
    private final CombinedKagiSequenceProvider kagiSequenceProvider;

    /**
     * Stores the providers as given; nothing here checks them for null, so a null argument only
     * shows up when it is returned or handed to a forEach consumer.
     */
    public AllDataSequenceProviders(MICombinedTicksSequenceProvider miTicksDataSequenceProvider,
                                    MICombinedCandlesSequenceProvider miCandlesDataSequenceProvider,
                                    CombinedRangeBarSequenceProvider priceRangeDataSequenceProvider,
                                    CombinedPointAndFigureSequenceProvider pointAndFigureDataSequenceProvider,
                                    CombinedTickBarSequenceProvider tickBarDataSequenceProvider,
                                    CombinedRenkoSequenceProvider renkoDataSequenceProvider,
                                    CombinedLineBreakSequenceProvider lineBreakDataSequenceProvider,
                                    CombinedKagiSequenceProvider kagiSequenceProvider
    ) {
        this.miTicksDataSequenceProvider = miTicksDataSequenceProvider;
        this.miCandlesDataSequenceProvider = miCandlesDataSequenceProvider;
        this.priceRangeDataSequenceProvider = priceRangeDataSequenceProvider;
        this.pointAndFigureDataSequenceProvider = pointAndFigureDataSequenceProvider;
        this.tickBarDataSequenceProvider = tickBarDataSequenceProvider;
        this.renkoDataSequenceProvider = renkoDataSequenceProvider;
        this.lineBreakDataSequenceProvider = lineBreakDataSequenceProvider;
        this.kagiSequenceProvider = kagiSequenceProvider;
    }

    public MICombinedTicksSequenceProvider getMITicksDataSequenceProvider() {
        return this.miTicksDataSequenceProvider;
    }

    public MICombinedCandlesSequenceProvider getMICandlesDataSequenceProvider() {
        return this.miCandlesDataSequenceProvider;
    }

    /**
     * Returns the provider typed as MIAbstractCombinedDataSequenceProvider for callers that need
     * per-instrument access; a null dataType matches neither branch and ends in
     * IllegalStateException.
     */
    public MIAbstractCombinedDataSequenceProvider<?, ?, ?> getTimeAggregatedDataSequenceProvider(DataType dataType) {
        if (dataType == DataType.TIME_PERIOD_AGGREGATION) {
            return miCandlesDataSequenceProvider;
        } else if (dataType == DataType.TICKS) {
            return miTicksDataSequenceProvider;
        } else {
            throw new IllegalStateException("Unsupported DataType");
        }
    }

    public ICombinedDataSequenceProvider<?, ?, ?> getPriceAggregatedDataSequenceProvider(DataType dataType) {
        // Switching on a null dataType throws NullPointerException before any case is tested;
        // TIME_PERIOD_AGGREGATION and TICKS have no case here and reach the default branch.
        switch (dataType) {
            case PRICE_RANGE_AGGREGATION:
                return this.priceRangeDataSequenceProvider;
            case POINT_AND_FIGURE:
                return this.pointAndFigureDataSequenceProvider;
            case TICK_BAR:
                return this.tickBarDataSequenceProvider;
            case RENKO:
                return this.renkoDataSequenceProvider;
            case LINE_BREAK:
                return this.lineBreakDataSequenceProvider;
            case KAGI:
                return this.kagiSequenceProvider;
            default:
                throw new IllegalStateException("Unsupported DataType");
        }
    }

    /**
     * Unlike getTimeAggregatedDataSequenceProvider, this covers every supported type. For example,
     * RENKO falls through both checks and resolves to renkoDataSequenceProvider, while a null
     * dataType is passed on and fails in the switch.
     */
    public ICombinedDataSequenceProvider<?, ?, ?> get(DataType dataType) {
        if(dataType == DataType.TIME_PERIOD_AGGREGATION) {
            return getMICandlesDataSequenceProvider();
        } else if (dataType == DataType.TICKS) {
            return getMITicksDataSequenceProvider();
        } else {
            return this.getPriceAggregatedDataSequenceProvider(dataType);
        }
    }

    public ICombinedDataSequenceProvider<?, ?, ?>[] getAll() {
        // A new array is built on each call, so callers may change it without affecting the
        // fields; a new provider must be added here, with the size raised, before forEach will
        // visit it.
        ICombinedDataSequenceProvider<?,?,?>[] result = new ICombinedDataSequenceProvider[8];
        result[0] = getMITicksDataSequenceProvider();
        result[1] = getMICandlesDataSequenceProvider();
        result[2] = this.priceRangeDataSequenceProvider;
        result[3] = this.pointAndFigureDataSequenceProvider;
        result[4] = this.tickBarDataSequenceProvider;
        result[5] = this.renkoDataSequenceProvider;
        result[6] = this.lineBreakDataSequenceProvider;
        result[7] = this.kagiSequenceProvider;

        return result;
    }

    public void forEach(Consumer<ICombinedDataSequenceProvider<?,?,?>> providerConsumer) {
        // Visits providers in getAll order: ticks, candles, then the six price-aggregated ones.
        for(ICombinedDataSequenceProvider<?,?,?> dsp : this.getAll()) {
            providerConsumer.accept(dsp);
        }
    }
}
