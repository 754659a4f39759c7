/*
 * Converts profit and loss between currencies by way of the account currency at the engine's
 * latest prices, and formats decimals and amounts for display.
 */
package com.dalralix.api.impl.connect.strategy;

import com.dalralix.api.ICurrency;
import com.dalralix.api.IUtils;
import com.dalralix.api.Instrument;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Conversions and formats for runnables, at the prices their engine has seen.
 */
public class EngineUtils implements IUtils {

    private final TradingEngine engine;

    public EngineUtils(TradingEngine engine) {
        this.engine = engine;
    }

    /** Converts through the account's currency at the engine's last prices. */
    @Override
    public BigDecimal convertProfitLoss(BigDecimal amount, ICurrency sourceCurrency, ICurrency targetCurrency, int scale) {
        if (amount == null) {
            return null;
        }
        double value = amount.doubleValue();
        // A matching currency code skips conversion, so only rounding applies.
        if (!sourceCurrency.getCurrencyCode().equals(targetCurrency.getCurrencyCode())) {
            // The source value goes into account currency and is divided by one target unit's
            // worth there: 100 worth 110 in the account, with a target unit worth 1.25, gives 88.
            double inAccount = engine.convertAtPrice(value, sourceCurrency);
            double oneTarget = engine.convertAtPrice(1, targetCurrency);
            // A missing price for either currency yields null rather than a division.
            if (Double.isNaN(inAccount) || Double.isNaN(oneTarget) || oneTarget == 0) {
                return null;
            }
            value = inAccount / oneTarget;
        }
        // HALF_UP at the requested scale, so 88.005 at scale 2 becomes 88.01.
        return BigDecimal.valueOf(value).setScale(scale, RoundingMode.HALF_UP);
    }

    @Override
    public DecimalFormat getLocalizedDecimalFormat() {
        return new DecimalFormat("#,##0.00###", DecimalFormatSymbols.getInstance(Locale.getDefault()));
    }

    /** The amount in millions as a plain number (e.g. 0.01 → "0.01"). */
    @Override
    public String getFormattedAmount(BigDecimal amount, Instrument instrument) {
        // Null gives an empty string, and 1.500 becomes "1.5".
        return amount == null ? "" : amount.stripTrailingZeros().toPlainString();
    }
}
