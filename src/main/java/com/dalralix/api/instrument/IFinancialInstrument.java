package com.dalralix.api.instrument;

import com.dalralix.api.JFCurrency;

/**
 * What the platform knows of a tradable instrument besides its prices.
 */
public interface IFinancialInstrument {

    /** Name in "PRIMARY/SECONDARY" form, e.g. "EUR/USD". */
    String getName();

    String getDescription();

    IInstrumentGroup getGroup();

    /** Country code of a stock or ETF CFD (e.g. "US"); null for other instruments. */
    String getCountry();

    JFCurrency getPrimaryJFCurrency();
}
