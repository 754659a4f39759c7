/*
 * Defines the two unit choices for silver amounts, THOUSANDS and OUNCES. Each one passes its
 * preset amounts, lot, step size, format patterns and suffix to AmountUnits, together with fixed
 * bounds of 50 and 250000. The overridden limits are computed from the Instrumentarium constants
 * divided by the lot.
 */
package com.dalralix.dds2.greed.gui;

import com.dalralix.api.instrument.Instrumentarium;

import java.math.BigDecimal;

public final class SilverUnits extends AmountUnits {

    /**
     * These are the presets for the thousands unit, ascending from 50 to 10000.
     */
    protected static final BigDecimal[] THOUSANDS_DEFAULT_AMOUNTS =
        new BigDecimal[] {
            BigDecimal.valueOf(50),
            BigDecimal.valueOf(100),
            BigDecimal.valueOf(200),
            BigDecimal.valueOf(300),
            BigDecimal.valueOf(400),
            BigDecimal.valueOf(500),
            BigDecimal.valueOf(1000),
            BigDecimal.valueOf(2000),
            BigDecimal.valueOf(3000),
            BigDecimal.valueOf(5000),
            BigDecimal.valueOf(10000),

    };

    protected static final BigDecimal[] OUNCES_DEFAULT_AMOUNTS =
        new BigDecimal[] {
            BigDecimal.valueOf(50),
            BigDecimal.valueOf(60),
            BigDecimal.valueOf(70),
            BigDecimal.valueOf(100),
            BigDecimal.valueOf(200),
            BigDecimal.valueOf(300),
            BigDecimal.valueOf(500),
            BigDecimal.valueOf(1000),
    };

    public static final SilverUnits THOUSANDS =
        new SilverUnits("preferences.instruments.amount.metal.thousands",
                        "label.amount.xag.thousand",
                        "label.total.amount.thousands",
                        THOUSANDS_DEFAULT_AMOUNTS,
                        BigDecimal.valueOf(1000),
                        BigDecimal.valueOf(0.001),
                        ",###.###",
                        ",###.##",
                        "K");

    public static final SilverUnits OUNCES =
        new SilverUnits("preferences.instruments.amount.metal.units",
                        "label.amount.xag.ounces",
                        "label.total.amount.ounces",
                        OUNCES_DEFAULT_AMOUNTS,
                        BigDecimal.ONE,
                        BigDecimal.ONE,
                        ",###",
                        ",###",
                        "");

    /**
     * VALUES lists THOUSANDS first, then OUNCES.
     */
    public static final SilverUnits[] VALUES = new SilverUnits[] {THOUSANDS, OUNCES};


    public SilverUnits(String key, String labelKey, String totalLabelKey, BigDecimal[] defaultAmounts, BigDecimal lot,
                       BigDecimal amountStepSize, String formatPattern, String shortFormatPattern, String description) {
        // The first argument joins the simple class name and the key with no separator, giving
        // "SilverUnitspreferences.instruments.amount.metal.thousands".
        super(SilverUnits.class.getSimpleName() + key,
              key,
              labelKey,
              totalLabelKey,
              BigDecimal.valueOf(50),
              BigDecimal.valueOf(250000),
              defaultAmounts,
              lot, amountStepSize, formatPattern, shortFormatPattern, description);
    }

    @Override
    public BigDecimal getMinAmountLimit() {
        // For THOUSANDS the lot is 1000, so the limit is MIN_SILVER_TRADE_AMOUNT / 1000; for
        // OUNCES the lot is one and the limit is unchanged. Exact BigDecimal division by 1000 or 1
        // always terminates, so divide cannot throw here.
        return Instrumentarium.MIN_SILVER_TRADE_AMOUNT.divide(lot); 
    }

    @Override
    public BigDecimal getMaxAmountLimit() {
        // The maximum is scaled by the lot in the same way, starting from the shared metal
        // constant.
        return Instrumentarium.MAX_METAL_TRADE_AMOUNT.divide(lot);  
    }
}
