/*
 * Defines the amount units for crypto instruments: one coin unit whose trade limits are the
 * instrumentarium's crypto minimum and maximum, scaled by the unit's lot size.
 */
package com.dalralix.dds2.greed.gui;

import com.dalralix.api.instrument.Instrumentarium;

import java.math.BigDecimal;

public final class CryptoUnits extends AmountUnits {

    /**
     * The preset amounts are the minimum crypto trade amount, then each power of ten from 1 to
     * 1,000,000.
     */
    private static final BigDecimal[] COINS_DEFAULT_AMOUNTS = new BigDecimal[]{
            Instrumentarium.MIN_CRYPTO_TRADE_AMOUNT,
            BigDecimal.ONE,
            BigDecimal.TEN,
            BigDecimal.valueOf(100),
            BigDecimal.valueOf(1000),
            BigDecimal.valueOf(10000),
            BigDecimal.valueOf(100000),
            BigDecimal.valueOf(1000000)
    };

    /**
     * With one coin per lot, the limits equal the raw crypto limits; amounts step by 0.1.
     */
    public static final CryptoUnits COINS = new CryptoUnits(
            "preferences.instruments.amount.coins", "label.amount.crypto.coins", "label.total.amount.coins",
            COINS_DEFAULT_AMOUNTS, BigDecimal.ONE, BigDecimal.valueOf(0.1), ",###.##", ",###.##","");

    public static final CryptoUnits[] VALUES = new CryptoUnits[]{
            COINS};

    public CryptoUnits(final String key, final String label, final String totalAmountLabel, final BigDecimal[] defaultAmounts,
                       final BigDecimal lot, final BigDecimal amountStepSize, final String defaultFormatPattern,
                       final String shortFormatPattern, final String description) {
        // The class name is prefixed to the key, giving
        // CryptoUnitspreferences.instruments.amount.coins for COINS.
        super(CryptoUnits.class.getSimpleName() + key, key, label, totalAmountLabel,
                Instrumentarium.MIN_CRYPTO_TRADE_AMOUNT, Instrumentarium.MAX_CRYPTO_TRADE_AMOUNT,
                defaultAmounts, lot, amountStepSize, defaultFormatPattern, shortFormatPattern, description);
    }

    @Override
    public BigDecimal getMinAmountLimit() {
        // BigDecimal.divide without a MathContext throws ArithmeticException for a zero lot or a
        // non-terminating quotient.
        return Instrumentarium.MIN_CRYPTO_TRADE_AMOUNT.divide(lot);
    }

    @Override
    public BigDecimal getMaxAmountLimit() {
        // The maximum gets the same lot scaling, so it is unchanged for COINS's lot of one.
        return Instrumentarium.MAX_CRYPTO_TRADE_AMOUNT.divide(lot);
    }
}
