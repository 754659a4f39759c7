/*
 * Callbacks for mouse hover and press events, each given the slice data involved.
 */
package com.dalralix.ui.components.piechart;

public interface IPieChartPanelListener {
    
    void onMouseHover(IPieChartData data);
    void onMousePressed(IPieChartData data, int button); 
}
