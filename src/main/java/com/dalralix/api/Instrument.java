package com.dalralix.api;

import com.dalralix.api.instrument.IFinancialInstrument;
import com.dalralix.api.instrument.InstrumentGroup;
import com.dalralix.api.instrument.Instrumentarium;

import java.math.BigDecimal;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The instruments the platform trades. The name is "PRIMARY/SECONDARY" (e.g. "EUR/USD"); prices are
 * in the secondary currency per unit of the primary one.
 */
public enum Instrument implements IFinancialInstrument {
    EURUSD("EUR", "USD", 0.0001, InstrumentGroup.FOREX, "Euro vs US Dollar"),
    GBPUSD("GBP", "USD", 0.0001, InstrumentGroup.FOREX, "British Pound vs US Dollar"),
    USDJPY("USD", "JPY", 0.01, InstrumentGroup.FOREX, "US Dollar vs Japanese Yen"),
    USDCHF("USD", "CHF", 0.0001, InstrumentGroup.FOREX, "US Dollar vs Swiss Franc"),
    AUDUSD("AUD", "USD", 0.0001, InstrumentGroup.FOREX, "Australian Dollar vs US Dollar"),
    USDCAD("USD", "CAD", 0.0001, InstrumentGroup.FOREX, "US Dollar vs Canadian Dollar"),
    NZDUSD("NZD", "USD", 0.0001, InstrumentGroup.FOREX, "New Zealand Dollar vs US Dollar"),
    EURGBP("EUR", "GBP", 0.0001, InstrumentGroup.FOREX, "Euro vs British Pound"),
    EURJPY("EUR", "JPY", 0.01, InstrumentGroup.FOREX, "Euro vs Japanese Yen"),
    EURCHF("EUR", "CHF", 0.0001, InstrumentGroup.FOREX, "Euro vs Swiss Franc"),
    GBPJPY("GBP", "JPY", 0.01, InstrumentGroup.FOREX, "British Pound vs Japanese Yen"),
    USDTRY("USD", "TRY", 0.0001, InstrumentGroup.FOREX, "US Dollar vs Turkish Lira", true),
    USDZAR("USD", "ZAR", 0.0001, InstrumentGroup.FOREX, "US Dollar vs South African Rand", true),
    XAUUSD("XAU", "USD", 0.01, InstrumentGroup.METALS, "Gold vs US Dollar"),
    XAGUSD("XAG", "USD", 0.001, InstrumentGroup.METALS, "Silver vs US Dollar"),
    BTCUSD("BTC", "USD", 1, InstrumentGroup.CRYPTO, "Bitcoin vs US Dollar"),
    ETHUSD("ETH", "USD", 0.1, InstrumentGroup.CRYPTO, "Ether vs US Dollar"),
    AAPLUSUSD("AAPL.US", "USD", 0.01, InstrumentGroup.CFD_STOCKS, "Apple Inc.", false, false, "US"),
    SAPDEEUR("SAP.DE", "EUR", 0.01, InstrumentGroup.CFD_STOCKS, "SAP SE", false, true, "DE");

    private static final String PAIRS_SEPARATOR = "/";

    private final JFCurrency primary;
    private final JFCurrency secondary;
    private final double pipValue;
    private final int pipScale;
    private final InstrumentGroup group;
    private final String description;
    private final boolean exotic;
    private final boolean reducedExp;
    private final String country;
    private volatile boolean tradable = true;

    Instrument(String primary, String secondary, double pipValue, InstrumentGroup group, String description) {
        this(primary, secondary, pipValue, group, description, false);
    }

    Instrument(String primary, String secondary, double pipValue, InstrumentGroup group, String description,
            boolean exotic) {
        this(primary, secondary, pipValue, group, description, exotic, exotic || group == InstrumentGroup.CRYPTO, null);
    }

    Instrument(String primary, String secondary, double pipValue, InstrumentGroup group, String description,
            boolean exotic, boolean reducedExp, String country) {
        this.primary = JFCurrency.getInstance(primary);
        this.secondary = JFCurrency.getInstance(secondary);
        this.pipValue = pipValue;
        this.pipScale = Math.max(0, BigDecimal.valueOf(pipValue).stripTrailingZeros().scale());
        this.group = group;
        this.description = description;
        this.exotic = exotic;
        this.reducedExp = reducedExp;
        this.country = country;
    }

