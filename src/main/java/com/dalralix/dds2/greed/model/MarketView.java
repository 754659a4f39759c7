package com.dalralix.dds2.greed.model;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.api.instrument.subscribe.IInstrumentManager;
import com.dalralix.api.instrument.subscribe.InstrumentListener;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.UpdateTradabilityAction;
import com.dalralix.dds3.transport.msg.api.InstrumentSubscriptionResult;
import com.dalralix.dds3.transport.msg.feeder.InstrumentStatusUpdateMessage;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;

import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * What the platform knows of the market: the last market state and the tradability of each
 * instrument (keyed "EUR/USD"), and the instruments subscribed to.
 */
public class MarketView implements InstrumentListener {

    private final Map<String, CurrencyMarketWrapper> marketStates = new ConcurrentHashMap<String, CurrencyMarketWrapper>();
    private final Map<String, InstrumentStatusUpdateMessage> instrumentStates = new ConcurrentHashMap<String, InstrumentStatusUpdateMessage>();
    private volatile Set<Instrument> activeInstruments = Collections.emptySet();

    /**
     * Keeps the state and returns it wrapped.
     */
    public CurrencyMarketWrapper updateMarketState(CurrencyMarket currencyMarket) {
        CurrencyMarketWrapper wrapper = new CurrencyMarketWrapper(currencyMarket);
        marketStates.put(wrapper.getInstrument(), wrapper);
        return wrapper;
    }

    public CurrencyMarketWrapper getLastMarketState(String instrument) {
        return instrument == null ? null : marketStates.get(instrument);
    }

    /**
     * @return the best offer of the side from the last market state, null when none is known
     */
    public CurrencyOffer getBestOffer(String instrument, OfferSide side) {
        CurrencyMarketWrapper state = getLastMarketState(instrument);
        return state == null ? null : state.getBestOffer(side);
    }

    /**
     * The same for the wire side of the order messages.
     */
    public CurrencyOffer getBestOffer(String instrument, com.dalralix.dds3.transport.msg.types.OfferSide side) {
        return getBestOffer(instrument, side == com.dalralix.dds3.transport.msg.types.OfferSide.BID ? OfferSide.BID : OfferSide.ASK);
    }

    public InstrumentStatusUpdateMessage getInstrumentState(String instrument) {
        return instrument == null ? null : instrumentStates.get(instrument);
    }

    public void setInstrumentState(InstrumentStatusUpdateMessage message) {
        instrumentStates.put(message.getInstrument(), message);
    }

    /** The instruments subscribed to, as last announced by the instrument manager. */
    public Set<Instrument> getActiveInstruments() {
        return activeInstruments;
    }

    @Override
    public void init(Set<Instrument> subscribedInstruments) {
        activeInstruments = Collections.unmodifiableSet(new LinkedHashSet<Instrument>(subscribedInstruments));
    }

    @Override
    public void subscriptionChanged(Map<Instrument, InstrumentSubscriptionResult> addedDisablersSubscriptionResults,
            IInstrumentManager instrumentManager, Collection<CurrencyMarket> sessionValues, boolean isInitMessage) {
        if (instrumentManager != null) {
            Set<Instrument> subscribed = instrumentManager.getSubscribedInstruments();
            activeInstruments = Collections.unmodifiableSet(new LinkedHashSet<Instrument>(subscribed));
            // states of instruments no longer subscribed are dropped
            marketStates.keySet().removeIf(key -> !subscribed.contains(Instrument.fromString(key)));
        }
        if (sessionValues != null) {
            for (CurrencyMarket currencyMarket : sessionValues) {
                if (currencyMarket != null) {
                    updateMarketState(currencyMarket);
                }
            }
        }
        // the tradability the subscription answer carries goes the way of a pushed status update
        if (addedDisablersSubscriptionResults != null) {
            for (InstrumentSubscriptionResult result : addedDisablersSubscriptionResults.values()) {
                if (result != null && result.getInstrumentStatus() != null) {
                    GreedContext.publishEvent(new UpdateTradabilityAction(this, result.getInstrumentStatus()));
                }
            }
        }
    }
}
