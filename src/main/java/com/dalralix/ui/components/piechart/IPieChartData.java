/*
 * Describes one pie-chart slice: a raw value, a separately displayed value, a settable percentage,
 * a name and an ID.
 */
package com.dalralix.ui.components.piechart;

import java.math.BigDecimal;

public interface IPieChartData {

    BigDecimal getValue();
    
    BigDecimal getValueToShow();

    void setPercentage(BigDecimal percentage);

    String getName();

    String getID();
    
    void reinitString();
}
