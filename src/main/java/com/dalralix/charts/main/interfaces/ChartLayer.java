/*
 * Lists chart layers with a default visibility, a localization key and an optional hotkey name,
 * and maps those keys or names back to a constant by linear search.
 */
package com.dalralix.charts.main.interfaces;

public enum ChartLayer {
    CANDLES(true, "layer.historical.prices", "hotkey.chart.prices"),
    /**
     * A null hotkey name means the layer has no hotkey; fromHotkeyName never matches it.
     */
    CURRENT_BEST_PRICE(true, "layer.current.best.price", null),
    OPPOSITE_BEST_PRICE(false, "layer.opposite.best.price", null),
    HIGH_LOW_PRICE_LABELS(false, "layer.high.low.price.labels", "hotkey.high.low.price.labels"),
    GRID(true, "layer.grid", "hotkey.grid"),
    PERIOD_SEPARATORS(false, "layer.period.separators", "hotkey.period.separators"),
    DRAWINGS(true, "layer.drawings", "hotkey.drawings"),
    INDICATORS(true, "layer.indicators", "hotkey.indicators"),
    ALERTS(true, "layer.alerts", "hotkey.alerts"),
    TOOLTIPS(true, "layer.tooltips", "hotkey.tooltips"),
    PENDING_ORDERS(true, "layer.pending.orders", "hotkey.pending.orders"),
    OPEN_POSITIONS(true, "layer.open.positions", "hotkey.open.positions"),
    HISTORICAL_ORDERS(true, "layer.historical.orders", "hotkey.historical.orders"),
    ORDERS_PREVIEW(true, "layer.orders.preview", "hotkey.orders.preview");

    /**
     * Not final and changed through setVisibleByDefault, so a change is seen by every user of the
     * enum constant for as long as it stays loaded.
     */
    private boolean visibleByDefault;
    private final String localizationKey;
    private final String hotkeyName;

    ChartLayer(boolean visibleByDefault, String localizationKey, String hotkeyName) {
        this.visibleByDefault = visibleByDefault;
        this.localizationKey = localizationKey;
        this.hotkeyName = hotkeyName;
    }

    public void setVisibleByDefault(boolean visibleByDefault) {
        this.visibleByDefault = visibleByDefault;
    }

    public boolean isVisibleByDefault() {
        return visibleByDefault;
    }

    public String getLocalizationKey() {
        return localizationKey;
    }

    public String getHotkeyName() {
        return hotkeyName;
    }

    /**
     * Returns null when no key matches; a null key throws NullPointerException because equals is
     * called on it.
     */
    public static ChartLayer fromLocalizationKey(String key) {
        for (ChartLayer value : values()) {
            if (key.equals(value.getLocalizationKey())) {
                return value;
            }
        }
        return null;
    }

    /**
     * Calls equals on the argument, so a null name throws rather than matching CURRENT_BEST_PRICE
     * or OPPOSITE_BEST_PRICE, whose hotkey names are null.
     */
    public static ChartLayer fromHotkeyName(String name) {
        for (ChartLayer value : values()) {
            if (name.equals(value.getHotkeyName())) {
                return value;
            }
        }
        return null;
    }
}
