/*
 * Immutable value for the combined count-and-amount cell of a summary row: a plain CommonTableBean
 * cell, a second one for the selected state, and the text the cell shows.
 */
package com.dalralix.dds2.greed.gui.component.summary;

import com.dalralix.ui.components.table.CommonTableBean;

public class SummaryTableLongShortBean {

    private final CommonTableBean longShortCountAmount;
    private final CommonTableBean longShortCountAmountSelected;
    private final String stringValue;

    public SummaryTableLongShortBean(CommonTableBean longShortCountAmount, CommonTableBean longShortCountAmountSelected, String stringValue) {
        this.longShortCountAmount = longShortCountAmount;
        this.longShortCountAmountSelected = longShortCountAmountSelected;
        this.stringValue = stringValue;
    }


    public CommonTableBean getLongShortCountAmount() {
        return longShortCountAmount;
    }

    public CommonTableBean getLongShortCountAmountSelected() {
        return longShortCountAmountSelected;
    }

    public String getStringValue() {
        return stringValue;
    }

    /**
     * Returns the fixed stringValue, so any code that shows this object through toString,
     * SummaryTableBean's included, shows that text.
     */
    @Override
    public String toString() {
        return stringValue;
    }
}
