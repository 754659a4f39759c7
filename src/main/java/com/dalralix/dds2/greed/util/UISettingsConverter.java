/*
 * Converts zoom and theme settings between the login-dialog values and the appearance manager's
 * enums, in both directions. Each converter starts from a fallback value, switches on its input,
 * and catches any exception, so it always returns a value. A null input makes the switch throw;
 * the exception is logged and the fallback is returned. Dark-blue themes are mapped only when a
 * compatibility check passes.
 */
package com.dalralix.dds2.greed.util;

import com.dalralix.login.controller.PlatformThemeValue;
import com.dalralix.login.controller.PlatformZoomValue;
import com.dalralix.service.IAppearanceThemeManager;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UISettingsConverter {
    private static Logger LOGGER = LoggerFactory.getLogger(UISettingsConverter.class);

    /**
     * Example: x125 gives LARGE_125; any value not listed falls back to STANDARD with an error
     * log.
     */
    public static IAppearanceThemeManager.ZoomMode convert(PlatformZoomValue platformZoomValue) {
        IAppearanceThemeManager.ZoomMode zoomMode = IAppearanceThemeManager.ZoomMode.STANDARD;
        try {
            switch (platformZoomValue) {
                case x100:
                    zoomMode = IAppearanceThemeManager.ZoomMode.STANDARD;
                    break;
                case x110:
                    zoomMode = IAppearanceThemeManager.ZoomMode.LARGE_110;
                    break;
                case x125:
                    zoomMode = IAppearanceThemeManager.ZoomMode.LARGE_125;
                    break;
                case x150:
                    zoomMode = IAppearanceThemeManager.ZoomMode.LARGE_150;
                    break;
                default:
                    zoomMode = IAppearanceThemeManager.ZoomMode.STANDARD;
                    LOGGER.error("The " + platformZoomValue + " cannot be converted to the ZoomMode");
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return zoomMode;
    }

    /**
     * Any mode not listed falls back to x100 and logs an error.
     */
    public static PlatformZoomValue convert(IAppearanceThemeManager.ZoomMode zoomMode) {
        PlatformZoomValue platformZoomValue = PlatformZoomValue.x100;
        try {
            switch (zoomMode) {
                case LARGE_110:
                    platformZoomValue = PlatformZoomValue.x110;
                    break;
                case LARGE_125:
                    platformZoomValue = PlatformZoomValue.x125;
                    break;
                case LARGE_150:
                    platformZoomValue = PlatformZoomValue.x150;
                    break;
                case STANDARD:
                    platformZoomValue = PlatformZoomValue.x100;
                    break;
                default:
                    platformZoomValue = PlatformZoomValue.x100;
                    LOGGER.error("The " + zoomMode + " cannot be converted to the PlatformZoomValue");
            }
        } catch (Exception e) {
            LOGGER.error(e.getMessage(), e);
        }
        return platformZoomValue;
    }

    /**
     * DARK_BLUE maps to DARK_BLUE_THEME only when the compatibility check passes. Otherwise it
     * keeps the starting DEFAULT_THEME, as does any theme not named in the switch.
     */
    public static PlatformThemeValue convert(IAppearanceThemeManager.AppearanceTheme appearanceTheme) {
        PlatformThemeValue platformThemeValue = PlatformThemeValue.DEFAULT_THEME;
        try {
            switch (appearanceTheme) {
                case LIGHT:
                    platformThemeValue = PlatformThemeValue.DEFAULT_THEME;
                    break;
                case DARK:
                    platformThemeValue = PlatformThemeValue.DARK_THEME;
                    break;
                default:
                    break;
            }
            // Checked after the switch so it can override that result. Throwable is caught, so
            // even an Error from the check leaves the value already chosen.
            if (CompatibilityUtil.isPlatformCompatibleWithLoginDialog("JFOREX_10302")) {
                if (appearanceTheme == IAppearanceThemeManager.AppearanceTheme.DARK_BLUE) {
                    platformThemeValue = PlatformThemeValue.DARK_BLUE_THEME;
                }
            }
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
        return platformThemeValue;
    }

    public static IAppearanceThemeManager.AppearanceTheme convert(PlatformThemeValue platformThemeValue) {
        // Unlike the other direction, the fallback here is DARK. So DARK_BLUE_THEME becomes DARK
        // when the compatibility check fails, and a null argument also returns DARK.
        IAppearanceThemeManager.AppearanceTheme appearanceTheme = IAppearanceThemeManager.AppearanceTheme.DARK;
        try {
            switch (platformThemeValue) {
                case DEFAULT_THEME:
                    appearanceTheme = IAppearanceThemeManager.AppearanceTheme.LIGHT;
                    break;
                case DARK_THEME:
                    appearanceTheme = IAppearanceThemeManager.AppearanceTheme.DARK;
                    break;
                default:
                    break;
            }

            if (CompatibilityUtil.isPlatformCompatibleWithLoginDialog("JFOREX_10302")) {
                if (platformThemeValue == PlatformThemeValue.DARK_BLUE_THEME) {
                    appearanceTheme = IAppearanceThemeManager.AppearanceTheme.DARK_BLUE;
                }
            }
        } catch (Throwable e) {
            LOGGER.error(e.getMessage(), e);
        }
        return appearanceTheme;
    }
}
