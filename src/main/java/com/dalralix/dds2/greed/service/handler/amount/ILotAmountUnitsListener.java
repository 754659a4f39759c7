package com.dalralix.dds2.greed.service.handler.amount;

/**
 * Told when the units amounts are shown in (lots, thousands, millions) change.
 */
public interface ILotAmountUnitsListener {

    void lotAmountUnitsChanged();
}
