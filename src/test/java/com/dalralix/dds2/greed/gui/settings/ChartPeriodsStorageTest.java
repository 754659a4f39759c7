/*
 * Checks that ClientSettingsStorageImpl writes chart periods and custom indicator entries into the
 * settings directory named by a system property, and reads them back. Each test points the
 * property at a fresh temporary folder, and tearDown clears it so later tests do not inherit that
 * folder.
 */
package com.dalralix.dds2.greed.gui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalralix.api.DataType;
import com.dalralix.api.Period;
import com.dalralix.api.PriceRange;
import com.dalralix.api.TickBarSize;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.persistence.CustomIndicatorBean;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Chart periods and workspace indicators kept as text in the settings tree and read back.
 */
public class ChartPeriodsStorageTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void tearDown() {
        System.clearProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY);
    }

    @Test
    public void savedPeriodsComeBackInOrderAndDefaultsWhenNoneSaved() throws Exception {
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, folder.newFolder("periods").getPath());
        ClientSettingsStorage storage = new ClientSettingsStorageImpl();
        // With nothing saved, the defaults start with the tick period and include one-hour bars.
        List<JForexPeriod> defaults = storage.restoreChartPeriods();
        assertEquals(new JForexPeriod(DataType.TICKS, Period.TICK), defaults.get(0));
        assertTrue(defaults.contains(new JForexPeriod(DataType.TIME_PERIOD_AGGREGATION, Period.ONE_HOUR)));

        List<JForexPeriod> periods = Arrays.asList(
                new JForexPeriod(DataType.TICK_BAR, Period.TICK, TickBarSize.valueOf(3)),
                new JForexPeriod(DataType.TIME_PERIOD_AGGREGATION, Period.createCustomPeriod(Period.ONE_MIN.getUnit(), 7)),
                new JForexPeriod(DataType.PRICE_RANGE_AGGREGATION, Period.TICK, PriceRange.valueOf(5), null));
        storage.saveChartPeriods(periods);
        // A second storage instance reads the same folder, so the check goes through the written
        // settings and not through the instance that saved them.
        assertEquals(periods, new ClientSettingsStorageImpl().restoreChartPeriods());
        // Saving a shorter list replaces the stored one rather than merging with it: only the
        // first period remains.
        storage.saveChartPeriods(periods.subList(0, 1));
        assertEquals(periods.subList(0, 1), storage.restoreChartPeriods());
    }

    @Test
    public void removedIndicatorIsNoLongerListed() throws Exception {
        System.setProperty(PreferenceUtils.SETTINGS_DIR_PROPERTY, folder.newFolder("indicators").getPath());
        ClientSettingsStorage storage = new ClientSettingsStorageImpl();
        // Indicator 12 has both file names; indicator 3 has no binary, which must read back as
        // null after 12 is removed.
        storage.save(new CustomIndicatorBean(12, "/a/Ind.java", "/a/Ind.jfx"));
        storage.save(new CustomIndicatorBean(3, "/a/Other.java", null));
        storage.removeCustomIndicatorBean(12);
        List<CustomIndicatorBean> beans = storage.getCustomIndicatorBeans();
        assertEquals(1, beans.size());
        assertEquals(3, beans.get(0).getId());
        assertEquals(null, beans.get(0).getBinaryFullFileName());
    }
}
