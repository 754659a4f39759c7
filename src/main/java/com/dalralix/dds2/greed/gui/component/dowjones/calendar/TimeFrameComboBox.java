/*
 * Lets the user choose a calendar look-ahead of one day or one week and keeps a CalendarFilter in
 * step with it. The constructor passes both CalendarTimeFrame entries to the superclass and
 * selects the entry matching the filter through refresh. It then sets an action that writes each
 * later selection back with setTimeFrame. Unlike the type box there is no entry for "all", and no
 * check for a null filter.
 */
package com.dalralix.dds2.greed.gui.component.dowjones.calendar;

import com.dalralix.api.CalendarFilter;
import com.dalralix.api.NewsFilter;
import com.dalralix.dds2.greed.util.ObjectUtils;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

class TimeFrameComboBox extends CommonComboBox<TimeFrameComboBox.CalendarTimeFrame> {

    private static final Logger LOGGER = LoggerFactory.getLogger(TimeFrameComboBox.class);

    /**
     * Filter that update writes into; refresh replaces it.
     */
    private CalendarFilter calendarFilter;

    public TimeFrameComboBox(CalendarFilter calendarFilter) {
        super(CalendarTimeFrame.values());
        refresh(calendarFilter);
        setAction(new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                update();
            }
        });
    }

    public void refresh(CalendarFilter calendarFilter) {
        this.calendarFilter = calendarFilter;
        // Any time frame other than DAY or WEEK maps to null, which leaves no entry selected.
        final CalendarTimeFrame calendarTimeFrame = CalendarTimeFrame.getByTimeFrame(calendarFilter.getTimeFrame());
        // Deferred to the Swing event thread, so the box shows the old entry until the queued task
        // runs.
        SwingUtilities.invokeLater(() -> setSelectedItem(calendarTimeFrame));
    }

    private void update() {
        // Class.cast returns null for a null argument, so an empty selection is skipped by the
        // check below.
        CalendarTimeFrame timeFrame = CalendarTimeFrame.class.cast(getSelectedItem());
        if (timeFrame != null) {
            calendarFilter.setTimeFrame(timeFrame.getTimeFrame());
        }
    }

	/**
	 * Entries map one to one onto CalendarFilter.TimeFrame values, each with a localization key.
	 */
	enum CalendarTimeFrame implements ILocalizable {

        DAY(CalendarFilter.TimeFrame.DAY, "calendar.filter.time.frame.day.ahead"),
        WEEK(CalendarFilter.TimeFrame.WEEK, "calendar.filter.time.frame.week.ahead");

        private final CalendarFilter.TimeFrame timeFrame;
        private final String key;
        private String name;

        CalendarTimeFrame(CalendarFilter.TimeFrame timeFrame, String key) {
            this.timeFrame = timeFrame;
            this.key = key;
            LocalizationManager.addLocalizable(this);
        }

        @Override
        public void localize() {
            name = LocalizationManager.getText(key);
        }

        public String getName() {
            return name;
        }

        public CalendarFilter.TimeFrame getTimeFrame() {
            return timeFrame;
        }

        @Override
        public String toString() {
            return name;
        }

		/**
		 * Accepts the wider NewsFilter.ITimeFrame type and compares it with each entry's frame by
		 * null-aware equality; returns null if none match.
		 */
		public static CalendarTimeFrame getByTimeFrame(NewsFilter.ITimeFrame timeFrame) {
			for (CalendarTimeFrame calendarTimeFrame : CalendarTimeFrame.values()) {
				if (ObjectUtils.isEqual(calendarTimeFrame.timeFrame, timeFrame)) {
					return calendarTimeFrame;
				}
			}
			return null;
		}
    }
}
