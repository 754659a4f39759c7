/*
 * Defines the four fixed forex amount scales (millions, lots, thousands and units) as shared
 * instances. Each one hands the base AmountUnits its preference and label keys, a preset amount
 * list, a lot value, a step size, full and short decimal patterns and a suffix. This class adds a
 * minimum amount limit, which is a platform trade minimum divided by the lot, and a description
 * that switches to singular or plural lot text for the LOTS scale.
 */
package com.dalralix.dds2.greed.gui;

import com.dalralix.api.instrument.Instrumentarium;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.ui.l10n.LocalizationManager;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;

public final class ForexUnits extends AmountUnits {
    
    /**
     * Eleven ascending preset amounts for the millions scale, passed to the base class as its
     * amount list.
     */
    private static final BigDecimal[] MILLIONS_DEFAULT_AMOUNTS = {
        BigDecimal.valueOf(1000L),
        BigDecimal.valueOf(100000L),
        BigDecimal.valueOf(200000L),
        BigDecimal.valueOf(300000L),
        BigDecimal.valueOf(400000L),
        BigDecimal.valueOf(500000L),
        BigDecimal.valueOf(1000000L),
        BigDecimal.valueOf(2000000L),
        BigDecimal.valueOf(3000000L),
        BigDecimal.valueOf(5000000L),
        BigDecimal.valueOf(10000000L)
    };
    
    private static final BigDecimal[] LOTS_DEFAULT_AMOUNTS = {
        BigDecimal.valueOf(1000L),
        BigDecimal.valueOf(10000L),
        BigDecimal.valueOf(20000L),
        BigDecimal.valueOf(30000L),
        BigDecimal.valueOf(40000L),
        BigDecimal.valueOf(50000L),
        BigDecimal.valueOf(100000L),
        BigDecimal.valueOf(200000L),
        BigDecimal.valueOf(300000L),
        BigDecimal.valueOf(500000L),
        BigDecimal.valueOf(1000000L)
    };
    
    /**
     * Holds the same eleven values as LOTS_DEFAULT_AMOUNTS, but as a separate array, so editing
     * one list leaves the other as it is.
     */
    private static final BigDecimal[] THOUSANDS_DEFAULT_AMOUNTS = {
        BigDecimal.valueOf(1000L),
        BigDecimal.valueOf(10000L),
        BigDecimal.valueOf(20000L),
        BigDecimal.valueOf(30000L),
        BigDecimal.valueOf(40000L),
        BigDecimal.valueOf(50000L),
        BigDecimal.valueOf(100000L),
        BigDecimal.valueOf(200000L),
        BigDecimal.valueOf(300000L),
        BigDecimal.valueOf(500000L),
        BigDecimal.valueOf(1000000L)
    };
    
    /**
     * Eleven presets for the units scale, rising by 1000 up to 5000 before the gaps widen.
     */
    private static final BigDecimal[] UNITS_DEFAULT_AMOUNTS = {
        BigDecimal.valueOf(1000L),
        BigDecimal.valueOf(2000L),
        BigDecimal.valueOf(3000L),
        BigDecimal.valueOf(4000L),
        BigDecimal.valueOf(5000L),
        BigDecimal.valueOf(10000L),
        BigDecimal.valueOf(20000L),
        BigDecimal.valueOf(30000L),
        BigDecimal.valueOf(50000L),
        BigDecimal.valueOf(100000L),
        BigDecimal.valueOf(1000000L)
    };
    
    /**
     * Millions.
     */
    public final static ForexUnits MILLIONS = new ForexUnits(
        "preferences.instruments.amount.fx.millions",
        "label.amount.fx.million", 
        "label.total.amount.millions",
        MILLIONS_DEFAULT_AMOUNTS,
        BigDecimal.valueOf(1000000L), 
        BigDecimal.valueOf(0.05),
        ",###.######",
        ",###.#",
        "M"
    );

