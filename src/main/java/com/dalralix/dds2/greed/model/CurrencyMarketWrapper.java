package com.dalralix.dds2.greed.model;

import com.dalralix.api.OfferSide;
import com.dalralix.dds4.transport.msg.system.CurrencyMarket;
import com.dalralix.dds4.transport.msg.system.CurrencyOffer;

import java.util.List;

/**
 * The last market state (depth of market) of one instrument, with its best bid and ask.
 */
public class CurrencyMarketWrapper {

    private final CurrencyMarket currencyMarket;
    private final String instrument;

    public CurrencyMarketWrapper(CurrencyMarket currencyMarket) {
        this.currencyMarket = currencyMarket;
        this.instrument = currencyMarket.getInstrumentPrimary() + "/" + currencyMarket.getInstrumentSecondary();
    }

    /** The instrument as "EUR/USD". */
    public String getInstrument() {
        return instrument;
    }

    public CurrencyMarket getCurrencyMarket() {
        return currencyMarket;
    }

    /**
     * @return the first (best) offer of the side, or null when the side is empty
     */
    public CurrencyOffer getBestOffer(OfferSide side) {
        List<CurrencyOffer> offers = side == OfferSide.BID ? currencyMarket.getBids() : currencyMarket.getAsks();
        return offers == null || offers.isEmpty() ? null : offers.get(0);
    }

    /**
     * The same for the wire side of the order messages.
     */
    public CurrencyOffer getBestOffer(com.dalralix.dds3.transport.msg.types.OfferSide side) {
        return getBestOffer(side == com.dalralix.dds3.transport.msg.types.OfferSide.BID ? OfferSide.BID : OfferSide.ASK);
    }

    @Override
    public String toString() {
        return "CurrencyMarketWrapper[" + currencyMarket + "]";
    }
}
