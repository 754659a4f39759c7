package com.dalralix.api.instrument;

import java.util.Set;

/**
 * A category of instruments (forex, metals, a CFD kind, crypto).
 */
public interface IInstrumentGroup {

    String getName();

    String getDescription();

    /** The instruments of this group. */
    Set<IFinancialInstrument> getInstruments();

    boolean isForex();

    boolean isMetal();

    boolean isCrypto();

    /** True for every CFD kind. */
    boolean isCfd();

    boolean isCfdCommodities();

    boolean isCfdIndices();

    boolean isCfdStocks();

    boolean isCfdETF();

    boolean isCfdBonds();
}
