package com.dalralix.charts.drawings;

import com.dalralix.api.IChartObjectFactory;
import com.dalralix.api.drawings.IEntryOrderChartObject;
import com.dalralix.api.drawings.IStopLossChartObject;
import com.dalralix.api.drawings.ITakeProfitChartObject;

/**
 * Creates the chart objects: the order lines strategies put on a chart and the drawings of the
 * drawing tools.
 */
public class ChartObjectFactory implements IChartObjectFactory {

    @Override
    public IEntryOrderChartObject createEntryOrderLine(String key, double price) {
        return new EntryOrderChartObject(key, price);
    }

    @Override
    public IStopLossChartObject createStopLossLine(String key, double price) {
        StopLossChartObject line = new StopLossChartObject(key);
        line.setPrice(0, price);
        return line;
    }

    @Override
    public ITakeProfitChartObject createTakeProfitLine(String key, double price) {
        TakeProfitChartObject line = new TakeProfitChartObject(key);
        line.setPrice(0, price);
        return line;
    }

    /**
     * A new, empty drawing of the drawing tool, its points still to be placed; null for a tool
     * this chart has no drawing for.
     */
    public ChartObject create(DrawingsType drawingsType) {
        switch (drawingsType) {
            case RECTANGLE:
                return new RectangleChartObject();
            case SCHIFF_PITCHFORK:
                return new SchiffPitchforkChartObject();
            case PENCIL:
                return new PencilChartObject();
            case TRIANGLE_PATTERN:
                return new TrianglePatternChartObject();
            case XABCD_PATTERN:
                return new XABCDPatternChartObject();
            case ELLIOTT_IMPULSE_WAVE:
                return new ElliottImpulseWaveChartObject();
            case ELLIOTT_TRIANGLE_WAVE:
                return new ElliottTriangleWaveChartObject();
            case ELLIOTT_TRIPLE_COMBO_WAVE:
                return new ElliottTripleComboWaveChartObject();
            case ELLIOTT_CORRECTION_WAVE:
                return new ElliottCorrectionWaveChartObject();
            case ELLIOTT_DOUBLE_COMBO_WAVE:
                return new ElliottDoubleComboWaveChartObject();
            case OHLC_INFORMER:
                return new OhlcChartObject();
            case TIME_MARKER:
                return new TimeMarkerChartObject();
            default:
                return null;
        }
    }
}