    /** The separator between the two currencies of a name: "/". */
    public static String getPairsSeparator() {
        return PAIRS_SEPARATOR;
    }

    /**
     * The instrument of a name in "EUR/USD" form (the constant name "EURUSD" is accepted too);
     * null for null or an unknown name.
     */
    public static Instrument fromString(String name) {
        if (name == null) {
            return null;
        }
        String trimmed = name.trim();
        for (Instrument instrument : values()) {
            if (instrument.getName().equalsIgnoreCase(trimmed) || instrument.name().equalsIgnoreCase(trimmed)) {
                return instrument;
            }
        }
        return null;
    }

    /** The names ("EUR/USD" form) of a set of instruments, in its iteration order. */
    public static Set<String> toStringSet(Set<Instrument> instruments) {
        Set<String> names = new LinkedHashSet<>();
        for (Instrument instrument : instruments) {
            names.add(instrument.getName());
        }
        return names;
    }

    @Override
    public String getName() {
        return primary.getCurrencyCode() + PAIRS_SEPARATOR + secondary.getCurrencyCode();
    }

    @Override
    public String getDescription() {
        return description;
    }

    @Override
    public InstrumentGroup getGroup() {
        return group;
    }

    @Override
    public String getCountry() {
        return country;
    }

    @Override
    public JFCurrency getPrimaryJFCurrency() {
        return primary;
    }

    public JFCurrency getSecondaryJFCurrency() {
        return secondary;
    }

    /** Price change of one pip, e.g. 0.0001 for EUR/USD, 0.01 for USD/JPY. */
    public double getPipValue() {
        return pipValue;
    }

    /** Decimal places of one pip (4 for EUR/USD). */
    public int getPipScale() {
        return pipScale;
    }

    /** Decimal places of a price, one more than the pip scale. */
    public int getTickScale() {
        return pipScale + 1;
    }

    /** Units of the primary currency in one contract of the amount. */
    public double getAmountPerContract() {
        return 1;
    }

    public double getMinTradeAmount() {
        switch (group) {
            case METALS:
                return this == XAGUSD ? Instrumentarium.MIN_SILVER_TRADE_AMOUNT.doubleValue()
                        : Instrumentarium.MIN_GOLD_TRADE_AMOUNT.doubleValue();
            case CRYPTO:
                return Instrumentarium.MIN_CRYPTO_TRADE_AMOUNT.doubleValue();
            case FOREX:
                return Instrumentarium.DEFAULT_MIN_TRADE_AMOUNT.doubleValue();
            default:
                return Instrumentarium.MIN_CFD_TRADE_AMOUNT.doubleValue();
        }
    }

    public double getMaxTradeAmount() {
        switch (group) {
            case METALS:
                return Instrumentarium.MAX_METAL_TRADE_AMOUNT.doubleValue();
            case CRYPTO:
                return Instrumentarium.MAX_CRYPTO_TRADE_AMOUNT.doubleValue();
            case FOREX:
                return Instrumentarium.MAX_FOREX_TRADE_AMOUNT.doubleValue();
            default:
                return Instrumentarium.MAX_CFD_TRADE_AMOUNT.doubleValue();
        }
    }

    /** Amounts are whole multiples of this; the minimum trade amount. */
    public double getTradeAmountIncrement() {
        return getMinTradeAmount();
    }

    /** Leverage the instrument allows: 100 for forex, 50 for metals, 10 for crypto. */
    public double getLeverageUse() {
        switch (group) {
            case FOREX:
                return exotic ? 20 : 100;
            case METALS:
                return 50;
            case CRYPTO:
                return 10;
            default:
                return 20;
        }
    }

    public boolean isExotic() {
        return exotic;
    }

    /** Whether trading it needs the maximum exposure disclaimer where the account's exposure is reduced. */
    public boolean isReducedExp() {
        return reducedExp;
    }

    /** Whether trading is allowed now; the server may block it for a while. */
    public boolean isTradable() {
        return tradable;
    }

    /** Set from the server's tradability updates. */
    public void setTradable(boolean tradable) {
        this.tradable = tradable;
    }

    @Override
    public String toString() {
        return getName();
    }
}
