package com.dalralix.dds2.greed.gui.component.settings.period.panel;

import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.utils.ChartsLocalizator;

import java.awt.Component;
import java.awt.Font;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renders the periods of the period tab by their localized name; periods used by an open chart are
 * shown bold. Which periods are in use is asked of the supplier the chart side sets.
 */
public class CustomPeriodsRenderer extends DefaultListCellRenderer {

    private static final long serialVersionUID = 1L;

    private static volatile Supplier<List<JForexPeriod>> inUsePeriodsSupplier = Collections::emptyList;

    /** Sets where the periods of the open charts come from. */
    public static void setInUsePeriodsSupplier(Supplier<List<JForexPeriod>> supplier) {
        inUsePeriodsSupplier = supplier == null ? Collections::emptyList : supplier;
    }

    /** The periods the open charts show (a copy, never null). */
    public static List<JForexPeriod> getInUsePeriods() {
        List<JForexPeriod> periods = inUsePeriodsSupplier.get();
        return periods == null ? new ArrayList<>() : new ArrayList<>(periods);
    }

    @Override
    public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
        Object text = value instanceof JForexPeriod ? ChartsLocalizator.localize((JForexPeriod) value) : value;
        Component component = super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
        if (value != null && getInUsePeriods().contains(value)) {
            component.setFont(component.getFont().deriveFont(Font.BOLD));
        }
        return component;
    }
}
