package com.dalralix.api.instrument;

import java.math.BigDecimal;

/**
 * Trade amount limits per kind of instrument, in units of the instrument's primary currency
 * (ounces for metals, contracts for CFDs, coins for crypto).
 */
public final class Instrumentarium {

    public static final BigDecimal DEFAULT_MIN_TRADE_AMOUNT = BigDecimal.valueOf(1000L);
    public static final BigDecimal MIN_CONTEST_TRADE_AMOUNT = BigDecimal.valueOf(1000L);
    public static final BigDecimal MAX_FOREX_TRADE_AMOUNT = BigDecimal.valueOf(50_000_000L);
    public static final BigDecimal MAX_CONTEST_TRADE_AMOUNT = BigDecimal.valueOf(5_000_000L);
    public static final BigDecimal MIN_GOLD_TRADE_AMOUNT = BigDecimal.ONE;
    public static final BigDecimal MIN_SILVER_TRADE_AMOUNT = BigDecimal.valueOf(50L);
    public static final BigDecimal MAX_METAL_TRADE_AMOUNT = BigDecimal.valueOf(1_000_000L);
    public static final BigDecimal MIN_CFD_TRADE_AMOUNT = new BigDecimal("0.1");
    public static final BigDecimal MAX_CFD_TRADE_AMOUNT = BigDecimal.valueOf(100_000L);
    public static final BigDecimal MIN_CRYPTO_TRADE_AMOUNT = new BigDecimal("0.001");
    public static final BigDecimal MAX_CRYPTO_TRADE_AMOUNT = BigDecimal.valueOf(1000L);

    private Instrumentarium() {
    }
}
