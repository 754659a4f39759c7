package com.dalralix.dds2.greed.gui;

import com.dalralix.api.Instrument;
import com.dalralix.api.instrument.InstrumentGroup;

/**
 * Families of instruments that share order defaults and amount units: currency pairs, gold,
 * silver, CFDs and crypto currencies. Offsets and slippage are in pips.
 */
public enum InstrumentsType {
    FX_CCY(ForexUnits.MILLIONS, 5, 10, 10, 10, 10),
    GOLD(GoldUnits.OUNCES, 50, 100, 100, 100, 100),
    SILVER(SilverUnits.OUNCES, 50, 100, 100, 100, 100),
    CFD(CfdUnits.CONTRACTS, 5, 10, 10, 10, 10),
    CRYPTO(CryptoUnits.COINS, 50, 100, 100, 100, 100);

    /** Orders are good for one unit of time by default; the unit is the first one offered. */
    private static final int DEFAULT_VALIDITY_TIME = 1;
    private static final int DEFAULT_VALIDITY_TIME_UNIT = 0;

    private final IAmountUnits defaultAmountUnits;
    private final double defaultSlippage;
    private final double defaultEntry;
    private final double defaultStopLoss;
    private final double defaultTakeProfit;
    private final double defaultTrailingStep;

    InstrumentsType(IAmountUnits defaultAmountUnits, double defaultSlippage, double defaultEntry, double defaultStopLoss,
            double defaultTakeProfit, double defaultTrailingStep) {
        this.defaultAmountUnits = defaultAmountUnits;
        this.defaultSlippage = defaultSlippage;
        this.defaultEntry = defaultEntry;
        this.defaultStopLoss = defaultStopLoss;
        this.defaultTakeProfit = defaultTakeProfit;
        this.defaultTrailingStep = defaultTrailingStep;
    }

    /**
     * The family of the instrument: XAU gold, XAG silver, then by its group; currency pairs for
     * null.
     */
    public static InstrumentsType getType(Instrument instrument) {
        if (instrument == null) {
            return FX_CCY;
        }
        if ("XAU".equals(instrument.getPrimaryJFCurrency().getCurrencyCode())) {
            return GOLD;
        }
        if ("XAG".equals(instrument.getPrimaryJFCurrency().getCurrencyCode())) {
            return SILVER;
        }
        InstrumentGroup group = instrument.getGroup();
        if (group == InstrumentGroup.CRYPTO) {
            return CRYPTO;
        }
        return group != null && group.isCfd() ? CFD : FX_CCY;
    }

    /**
     * The family of the instrument with that name (e.g. "EUR/USD").
     */
    public static InstrumentsType getType(String instrumentName) {
        return getType(instrumentName == null ? null : Instrument.fromString(instrumentName));
    }

    public boolean isCfd() {
        return this == CFD;
    }

    public IAmountUnits getDefaultAmountUnits() {
        return defaultAmountUnits;
    }

    public double getDefaultSlippage() {
        return defaultSlippage;
    }

    public double getDefaultEntry() {
        return defaultEntry;
    }

    public double getDefaultStopLoss() {
        return defaultStopLoss;
    }

    public double getDefaultTakeProfit() {
        return defaultTakeProfit;
    }

    public double getDefaultTrailingStep() {
        return defaultTrailingStep;
    }

    public int getDefaultValidityTime() {
        return DEFAULT_VALIDITY_TIME;
    }

    public int getDefaultValidityTimeUnit() {
        return DEFAULT_VALIDITY_TIME_UNIT;
    }
}
