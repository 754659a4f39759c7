package com.dalralix.charts.utils;

/**
 * The boxes of an order line's handler: the box with the order type, the box with the order's
 * info and the box that closes the order.
 */
public enum HandlerRectType {
    TYPE,
    INFO,
    CLOSE
}
