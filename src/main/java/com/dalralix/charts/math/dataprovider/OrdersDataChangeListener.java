package com.dalralix.charts.math.dataprovider;

import java.util.EventListener;

/**
 * Told by an orders data provider when the order history it serves changes.
 */
public interface OrdersDataChangeListener extends EventListener {
}
