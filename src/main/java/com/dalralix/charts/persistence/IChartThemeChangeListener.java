package com.dalralix.charts.persistence;

import com.dalralix.api.chart.IChartTheme;

import java.util.List;

/**
 * Told when chart themes are added to, changed in or removed from the theme manager.
 */
public interface IChartThemeChangeListener {

    void chartThemeAdded(IChartTheme theme);

    void chartThemeModified(IChartTheme theme);

    void chartThemeDeleted(List<IChartTheme> themes);
}
