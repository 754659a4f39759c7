/*
 * A six-point Elliott impulse wave drawing, with its points held in the base class's times and
 * prices arrays. Point 0 always takes its label from the base class. Points 1 to 5 get Roman
 * numerals, upper case for the three largest listed degrees and lower case for the three smallest,
 * and any other degree goes back to the base class. Objects are created empty in edit mode, from
 * six explicit points, from a Preferences node, or by clone().
 */
package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.api.drawings.IElliottImpulseWaveChartObject;

import java.util.prefs.Preferences;

public class ElliottImpulseWaveChartObject extends AbstractElliottWaveChartObject 
															implements IElliottImpulseWaveChartObject {
	
	private static final String CHART_OBJECT_NAME = "Elliott Impulse Wave";
	/**
	 * Read at index idx - 1, so these arrays cover points 1 to 5 of the six.
	 */
	private static final String[] POINT_LABELS_CYCLE = new String[] { "I", "II", "III", "IV", "V" };
	private static final String[] POINT_LABELS_MINUTE = new String[] { "i", "ii", "iii", "iv", "v" };
	
	/**
	 * Creates new instance of {@link ElliottImpulseWaveChartObject} and sets it into edit mode
	 */
	public ElliottImpulseWaveChartObject() {
		// The String cast settles which overload runs, since a bare null would match both the
		// String and the Preferences constructors.
		this((String) null);
		setUnderEdit(true);
	}
	
	public ElliottImpulseWaveChartObject(String key) {
		super(key, IChart.Type.ELLIOTT_IMPULSE_WAVE);
	}
	
	/**
	 * Fills slots 0 to 5 in argument order, matching the six points that getPointsCount() reports.
	 */
	public ElliottImpulseWaveChartObject(String key, long time1, double price1, long time2, double price2, 
			long time3, double price3, long time4, double price4, long time5, double price5, long time6,
			double price6) {
		super(key, IChart.Type.ELLIOTT_IMPULSE_WAVE);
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
	
	public ElliottImpulseWaveChartObject(Preferences chartObjectNode) {
		super(IChart.Type.ELLIOTT_IMPULSE_WAVE, chartObjectNode);
	}
	
	/**
	 * Private, reached only from clone(), with the base class doing the copy.
	 */
	private ElliottImpulseWaveChartObject(ElliottImpulseWaveChartObject chartObject) {
		super(chartObject);
	}
	
	@Override
	public String getPointLabel(int idx) {
		// Unlike the correction and combo waves, a degree outside the listed cases also falls
		// through to the base-class label, as does index 0.
		if (idx != 0) {
			switch (getDegree()) {
			case GRAND_SUPERCYCLE:
			case SUPERCYCLE:
			case CYCLE:
				// For example, point 3 at CYCLE degree gives POINT_LABELS_CYCLE[2], which is
				// "III".
				return POINT_LABELS_CYCLE[idx - 1];
			case MINUTE:
			case MINUETTE:
			case SUBMINUETTE:
				// For example, point 5 at MINUTE degree gives "v". An index above 5 would overrun
				// either array.
				return POINT_LABELS_MINUTE[idx - 1];
			default:
				break;
			}
		}
		return super.getPointLabel(idx);
	}
	
	@Override
	public int getPointsCount() {
		return 6;
	}
	
	@Override
	public String toString() {
		final StringBuilder stamp = new StringBuilder();
		
		// Writes the name, then six "timeN: … priceN: …" lines separated by newlines, with no
		// newline after the last one.
		stamp.append(CHART_OBJECT_NAME).append('\n')
			.append("time1: ")
			.append(DATE_FORMAT.format(times[0]))
			.append(" price1: ")
			.append(prices[0])
			.append('\n')
			.append("time2: ")
			.append(DATE_FORMAT.format(times[1]))
			.append(" price2: ")
			.append(prices[1])
			.append('\n')
			.append("time3: ")
			.append(DATE_FORMAT.format(times[2]))
			.append(" price3: ")
			.append(prices[2])
			.append('\n')
			.append("time4: ")
			.append(DATE_FORMAT.format(times[3]))
			.append(" price4: ")
			.append(prices[3])
			.append('\n')
			.append("time5: ")
			.append(DATE_FORMAT.format(times[4]))
			.append(" price5: ")
			.append(prices[4])
			.append('\n')
			.append("time6: ")
			.append(DATE_FORMAT.format(times[5]))
			.append(" price6: ")
			.append(prices[5]);

		return stamp.toString();
	}

	@Override
	public ElliottImpulseWaveChartObject clone() {
		return new ElliottImpulseWaveChartObject(this);
	}
}
