/*
 * Enumerates four stop-order kinds: open-if, stop loss, take profit, part close.
 */
package com.dalralix.dds2.greed.model;

public enum StopOrderType {
    OPEN_IF, STOP_LOSS, TAKE_PROFIT, PART_CLOSE;
}
