package com.dalralix.service;

/**
 * Persists the platform appearance: the theme name (or the path of a custom theme file), the zoom
 * mode and the last chart theme the user picked.
 */
public interface IAppearanceThemesSettingsStorage {

    String loadAppearanceThemeNameOrPath();

    void putAppearanceThemeNameOrPath(String data);

    IAppearanceThemeManager.ZoomMode loadZoomMode();

    void putZoomMode(IAppearanceThemeManager.ZoomMode zoomMode);

    void saveLastUsedChartTheme(String themeName);

    String loadLastUsedChartTheme();
}
