package com.dalralix.dds2.greed.service.handler.amount;

/**
 * Tells the widgets showing amounts that the amount units changed.
 */
public interface ILotAmountUnitsController {

    void addListener(ILotAmountUnitsListener listener);

    void removeListener(ILotAmountUnitsListener listener);

    void fireListeners();
}
