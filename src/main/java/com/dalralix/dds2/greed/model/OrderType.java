package com.dalralix.dds2.greed.model;

import com.dalralix.ui.l10n.LocalizationManager;

/**
 * Kinds of closing orders attached to a position, with their localized names.
 */
public enum OrderType {
    STOP_LOSS("order.type.stop.loss"),
    TAKE_PROFIT("order.type.take.profit");

    private final String key;

    OrderType(String key) {
        this.key = key;
    }

    /** The name in the platform's current language. */
    @Override
    public String toString() {
        return LocalizationManager.getText(key);
    }

    public String toString(LocalizationManager.Language language) {
        return LocalizationManager.getTextForLang(language, key);
    }
}
