/*
 * A four-point Elliott double combo wave drawing, with its points held in the base class's times
 * and prices arrays. Point 0 is labelled by the base class, and points 1 to 3 become W, X, Y or w,
 * x, y depending on the wave degree. Instances come empty for interactive editing, from explicit
 * points, from a Preferences node, or as copies made by clone().
 */
package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.api.drawings.IElliottDoubleComboWaveChartObject;

import java.util.prefs.Preferences;

public class ElliottDoubleComboWaveChartObject extends AbstractElliottWaveChartObject 
																implements IElliottDoubleComboWaveChartObject {
	
	private static final String CHART_OBJECT_NAME = "Elliott Double Combo Wave";
	/**
	 * Read at index idx - 1, so these arrays label points 1 to 3 of the four points.
	 */
	private static final String[] POINT_LABELS = new String[] { "W", "X", "Y" };
	private static final String[] POINT_LABELS_MINUTE = new String[] { "w", "x", "y" };
	
	/**
	 * Creates new instance of {@link ElliottDoubleComboWaveChartObject} and sets it into edit mode
	 */
	public ElliottDoubleComboWaveChartObject() {
		// Casting null to String picks the String constructor over the Preferences one. Edit mode
		// is switched on after the base class is built.
		this((String) null);
		setUnderEdit(true);
	}
	
	public ElliottDoubleComboWaveChartObject(String key) {
		super(key, IChart.Type.ELLIOTT_DOUBLE_COMBO_WAVE);
	}
	
	/**
	 * Pairs are stored in slots 0 to 3 in argument order, matching getPointsCount().
	 */
	public ElliottDoubleComboWaveChartObject(String key, long time1, double price1, long time2, double price2, 
			long time3, double price3, long time4, double price4) {
		super(key, IChart.Type.ELLIOTT_DOUBLE_COMBO_WAVE);
		times[0] = time1;
		prices[0] = price1;
		times[1] = time2;
		prices[1] = price2;
		times[2] = time3;
		prices[2] = price3;
		times[3] = time4;
		prices[3] = price4;
	}
	
	public ElliottDoubleComboWaveChartObject(Preferences chartObjectNode) {
		super(IChart.Type.ELLIOTT_DOUBLE_COMBO_WAVE, chartObjectNode);
	}
	
	/**
	 * Private copy constructor reached only through clone(), with the copying done by the base
	 * class.
	 */
	private ElliottDoubleComboWaveChartObject(ElliottDoubleComboWaveChartObject chartObject) {
		super(chartObject);
	}
	
	@Override
	public String getPointLabel(int idx) {
		// Only positive indexes take the degree-based labels. Index 0 and negative values are
		// answered by the base class, and an index of 4 or more would overrun the arrays.
		if (idx > 0) {
			switch (getDegree()) {
			case GRAND_SUPERCYCLE:
			case SUPERCYCLE:
			case CYCLE:
			case MINUTE:
			case MINUETTE:
			case SUBMINUETTE:
				// For example, point 3 at SUBMINUETTE degree gives POINT_LABELS_MINUTE[2], which
				// is "y". Unlisted degrees get the upper-case labels from the default branch.
				return POINT_LABELS_MINUTE[idx - 1];
			default:
				return POINT_LABELS[idx - 1];
			}
		} else {
			return super.getPointLabel(idx);
		}
	}
	
	@Override
	public int getPointsCount() {
		return 4;
	}
	
	@Override
	public String toString() {
		final StringBuilder stamp = new StringBuilder();
		
		// Builds the object name followed by four "timeN: … priceN: …" lines, formatting each time
		// with the base class's DATE_FORMAT.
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
			.append(prices[3]);

		return stamp.toString();
	}

	@Override
	public ElliottDoubleComboWaveChartObject clone() {
		return new ElliottDoubleComboWaveChartObject(this);
	}
}
