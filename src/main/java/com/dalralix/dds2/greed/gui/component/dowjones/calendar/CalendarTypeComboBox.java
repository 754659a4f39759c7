/*
 * Lets the user pick a calendar news type and writes the choice back into a CalendarFilter. The
 * constructor adds every CalendarType as an item and selects the one matching the filter's current
 * type through refresh. It then sets an action so each later selection calls update, which stores
 * the chosen type in the filter. refresh can be called again to bind the box to another filter,
 * and it applies the new selection later on the Swing event thread.
 */
package com.dalralix.dds2.greed.gui.component.dowjones.calendar;

import com.dalralix.api.CalendarFilter;
import com.dalralix.api.INewsFilter;
import com.dalralix.dds2.greed.util.LoggerUtils;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CalendarTypeComboBox extends CommonComboBox<CalendarTypeComboBox.CalendarType> {

    private static final Logger LOGGER = LoggerFactory.getLogger(CalendarTypeComboBox.class);
    /**
     * Filter that update writes into; refresh replaces it.
     */
    private CalendarFilter calendarFilter;

    public CalendarTypeComboBox(CalendarFilter calendarFilter) {
        for (CalendarType type : CalendarType.values()) {
            addItem(type);
        }
        // A null filter is only logged here; refresh is still called with it.
        if (calendarFilter == null) {
            String callStack = LoggerUtils.getStackTraceEx("JFOREX-8308: 1.The calendarFilter is null");
            LOGGER.error(callStack);
        }
        refresh(calendarFilter);
        // Set after refresh, so selections from then on are written to the filter.
        setAction(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                update();
            }
        });
    }

    public void refresh(CalendarFilter calendarFilter) {
        if (calendarFilter == null) {
            String callStack = LoggerUtils.getStackTraceEx("JFOREX-8308: 2.The calendarFilter is null");
            LOGGER.error(callStack);
        }
        this.calendarFilter = calendarFilter;
        // Lookup uses null-aware equality, so a filter with a null type selects ALL.
        final CalendarType calendarType = CalendarType.getByType(calendarFilter.getType());
        // The selection is queued with invokeLater to run on the Swing event thread, so it is not
        // visible when refresh returns.
        SwingUtilities.invokeLater(() -> setSelectedItem(calendarType));
    }

    private void update() {
        CalendarType calendarType = (CalendarType) getSelectedItem();
        if (calendarType != null) {
            INewsFilter.Type type = calendarType.getType();
            // Choosing ALL writes a null type into the filter.
            calendarFilter.setType(type);
        }
    }

    /**
     * Each entry pairs a filter type with a localization key; ALL carries a null type.
     */
    enum CalendarType implements ILocalizable {
        ALL(null, "combo.all"),
        ICC(INewsFilter.Type.ICC, "calendar.filter.type.icc"),
        IEP(INewsFilter.Type.IEP, "calendar.filter.type.iep"),
        IDC(INewsFilter.Type.IDC, "calendar.filter.type.idc");

        private final INewsFilter.Type type;
        private final String key;
        /**
         * Set by localize and returned by toString as the item's label; stays null until localize
         * runs.
         */
        private String name;

        CalendarType(INewsFilter.Type type, String key) {
            this.type = type;
            this.key = key;
            // Registers each constant with LocalizationManager so localize can be called on it.
            LocalizationManager.addLocalizable(this);
        }

        @Override
        public void localize() {
            name = LocalizationManager.getText(key);
        }

        public String getName() {
            return name;
        }

        public INewsFilter.Type getType() {
            return type;
        }

        @Override
        public String toString() {
            return name;
        }

        /**
         * Linear search over the entries; returns null when no entry's type equals the argument.
         */
        public static CalendarType getByType(INewsFilter.Type type) {
            for (CalendarType calendarType : CalendarType.values()) {
                if (ObjectUtils.isEqual(calendarType.type, type)) {
                    return calendarType;
                }
            }
            return null;
        }
    }
}
