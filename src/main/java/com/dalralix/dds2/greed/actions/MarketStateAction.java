package com.dalralix.dds2.greed.actions;

import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.model.CurrencyMarketWrapper;
import com.dalralix.dds2.greed.model.MarketView;
import com.dalralix.dds2.greed.service.handler.market.IMarketStateManager;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;

/**
 * A new market state (depth of market) of an instrument: kept in the market view, then handed to
 * the market state listeners on the event dispatch thread.
 */
public class MarketStateAction extends AppActionEvent {

    private static final long serialVersionUID = 1L;

    private final transient CurrencyMarket currencyMarket;
    private transient CurrencyMarketWrapper state;

    public MarketStateAction(Object source, CurrencyMarket currencyMarket) {
        super(source, false, true);
        this.currencyMarket = currencyMarket;
    }

    @Override
    public void doAction() {
        MarketView marketView = GreedContext.getMarketView();
        if (marketView != null && currencyMarket != null) {
            state = marketView.updateMarketState(currencyMarket);
        }
    }

    @Override
    public void updateGuiAfter() {
        IMarketStateManager marketStateManager = GreedContext.getMarketStateAWTManager();
        if (state != null && marketStateManager != null) {
            marketStateManager.fireMarketState(state);
        }
    }
}
