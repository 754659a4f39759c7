/*
 * Defines the two fixed gold amount scales, thousands and ounces, as shared instances whose keys,
 * preset amounts, lot, step size, patterns and suffix are passed to the base AmountUnits. Both the
 * minimum and the maximum limit are platform metal trade constants divided by the scale's lot. As
 * a result, the thousands scale shows limits 1000 times smaller than the ounces scale.
 */
package com.dalralix.dds2.greed.gui;

import com.dalralix.api.instrument.Instrumentarium;

import java.math.BigDecimal;

public final class GoldUnits extends AmountUnits {

    /**
     * Eleven presets: 1, then 100 up to 10000. Because the class is final, protected here only
     * opens these arrays to other classes in the same package.
     */
    protected static final BigDecimal[] THOUSANDS_DEFAULT_AMOUNTS = {
        BigDecimal.valueOf(1L),
        BigDecimal.valueOf(100L),
        BigDecimal.valueOf(200L),
        BigDecimal.valueOf(300L),
        BigDecimal.valueOf(400L),
        BigDecimal.valueOf(500L),
        BigDecimal.valueOf(1000L),
        BigDecimal.valueOf(2000L),
        BigDecimal.valueOf(3000L),
        BigDecimal.valueOf(5000L),
        BigDecimal.valueOf(10000L)
    };
    
    /**
     * Ten presets from 1 to 100, one fewer entry than the thousands list.
     */
    protected static final BigDecimal[] OUNCES_DEFAULT_AMOUNTS = {
        BigDecimal.valueOf(1L),
        BigDecimal.valueOf(2L),
        BigDecimal.valueOf(3L),
        BigDecimal.valueOf(4L),
        BigDecimal.valueOf(5L),
        BigDecimal.valueOf(10L),
        BigDecimal.valueOf(20L),
        BigDecimal.valueOf(30L),
        BigDecimal.valueOf(50L),
        BigDecimal.valueOf(100L)
    };

    /**
     * Thousands.
     */
    public final static GoldUnits THOUSANDS = new GoldUnits(
        "preferences.instruments.amount.metal.thousands",
        "label.amount.xau.thousand", 
        "label.total.amount.thousands",        
        THOUSANDS_DEFAULT_AMOUNTS,
        BigDecimal.valueOf(1000L),
        BigDecimal.valueOf(0.001),
        ",###.###",
        ",###.##",
        "K"
    );
    
    /**
     * Ounces.
     */
    public final static GoldUnits OUNCES = new GoldUnits(
        "preferences.instruments.amount.metal.units",
        "label.amount.xau.ounces",
        "label.total.amount.ounces",        
        OUNCES_DEFAULT_AMOUNTS,
        BigDecimal.ONE,
        BigDecimal.ONE,
        ",###",
        ",###",
        ""
    );
    
    /**
     * Both gold scales, thousands first.
     */
    public final static GoldUnits[] VALUES = {
        THOUSANDS,
        OUNCES
    };

    /**
     * Constructor.
     */
    public GoldUnits(
        final String key, 
        final String labelKey,
        final String totalLabelKey,
        final BigDecimal[] amounts, 
        final BigDecimal lot, 
        final BigDecimal amountStepSize,
        final String formatPattern,
        final String shortFormatPattern,
        final String description) {
        // Both scales pass the same fixed 1 and 10000, and the id prefix "GoldUnits" keeps these
        // ids in a different form from the forex ones.
        super(GoldUnits.class.getSimpleName() + key, key, labelKey, totalLabelKey, 
            BigDecimal.ONE, BigDecimal.valueOf(10000L), 
            amounts, lot, amountStepSize, 
            formatPattern, shortFormatPattern, description);
    }

    @Override
    public BigDecimal getMinAmountLimit() {
        BigDecimal result = Instrumentarium.MIN_GOLD_TRADE_AMOUNT;
        // There is no contest variant here, unlike the forex minimum. With the thousands lot of
        // 1000, a minimum of 1 becomes 0.001.
        return result.divide(lot);
    }
    
    @Override
    public BigDecimal getMaxAmountLimit() {
        // Applies the same division to the maximum. Lots of 1000 and 1 always give exact
        // quotients, so divide cannot throw for these two scales.
        return Instrumentarium.MAX_METAL_TRADE_AMOUNT.divide(lot);
    }
    
    
    
}