    /**
     * Lots.
     */
    public final static ForexUnits LOTS = new ForexUnits(
        "preferences.instruments.amount.fx.lots",
        "label.amount.fx.lots", 
        "label.total.amount.lots",        
        LOTS_DEFAULT_AMOUNTS,
        BigDecimal.valueOf(100000L),
        BigDecimal.valueOf(0.1),
        ",###.#####",
        ",###.##",
        "L"
    );
    
    /**
     * Thousands.
     */
    public final static ForexUnits THOUSANDS = new ForexUnits(
        "preferences.instruments.amount.fx.thousands",
        "label.amount.fx.thousand", 
        "label.total.amount.thousands",        
        THOUSANDS_DEFAULT_AMOUNTS,
        BigDecimal.valueOf(1000L),
        BigDecimal.valueOf(10),
        ",###.###",
        ",###.##",
        "K"
    );
    
    /**
     * Units.
     */
    public final static ForexUnits UNITS = new ForexUnits(
        "preferences.instruments.amount.fx.units",
        "label.amount.fx.units", 
        "label.total.amount.units",        
        UNITS_DEFAULT_AMOUNTS,
        BigDecimal.ONE,
        BigDecimal.valueOf(1000),
        ",###",
        ",###",
        ""
    );
    
    /**
     * All four scales, in the order millions, lots, thousands, units; a new constant is not
     * included unless it is added to this hand-built array.
     */
    public final static ForexUnits[] VALUES = {
        MILLIONS,
        LOTS,
        THOUSANDS,
        UNITS
    };    
    
    /**
     * Constructor.
     */
    public ForexUnits(
        final String key, 
        final String labelKey,
        final String totalLabelKey,
        final BigDecimal[] amounts, 
        final BigDecimal lot, 
        final BigDecimal amountStepSize,
        final String formatPattern,
        final String shortFormatPattern,
        final String description) {
        // The first argument joins the simple class name with the preference key, e.g.
        // "ForexUnits" + "preferences.instruments.amount.fx.lots". Every forex scale passes the
        // same fixed 1000 and 10000000, whatever its lot.
        super(ForexUnits.class.getSimpleName() + key, key, labelKey, totalLabelKey, 
            BigDecimal.valueOf(1000L), BigDecimal.valueOf(10000000L), 
            amounts, lot, amountStepSize, 
            formatPattern, shortFormatPattern, description);
    }

    @Override
    public BigDecimal getMinAmountLimit() {
        // Starts from the platform default minimum and switches to the contest minimum when the
        // context is a contest.
        BigDecimal result = Instrumentarium.DEFAULT_MIN_TRADE_AMOUNT;
        if (GreedContext.isContest()) {
            result = Instrumentarium.MIN_CONTEST_TRADE_AMOUNT;
        }
        // Converts the minimum into this scale: a trade amount of 1000 divided by the LOTS lot of
        // 100000 gives 0.01, and divided by the MILLIONS lot gives 0.001. BigDecimal.divide
        // without a MathContext throws ArithmeticException when the quotient has no exact decimal
        // form. Each lot defined here is a power of ten, so these quotients are exact.
        return result.divide(lot);
    }
    
    @Override
    public String getDescription(final String amount) {
        // Parses with this scale's own pattern, taken from getFormat().
        return getDescription(amount, getFormat());
    }    
    
    @Override
    public String getDescription(final String amount, final DecimalFormat format) {
        // The starting text comes from the one-argument base method, so the passed format only
        // affects the LOTS parse below.
        String description = super.getDescription(amount);
        // The identity check matches only the shared LOTS instance. Other scales, and a null or
        // empty amount, keep the base text.
        if (this == LOTS && !ObjectUtils.isNullOrEmpty(amount)) {
            try {
                final Number amt = format.parse(amount);
                final double amtValue = amt.doubleValue();
                // Compares the parsed value exactly: "1" or "-1.0" select the singular key, while
                // "1.5" or "0" select the plural one. An amount that cannot be parsed leaves the
                // base description unchanged.
                if (amtValue == 1 || amtValue == -1) {
                    description = LocalizationManager.getText("amount.fx.description.lot");
                } else {
                    description = LocalizationManager.getText("amount.fx.description.lots");
                }
            } catch (ParseException e) {}
        }
        return description;
    }
}
