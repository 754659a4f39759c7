package com.dalralix.api.drawings;

/**
 * An order line at a pending order's entry price.
 */
public interface IEntryOrderChartObject extends IOrderLineChartObject {

    void setLong(boolean isLong);

    /** Slippage in pips shown with the line. */
    void setSlippage(double slippage);
}
