/*
 * Pairs each main-panel button kind with an icon file name and a tooltip localization key, both
 * fixed per constant and read back through the getters.
 */
package com.dalralix.charts.chartbuilder;

public enum MainPanelButtonType {
	SHIFT("shift.png", "tooltip.chart.shift"),
	MAXIMIZE("maximize.png", "tooltip.panel.maximize"),
	RESTORE("revert_maximize.png", "tooltip.panel.restore");
	
	private final String iconName;
	private final String tooltipKey;
	
	private MainPanelButtonType(String iconName, String tooltipKey) {
		this.iconName = iconName;
		this.tooltipKey = tooltipKey;
	}
	
	public String getIconName() {
		return iconName;
	}
	
	public String getTooltipKey() {
		return tooltipKey;
	}
}
