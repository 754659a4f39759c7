package com.dalralix.api.system;

import java.io.Serializable;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Commission rates of the tester (USD per million traded), by deposit, equity and monthly
 * turnover bucket. Each map goes from the lower bound of a bucket, ascending, to its rate.
 */
public class Commissions implements Serializable {

    private static final long serialVersionUID = 1L;

    private static final double[] DEPOSIT_BOUNDS = {5_000, 10_000, 25_000, 50_000, 250_000, 500_000, 1_000_000, 5_000_000, 10_000_000};
    private static final double[] TURNOVER_BOUNDS = {5e6, 10e6, 25e6, 50e6, 250e6, 500e6, 1e9, 2e9, 4e9};
    private static final double[] RATES = {38, 33, 30, 28, 25, 20, 18, 16, 15};
    /** Extra rate per million when the deposit is not a guarantee deposit. */
    private static final double NO_GUARANTEE_SURCHARGE = 10;

    private final Map<Double, Double> depositLimits;
    private final Map<Double, Double> equityLimits;
    private final Map<Double, Double> turnoverLimits;

    public Commissions(boolean guaranteeDeposit) {
        this(buckets(DEPOSIT_BOUNDS, guaranteeDeposit), buckets(DEPOSIT_BOUNDS, guaranteeDeposit),
                buckets(TURNOVER_BOUNDS, guaranteeDeposit));
    }

    protected Commissions(Map<Double, Double> depositLimits, Map<Double, Double> equityLimits,
            Map<Double, Double> turnoverLimits) {
        this.depositLimits = Collections.unmodifiableMap(new LinkedHashMap<>(depositLimits));
        this.equityLimits = Collections.unmodifiableMap(new LinkedHashMap<>(equityLimits));
        this.turnoverLimits = Collections.unmodifiableMap(new LinkedHashMap<>(turnoverLimits));
    }

    private static Map<Double, Double> buckets(double[] bounds, boolean guaranteeDeposit) {
        Map<Double, Double> map = new LinkedHashMap<>();
        for (int i = 0; i < bounds.length; i++) {
            map.put(bounds[i], RATES[i] + (guaranteeDeposit ? 0 : NO_GUARANTEE_SURCHARGE));
        }
        return map;
    }

    public Map<Double, Double> getDepositLimits() {
        return depositLimits;
    }

    public Map<Double, Double> getEquityLimits() {
        return equityLimits;
    }

    public Map<Double, Double> getTurnoverLimits() {
        return turnoverLimits;
    }
}
