/*
 * Builds the period preferences tab as a tabbed pane with a single sub-tab: a PeriodPanel seeded
 * with eleven default periods, ticks plus ten time-period aggregations. Reset, verification, apply
 * and reset-to-defaults all hand off to that one PeriodPanel. Apply writes the panel's presented
 * periods into the client settings storage taken from GreedContext, and verification refuses an
 * empty list.
 */
package com.dalralix.dds2.greed.gui.component.settings.period;

import com.dalralix.api.DataType;
import com.dalralix.api.Period;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.component.settings.AbstractSettingsPanel;
import com.dalralix.dds2.greed.gui.component.settings.SettingsTabbedFrame;
import com.dalralix.dds2.greed.gui.component.settings.period.panel.PeriodPanel;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;
import com.dalralix.ui.components.tabbedpane.CommonTabbedPane;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The period tab of the preferences: sub-tabs keyed by their title's localization key; the
 * "custom.period.selection" sub-tab edits the list of periods the platform offers, written with
 * the storage's chart periods.
 */
public class PeriodSettingsPanel extends AbstractSettingsPanel {

    private static final long serialVersionUID = 1L;

    /**
     * Used twice: as the localization key of the sub-tab's title and as the key setSelectedSubTab
     * looks up in subTabKeys.
     */
    public static final String PERIOD_SELECTION_TAB = "custom.period.selection";

    /** Periods offered before the user changed the list. */
    private static final List<Period> DEFAULT_TIME_PERIODS = Arrays.asList(Period.ONE_MIN, Period.FIVE_MINS,
            Period.TEN_MINS, Period.FIFTEEN_MINS, Period.THIRTY_MINS, Period.ONE_HOUR, Period.FOUR_HOURS,
            Period.DAILY, Period.WEEKLY, Period.MONTHLY);

    /**
     * subTabKeys mirrors the tab order of subTabs, because addSubTab appends to both. A key's list
     * index is therefore its tab index.
     */
    private CommonTabbedPane subTabs;
    private List<String> subTabKeys;
    private PeriodPanel periodPanel;

    public PeriodSettingsPanel(SettingsTabbedFrame parent) {
        super(parent);
    }

    @Override
    protected void build() {
        setLayout(new BorderLayout());
        subTabs = new CommonTabbedPane();
        subTabKeys = new ArrayList<>();
        // Created in build, so resetFields, verifySettings, applySettings and resetToDefaults must
        // not run before build, since each of them dereferences periodPanel.
        periodPanel = new PeriodPanel(PERIOD_SELECTION_TAB, createDefaultPeriods(), parent, this);
        addSubTab(PERIOD_SELECTION_TAB, periodPanel);
        add(subTabs, BorderLayout.CENTER);
    }

    /**
     * Tabs should be added only through here; adding to subTabs directly would break the index
     * match that setSelectedSubTab relies on.
     */
    private void addSubTab(String key, java.awt.Component component) {
        subTabKeys.add(key);
        subTabs.addTab(LocalizationManager.getText(key), component);
    }

    /**
     * TICK comes first as tick data, then the ten defaults as time-period aggregations in list
     * order, from ONE_MIN to MONTHLY.
     */
    static List<JForexPeriod> createDefaultPeriods() {
        List<JForexPeriod> periods = new ArrayList<>();
        periods.add(new JForexPeriod(DataType.TICKS, Period.TICK));
        for (Period period : DEFAULT_TIME_PERIODS) {
            periods.add(new JForexPeriod(DataType.TIME_PERIOD_AGGREGATION, period));
        }
        return periods;
    }

    /** Selects the sub-tab with that title key; an unknown key leaves the selection. */
    public void setSelectedSubTab(String tabLocalizationKey) {
        int index = subTabKeys.indexOf(tabLocalizationKey);
        if (index >= 0) {
            subTabs.setSelectedIndex(index);
        }
    }

    @Override
    public void resetFields() {
        periodPanel.reset();
    }

    /** An empty period list would leave the charts without periods. */
    @Override
    public boolean verifySettings() {
        return !periodPanel.getPresentedPeriods().isEmpty();
    }

    @Override
    public void applySettings() {
        // The storage is looked up on each apply rather than held in a field.
        ClientSettingsStorage storage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        storage.saveChartPeriods(periodPanel.getPresentedPeriods());
    }

    @Override
    public void resetToDefaults() {
        periodPanel.resetToDefaults();
    }
}
