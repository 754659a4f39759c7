/*
 * Chooses whether pie value labels show percentages or the items' own values.
 */
package com.dalralix.ui.components.piechart;

public enum PieChartValuesMode {
	PERCENTAGE,
	VALUES;
	
	public boolean isPercentageMode() {
		return this == PERCENTAGE ? true : false;
	}
}
