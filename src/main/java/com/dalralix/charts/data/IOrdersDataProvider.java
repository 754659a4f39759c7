/*
 * Supplies historical order data for a time range, optionally without closed orders, with start
 * and dispose methods, change listeners, and a way to switch the instrument.
 */
package com.dalralix.charts.data;

import com.dalralix.api.Instrument;
import com.dalralix.charts.data.datacache.OrderHistoricalData;
import com.dalralix.charts.math.dataprovider.OrdersDataChangeListener;

public interface IOrdersDataProvider {

    void start();

    void dispose();

    OrderHistoricalData[] getOrdersData(long from, long to, boolean excludeClosed);

    void addOrdersDataChangeListener(OrdersDataChangeListener listener);

    void removeOrdersDataChangeListener(OrdersDataChangeListener listener);

    void changeInstrument(final Instrument newInstrument);

}
