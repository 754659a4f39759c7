package com.dalralix.dds2.greed.agent.strategy.tester;

import com.dalralix.api.impl.connect.strategy.EngineHistory;
import com.dalralix.api.impl.connect.strategy.TradingEngine;
import com.dalralix.charts.data.datacache.IFeedDataProvider;

/**
 * The history of a tested strategy: the ticks its test engine has seen and the bars of the
 * test's feed up to the run's data time.
 */
public class TesterHistory extends EngineHistory {

    public TesterHistory(TradingEngine engine, IFeedDataProvider feed) {
        super(engine, feed);
    }
}
