package com.dalralix.dds2.greed.gui.alerts;

/**
 * How the watched value (price or indicator output) is compared with the target (a fixed price or
 * another indicator output). The crossing conditions need the previous tick's values too.
 */
public enum Condition {
    LESS_THAN("price.alert.condition.less.than", "<"),
    GREATER_THAN("price.alert.condition.greater.than", ">"),
    CROSSING_DOWN("price.alert.condition.crossing.down", "\u2198"),
    CROSSING_UP("price.alert.condition.crossing.up", "\u2197"),
    CROSSING("price.alert.condition.crossing", "\u2195");

    private final String localizationKey;

    private final String sign;

    Condition(String localizationKey, String sign) {
        this.localizationKey = localizationKey;
        this.sign = sign;
    }

    public String getLocalizationKey() {
        return localizationKey;
    }

    /** Short sign used in an alert's one-line description. */
    public String getSign() {
        return sign;
    }
}
