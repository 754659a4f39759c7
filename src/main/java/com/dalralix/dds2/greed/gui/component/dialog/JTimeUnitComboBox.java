package com.dalralix.dds2.greed.gui.component.dialog;

import com.dalralix.dds2.greed.gui.component.strategy.tester.TimeUnitType;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.components.combobox.CommonComboboxCellRenderer;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Component;

import javax.swing.JList;

/**
 * Combo box of the time units an order validity ("good for") is given in: minutes, hours, days.
 * The stored order validity unit is the index in this box, so the item order must not change.
 */
public class JTimeUnitComboBox extends CommonComboBox<TimeUnitType> {

    private static final long serialVersionUID = 1L;

    private static final TimeUnitType[] UNITS = {TimeUnitType.MINUTES, TimeUnitType.HOURS, TimeUnitType.DAYS};

    public JTimeUnitComboBox() {
        super(UNITS.clone());
        setRenderer(new CommonComboboxCellRenderer<Object>() {
            private static final long serialVersionUID = 1L;

            @Override
            public Component getListCellRendererComponent(JList<? extends Object> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
                Object text = value instanceof TimeUnitType ? LocalizationManager.getText(((TimeUnitType) value).getTimeKey()) : value;
                return super.getListCellRendererComponent(list, text, index, isSelected, cellHasFocus);
            }
        });
    }

    public TimeUnitType getSelectedTimeUnit() {
        return (TimeUnitType) getSelectedItem();
    }

    public void setSelectedTimeUnit(TimeUnitType timeUnit) {
        setSelectedItem(timeUnit);
    }

    /** The length in ms of the given count of the selected unit. */
    public long toMillis(long count) {
        TimeUnitType unit = getSelectedTimeUnit();
        return count * (unit == null ? UNITS[0].getTimeInterval() : unit.getTimeInterval());
    }
}
