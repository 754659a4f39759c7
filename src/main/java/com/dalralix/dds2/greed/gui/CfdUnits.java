/*
 * Amount units for CFDs, counted in contracts with a lot of one, so every division by the lot in
 * the base class returns the raw figure. The single predefined instance, CONTRACTS, is the only
 * entry in VALUES, which AmountUnits.valueOf scans.
 */
package com.dalralix.dds2.greed.gui;

import com.dalralix.api.instrument.Instrumentarium;

import java.math.BigDecimal;

public final class CfdUnits extends AmountUnits {

    /**
     * This array is declared before CONTRACTS so it already exists when static initialisation runs
     * the constructor. Its first entry is the CFD minimum, followed by whole contract counts up to
     * 100.
     */
    private static final BigDecimal[] CONTRACTS_DEFAULT_AMOUNTS = new BigDecimal[]{Instrumentarium.MIN_CFD_TRADE_AMOUNT,
                                                                                   BigDecimal.valueOf(1L),
                                                                                   BigDecimal.valueOf(2L),
                                                                                   BigDecimal.valueOf(3L),
                                                                                   BigDecimal.valueOf(4L),
                                                                                   BigDecimal.valueOf(5L),
                                                                                   BigDecimal.valueOf(10L),
                                                                                   BigDecimal.valueOf(20L),
                                                                                   BigDecimal.valueOf(30L),
                                                                                   BigDecimal.valueOf(50L),
                                                                                   BigDecimal.valueOf(100L)};

    /**
     * The pattern ,###.# groups digits in threes and keeps at most one fraction digit, so 1234.56
     * shows as 1,234.6 where the locale uses comma grouping and dot decimals. The empty
     * description means extended amounts get no suffix.
     */
    public static final CfdUnits CONTRACTS = new CfdUnits("preferences.instruments.amount.contracts",
                                                          "label.amount.cfd.contracts",
                                                          "label.total.amount.contracts",
                                                          CONTRACTS_DEFAULT_AMOUNTS,
                                                          BigDecimal.ONE,
                                                          BigDecimal.ONE,
                                                          ",###.#",
                                                          ",###.#",
                                                          "");

    public static final CfdUnits[] VALUES = {CONTRACTS};

    public CfdUnits(String key, 
                    String labelKey, 
                    String totalLabelKey,
                    BigDecimal[] defaultAmounts, 
                    BigDecimal lot, 
                    BigDecimal amountStepSize, 
                    String formatPattern, 
                    String shortFormatPattern, 
                    String description) {
        // The name is the class simple name followed by the key. The default amount and default
        // maximum are fixed here rather than passed in: the default equals the CFD minimum, and
        // the maximum of 1000 is capped by getMaxAmountLimit.
        super(CfdUnits.class.getSimpleName() + key,
              key, 
              labelKey, 
              totalLabelKey,
              Instrumentarium.MIN_CFD_TRADE_AMOUNT, 
              BigDecimal.valueOf(1000L), 
              defaultAmounts, 
              lot, 
              amountStepSize, 
              formatPattern, 
              shortFormatPattern, 
              description);
    }

    @Override
    public BigDecimal getMinAmountLimit() {
        // Both limits come from the CFD constants, so contest mode does not change them.
        return Instrumentarium.MIN_CFD_TRADE_AMOUNT.divide(lot);
    }

    @Override
    public BigDecimal getMaxAmountLimit() {
        return Instrumentarium.MAX_CFD_TRADE_AMOUNT.divide(lot);
    }
}
