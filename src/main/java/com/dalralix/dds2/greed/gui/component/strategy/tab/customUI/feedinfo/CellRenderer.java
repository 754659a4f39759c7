package com.dalralix.dds2.greed.gui.component.strategy.tab.customUI.feedinfo;

import com.dalralix.api.Period;
import com.dalralix.api.Unit;
import com.dalralix.charts.utils.ChartsLocalizator;
import com.dalralix.ui.components.combobox.CommonComboboxCellRenderer;

import java.awt.Component;

import javax.swing.JList;

/**
 * Renders the values of the descriptor's combo boxes: periods by their localized name (the
 * "infinite" base period as "none"), units and other values by their text.
 */
class CellRenderer extends CommonComboboxCellRenderer<Object> {

    private static final long serialVersionUID = 1L;

    @Override
    public Component getListCellRendererComponent(JList<? extends Object> list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
        Object text = value;
        if (value instanceof Period) {
            Period period = (Period) value;
            text = period.getUnit() == Unit.Year && period.getNumOfUnits() == Integer.MAX_VALUE ? "-" : ChartsLocalizator.getLocalized(period);
        }
        return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
    }
}
