package com.dalralix.charts.dialogs.indicators;

import com.dalralix.api.indicators.IndicatorHolder;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.chartbuilder.IDataManagerAndIndicatorsContainer;
import com.dalralix.charts.math.indicators.IndicatorsProvider;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

/**
 * The dialogs of the chart's indicators: choosing indicators to add, and editing an indicator's
 * inputs and optional inputs.
 */
public final class IndicatorDialogs {

    private IndicatorDialogs() {
    }

    /**
     * Lets the user choose among the indicators enabled on charts; new wrappers of those chosen
     * (empty when cancelled).
     */
    public static List<IndicatorWrapper> chooseIndicators(Component owner, int chartId) {
        IndicatorsProvider provider = IndicatorsProvider.getInstance();
        List<String> names = new ArrayList<>();
        for (String name : provider.getAllNames()) {
            if (provider.isEnabledOnCharts(name)) {
                names.add(name);
            }
        }
        JList<String> list = new JList<>(names.toArray(new String[0]));
        list.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        list.setVisibleRowCount(15);
        int result = JOptionPane.showConfirmDialog(owner, new JScrollPane(list),
                LocalizationManager.getText("label.add.indicator"), JOptionPane.OK_CANCEL_OPTION,
                JOptionPane.PLAIN_MESSAGE);
        List<IndicatorWrapper> chosen = new ArrayList<>();
        if (result == JOptionPane.OK_OPTION) {
            for (String name : list.getSelectedValuesList()) {
                IndicatorWrapper wrapper = newWrapper(name, chartId);
                if (wrapper != null) {
                    chosen.add(wrapper);
                }
            }
        }
        return chosen;
    }

    /**
     * Lets the user edit the indicator's inputs and optional inputs; on cancel the settings from
     * before are put back. Whether they were changed.
     *
     * @param ticks whether the chart shows ticks
     */
    public static boolean editIndicator(Component owner, IDataManagerAndIndicatorsContainer indicatorsContainer,
            IndicatorWrapper indicator, boolean ticks) {
        if (indicator.getIndicator() == null) {
            return false;
        }
        IndicatorWrapper before = indicator.clone();
        IndicatorParametersPanel panel = new IndicatorParametersPanel(indicatorsContainer,
                (source, type) -> ((IndicatorParametersPanel) source).indicatorChanged(), ticks);
        panel.setIndicator(indicator);
        panel.setPreferredSize(new Dimension(420, 320));
        int result = JOptionPane.showConfirmDialog(owner, panel, indicator.getNameWithParams(),
                JOptionPane.OK_CANCEL_OPTION, JOptionPane.PLAIN_MESSAGE);
        if (result != JOptionPane.OK_OPTION) {
            indicator.copySettingsFrom(before);
            return false;
        }
        return true;
    }

    private static IndicatorWrapper newWrapper(String name, int chartId) {
        IndicatorHolder holder = IndicatorsProvider.getInstance().getIndicatorHolder(name);
        return holder == null ? null : new IndicatorWrapper(holder, chartId);
    }
}
