package com.dalralix.api;

/**
 * The take-profit part of an order.
 */
public interface ITakeProfitOrder extends IOrderComponent {

    String getId();
}
