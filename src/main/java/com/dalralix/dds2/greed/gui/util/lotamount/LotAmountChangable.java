package com.dalralix.dds2.greed.gui.util.lotamount;

/**
 * A component that shows amounts in the user's amount units; told by {@link LotAmountChanger} when
 * the units changed.
 */
public interface LotAmountChangable {

    void changeLot();
}
