/*
 * Checks that a chart theme chosen through the charts controller is written to the appearance
 * settings storage and comes back as current. An in-memory storage records the saved name.
 * Resetting the theme manager to its default and then attaching the storage to the controller
 * again must make the saved theme current once more.
 */
package com.dalralix.charts.persistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.dalralix.api.chart.IChartTheme.Predefined;
import com.dalralix.charts.main.DDSChartsControllerImpl;
import com.dalralix.service.IAppearanceThemeManager.ZoomMode;
import com.dalralix.service.IAppearanceThemesSettingsStorage;

import org.junit.Test;

/**
 * The chart theme the user picks is saved in the appearance settings and is current again on the
 * next start.
 */
public class ChartThemeSettingsTest {

    /** Appearance settings kept in memory, as the platform keeps them in its preferences. */
    private static final class MemorySettings implements IAppearanceThemesSettingsStorage {
        /**
         * Holds the last name passed to saveLastUsedChartTheme; it is null until one is saved, and
         * loadLastUsedChartTheme returns it unchanged.
         */
        String chartTheme;

        @Override
        public String loadAppearanceThemeNameOrPath() {
            return null;
        }

        @Override
        public void putAppearanceThemeNameOrPath(String data) {
        }

        @Override
        public ZoomMode loadZoomMode() {
            return ZoomMode.STANDARD;
        }

        @Override
        public void putZoomMode(ZoomMode zoomMode) {
        }

        @Override
        public void saveLastUsedChartTheme(String themeName) {
            chartTheme = themeName;
        }

        @Override
        public String loadLastUsedChartTheme() {
            return chartTheme;
        }
    }

    @Test
    public void chosenThemeIsSavedAndRestored() {
        MemorySettings settings = new MemorySettings();
        IChartThemeManager themes = ChartThemeManager.getInstance();
        // A copy of a predefined theme is renamed and registered, so the test has a theme whose
        // name differs from every predefined one.
        ChartTheme mine = (ChartTheme) themes.getTheme(Predefined.DARK_BLUE_DEFAULT).clone();
        mine.setName("My dark theme");
        themes.add(mine);

        DDSChartsControllerImpl controller = DDSChartsControllerImpl.getInstance();
        // The storage must be attached before applyTheme, because the test reads the saved name
        // from this storage.
        controller.setThemesSettingsStorage(settings);
        controller.applyTheme("My dark theme");
        assertEquals("My dark theme", settings.chartTheme);

        // Resetting first proves the next assertion comes from the stored name and not from the
        // theme still being current.
        themes.setDefaultTheme();
        assertNotEquals("My dark theme", themes.getTheme().getName());
        controller.setThemesSettingsStorage(settings);
        assertEquals("My dark theme", themes.getTheme().getName());
        // ChartThemeManager is a shared singleton, so the added theme is removed to keep it out of
        // later tests; this line is skipped if an assertion above fails.
        themes.remove("My dark theme");
    }
}
