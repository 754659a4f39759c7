/*
 * Applies an instrument status update after the action. When the market view has no stored state
 * for the instrument, or a different one, it records the message in the availability manager and
 * the market view and fires a tradability change.
 */
package com.dalralix.dds2.greed.actions;

import com.dalralix.api.instrument.InstrumentAvailabilityManager;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.model.MarketView;
import com.dalralix.dds2.greed.service.handler.instrument.tradability.IInstrumentTradabilityStateManager;
import com.dalralix.dds3.transport.msg.feeder.InstrumentStatusUpdateMessage;

/**
 * An action that indicates that the instrument tradability state has changed.
 */
public class UpdateTradabilityAction extends AppActionEvent {

    private InstrumentStatusUpdateMessage instrumentStatusUpdateMessage;

    public UpdateTradabilityAction(Object source, InstrumentStatusUpdateMessage isuMessage) {
        super(source, false, true);
        this.instrumentStatusUpdateMessage = isuMessage;
    }

    public void doAction() {
    }

    public void updateGuiAfter() {
        // Set instrument state information.
        MarketView marketView = GreedContext.getMarketView();
        
        // Without a market view the update is dropped, not queued.
        if(marketView == null) return;
        
        InstrumentStatusUpdateMessage lastTradability = marketView.getInstrumentState(instrumentStatusUpdateMessage.getInstrument());
        // A repeated update with an unchanged state changes nothing and fires no event.
        if(lastTradability == null || lastTradability.getState() != instrumentStatusUpdateMessage.getState()) {
            InstrumentAvailabilityManager.getInstance().setInstrumentStatusUpdateMessage(instrumentStatusUpdateMessage);
            marketView.setInstrumentState(instrumentStatusUpdateMessage);
            IInstrumentTradabilityStateManager tradabilityStateManager = GreedContext.getInstrumentTradabilityStateManager();
            // Fired last, after both stores hold the new message, so listeners reading either one
            // see the new state.
            tradabilityStateManager.fireTradabilityChanged(instrumentStatusUpdateMessage);
        }
    }
}
