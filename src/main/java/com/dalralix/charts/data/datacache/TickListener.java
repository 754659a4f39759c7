package com.dalralix.charts.data.datacache;

import com.dalralix.dds4.transport.msg.system.CurrencyMarket;

/**
 * Takes the market messages (ticks) the transport client receives.
 */
public interface TickListener {

    /**
     * @return true when the tick was accepted
     */
    boolean tickReceived(CurrencyMarket tick, boolean realTime);
}
