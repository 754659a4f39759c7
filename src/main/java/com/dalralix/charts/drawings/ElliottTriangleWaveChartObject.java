/*
 * Represents a six-point Elliott triangle wave drawing whose anchors live in the times and prices
 * arrays inherited from the abstract Elliott wave base. Point 0 takes its label from the base
 * class, while points 1 to 5 are labelled A to E, in lowercase for a fixed set of degrees. An
 * object starts empty in edit mode, gets all six anchors at once, or is built from a preferences
 * node handed to the base, and clone goes through a private copy constructor.
 */
package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.api.drawings.IElliottTriangleWaveChartObject;

import java.util.prefs.Preferences;

public class ElliottTriangleWaveChartObject extends AbstractElliottWaveChartObject implements IElliottTriangleWaveChartObject {
    private static final String CHART_OBJECT_NAME = "Elliott Triangle Wave";

    private static final String[] POINT_LABELS =        { "A", "B", "C", "D", "E" };
    private static final String[] POINT_LABELS_MINUTE = { "a", "b", "c", "d", "e" };

    /**
     * Passes a null key to the keyed constructor, then sets the under-edit flag once the base
     * constructor has run.
     */
    public ElliottTriangleWaveChartObject() {
        this((String) null);
        setUnderEdit(true);
    }

    public ElliottTriangleWaveChartObject(String key) {
        super(key, IChart.Type.ELLIOTT_TRIANGLE_WAVE);
    }
    /**
     * Anchor N goes to slot N-1 of the inherited arrays, filling the six slots that getPointsCount
     * reports.
     */
    public ElliottTriangleWaveChartObject(String key, long time1, double price1, long time2, double price2, long time3, double price3, long time4,
            double price4, long time5, double price5, long time6, double price6) {
        super(key, IChart.Type.ELLIOTT_TRIANGLE_WAVE);
        times[0] = time1;
        prices[0] = price1;
        times[1] = time2;
        prices[1] = price2;
        times[2] = time3;
        prices[2] = price3;
        times[3] = time4;
        prices[3] = price4;
        times[4] = time5;
        prices[4] = price5;
        times[5] = time6;
        prices[5] = price6;
    }

    public ElliottTriangleWaveChartObject(Preferences chartObjectNode) {
        super(IChart.Type.ELLIOTT_TRIANGLE_WAVE, chartObjectNode);
    }

    private ElliottTriangleWaveChartObject(ElliottTriangleWaveChartObject chartObject) {
        super(chartObject);
    }

	@Override
	public String getPointLabel(int index) {
		// Indexes 1 to 5 map to table slots 0 to 4; for example, index 3 gives "c" at MINUTE
		// degree and "C" at a degree outside the listed cases. Index 0 and negative indexes go to
		// the base class.
		if(index > 0){
			switch(getDegree()) {
				case GRAND_SUPERCYCLE:
				case SUPERCYCLE:
				case CYCLE:
				case MINUTE:
				case MINUETTE:
				case SUBMINUETTE:
					return POINT_LABELS_MINUTE[index - 1];
				default:
					return POINT_LABELS[index - 1];
			}
		} else {
			return super.getPointLabel(index);			
		}
	}

	@Override
	public int getPointsCount() {
		return 6;
	}

	@Override
    public String toString() {
        final StringBuilder stamp = new StringBuilder();
        // Times are boxed to Long for the inherited DATE_FORMAT, and the last line has no trailing
        // newline.
        stamp.append(CHART_OBJECT_NAME).append('\n')
        	.append("time1: ").append(DATE_FORMAT.format(Long.valueOf(times[0]))).append(" price1: ").append(prices[0]).append('\n')
            .append("time2: ").append(DATE_FORMAT.format(Long.valueOf(times[1]))).append(" price2: ").append(prices[1]).append('\n')
            .append("time3: ").append(DATE_FORMAT.format(Long.valueOf(times[2]))).append(" price3: ").append(prices[2]).append('\n')
            .append("time4: ").append(DATE_FORMAT.format(Long.valueOf(times[3]))).append(" price4: ").append(prices[3]).append('\n')
            .append("time5: ").append(DATE_FORMAT.format(Long.valueOf(times[4]))).append(" price5: ").append(prices[4]).append('\n')
            .append("time6: ").append(DATE_FORMAT.format(Long.valueOf(times[5]))).append(" price6: ").append(prices[5]);
        return stamp.toString();
    }

	@Override
	public ElliottTriangleWaveChartObject clone() {
		return new ElliottTriangleWaveChartObject(this);
	}
}
