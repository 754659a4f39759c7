/*
 * A combo box listing every news time frame by its localized name; it selects the time frame of
 * the filter given through refresh and writes each later choice back into that filter. The filter
 * field is read when the event fires, so refresh also redirects where later choices go.
 */
package com.dalralix.dds2.greed.gui.component.dowjones.news;

import com.dalralix.api.NewsFilter;
import com.dalralix.ui.components.combobox.CommonComboBox;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;

/**
 * Choice of the news time frame (rolling windows, today, a given date); choosing one sets it on
 * the filter.
 */
public class TimeFrameComboBox extends CommonComboBox<TimeFrameComboBox.FxNewsTimeFrame> {

    private static final long serialVersionUID = 1L;

    private NewsFilter newsFilter;

    public TimeFrameComboBox(NewsFilter newsFilter) {
        super(FxNewsTimeFrame.values());
        refresh(newsFilter);
        // Added after refresh, so the selection made during construction is not written back;
        // Swing calls listeners in reverse order of adding, so listeners a panel adds later run
        // before this one.
        addActionListener(e -> {
            FxNewsTimeFrame selected = (FxNewsTimeFrame) getSelectedItem();
            if (selected != null && this.newsFilter != null) {
                this.newsFilter.setTimeFrame(selected.getTimeFrame());
            }
        });
    }

    /** Shows the filter's time frame; later choices go to this filter. */
    public void refresh(NewsFilter filter) {
        this.newsFilter = filter;
        FxNewsTimeFrame timeFrame = filter != null ? FxNewsTimeFrame.getByTimeFrame(filter.getTimeFrame()) : null;
        // A filter time frame with no entry leaves the current selection as it is, which is the
        // first entry for a new box.
        if (timeFrame != null) {
            setSelectedItem(timeFrame);
        }
    }

    /** The news time frames offered, each with its localized name. */
    public enum FxNewsTimeFrame implements ILocalizable {
        ONLINE(NewsFilter.TimeFrame.ONLINE, "fxnews.filter.time.frame.online"),
        LAST_10_MINUTES(NewsFilter.TimeFrame.LAST_10_MINUTES, "fxnews.filter.time.frame.last_10_minutes"),
        LAST_30_MINUTES(NewsFilter.TimeFrame.LAST_30_MINUTES, "fxnews.filter.time.frame.last_30_minutes"),
        LAST_HOUR(NewsFilter.TimeFrame.LAST_HOUR, "fxnews.filter.time.frame.last_hour"),
        TODAY(NewsFilter.TimeFrame.TODAY, "fxnews.filter.time.frame.today"),
        SPECIFIC_DATE(NewsFilter.TimeFrame.SPECIFIC_DATE, "fxnews.filter.time.frame.specific.date");

        private final NewsFilter.TimeFrame timeFrame;
        private final String key;
        private String name;

        FxNewsTimeFrame(NewsFilter.TimeFrame timeFrame, String key) {
            this.timeFrame = timeFrame;
            this.key = key;
            // Each constant registers itself when the enum is initialised, so localize refreshes
            // its name whenever the manager localizes its registered objects.
            LocalizationManager.addLocalizable(this);
        }

        @Override
        public void localize() {
            name = LocalizationManager.getText(key);
        }

        public NewsFilter.TimeFrame getTimeFrame() {
            return timeFrame;
        }

        /** The entry of a filter time frame, null when none matches. */
        public static FxNewsTimeFrame getByTimeFrame(NewsFilter.ITimeFrame timeFrame) {
            for (FxNewsTimeFrame value : values()) {
                // Identity match: only the enum constants listed above can be found; any other
                // ITimeFrame gives null.
                if (value.timeFrame == timeFrame) {
                    return value;
                }
            }
            return null;
        }

        @Override
        public String toString() {
            // Before localize has run, the text is looked up from the key on each call.
            return name != null ? name : LocalizationManager.getText(key);
        }
    }
}
