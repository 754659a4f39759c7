package com.dalralix.login.controller;

import com.dalralix.login.localization.LocalizationManager;

/**
 * Appearance themes offered in the login dialog's visual settings.
 */
public enum PlatformThemeValue {
    DEFAULT_THEME("menu.item.default"),
    DARK_THEME("menu.item.dark"),
    DARK_BLUE_THEME("menu.item.dark.blue");

    private final String textKey;

    PlatformThemeValue(String textKey) {
        this.textKey = textKey;
    }

    /** The combo box shows the theme name in the dialog language. */
    @Override
    public String toString() {
        return LocalizationManager.getText(textKey);
    }
}
