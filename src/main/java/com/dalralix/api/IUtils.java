package com.dalralix.api;

import java.math.BigDecimal;
import java.text.DecimalFormat;

/**
 * Helpers a plugin gets from its context: currency conversion and the platform's number formats.
 */
public interface IUtils {

    /**
     * Converts a profit or loss from one currency to another at current prices, rounded to scale;
     * null when no price to convert with is known.
     */
    BigDecimal convertProfitLoss(BigDecimal amount, ICurrency sourceCurrency, ICurrency targetCurrency, int scale);

    /** A number format for the user's locale. */
    DecimalFormat getLocalizedDecimalFormat();

    /** An amount (in units) as the platform shows it for an instrument. */
    String getFormattedAmount(BigDecimal amount, Instrument instrument);
}
