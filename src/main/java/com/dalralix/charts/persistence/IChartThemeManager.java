package com.dalralix.charts.persistence;

import com.dalralix.api.chart.IChartTheme;
import com.dalralix.api.chart.IChartTheme.Predefined;
import com.dalralix.service.IAppearanceThemesSettingsStorage;

import java.util.List;

/**
 * Keeps the chart themes and the current one; the current theme's name is saved in the settings
 * storage when one is set.
 */
public interface IChartThemeManager {

    void setSystemSettingsStorage(IAppearanceThemesSettingsStorage settingsStorage);

    void setDefaultThemeName(String defaultThemeName);

    void setDefaultTheme();

    /** Makes the theme saved as last used current. */
    void setLastUsedTheme();

    IChartTheme getTheme();

    IChartTheme getTheme(String themeName);

    IChartTheme getTheme(Predefined predefinedTheme);

    void setTheme(IChartTheme theme);

    /** Makes the named theme current and saves the choice. */
    void setTheme(String name);

    void add(IChartTheme theme);

    void modify(IChartTheme theme);

    void remove(String themeName);

    void restoreDefaultThemes();

    List<IChartTheme> getThemes();

    List<IChartTheme> getDefaultThemes();

    boolean isDefault(String themeName);

    boolean isExist(String themeName);

    void addChangeListener(IChartThemeChangeListener listener);

    void removeChangeListener(IChartThemeChangeListener listener);
}
