package com.dalralix.api.feed;

/**
 * Prices point-and-figure columns are computed from in time sessions: close prices only, or
 * highs and lows.
 */
public enum CalculationMethod {
    CLOSE, HIGH_LOW
}
