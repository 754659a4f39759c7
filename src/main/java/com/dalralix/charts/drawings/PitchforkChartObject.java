package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;

import java.awt.geom.Point2D;

/**
 * A pitchfork whose median line starts, by its type, at the first point (Andrews' pitchfork,
 * PITCHFORK) or halfway between the first two points (the modified Schiff pitchfork,
 * MODIFIED_SCHIFF_PITCHFORK).
 */
public class PitchforkChartObject extends AbstractPitchforkChartObject {

    public PitchforkChartObject(IChart.Type type) {
        this(null, type);
    }

    public PitchforkChartObject(String key, IChart.Type type) {
        super(key, type);
    }

    private PitchforkChartObject(PitchforkChartObject chartObject) {
        super(chartObject);
    }

    @Override
    protected Point2D.Float getOrigin(float x1, float y1, float x2, float y2) {
        if (getType() == IChart.Type.MODIFIED_SCHIFF_PITCHFORK) {
            return new Point2D.Float((x1 + x2) / 2, (y1 + y2) / 2);
        }
        return new Point2D.Float(x1, y1);
    }

    @Override
    public PitchforkChartObject clone() {
        return new PitchforkChartObject(this);
    }
}
