package com.dalralix.api;

/**
 * The stop-loss part of an order.
 */
public interface IStopLossOrder extends IOrderComponent {

    String getId();
}
