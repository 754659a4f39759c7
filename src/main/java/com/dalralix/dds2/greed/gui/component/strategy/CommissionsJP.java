package com.dalralix.dds2.greed.gui.component.strategy;

import com.dalralix.api.system.Commissions;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tester commissions of the Japanese white label: the same rates per million as elsewhere, with
 * deposit/equity and turnover buckets in yen (from 500 000 JPY and 500 million JPY).
 */
public class CommissionsJP extends Commissions {

    private static final long serialVersionUID = 1L;

    private static final double[] DEPOSIT_BOUNDS = {500_000, 1e6, 2.5e6, 5e6, 25e6, 50e6, 100e6, 500e6, 1e9};
    private static final double[] TURNOVER_BOUNDS = {500e6, 1e9, 2.5e9, 5e9, 25e9, 50e9, 100e9, 200e9, 400e9};
    private static final double[] RATES = {38, 33, 30, 28, 25, 20, 18, 16, 15};

    public CommissionsJP() {
        super(buckets(DEPOSIT_BOUNDS), buckets(DEPOSIT_BOUNDS), buckets(TURNOVER_BOUNDS));
    }

    private static Map<Double, Double> buckets(double[] bounds) {
        Map<Double, Double> map = new LinkedHashMap<>();
        for (int i = 0; i < bounds.length; i++) {
            map.put(bounds[i], RATES[i]);
        }
        return map;
    }
}
