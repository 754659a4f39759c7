package com.dalralix.dds2.greed.service.handler.market;

import com.dalralix.dds2.greed.model.CurrencyMarketWrapper;

/**
 * Receives each new market state (best prices) of an instrument.
 */
public interface IMarketStateListener {

    void onMarketState(CurrencyMarketWrapper state);
}
