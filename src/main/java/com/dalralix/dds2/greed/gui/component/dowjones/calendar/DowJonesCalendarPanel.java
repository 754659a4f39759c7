package com.dalralix.dds2.greed.gui.component.dowjones.calendar;

import com.dalralix.api.CalendarFilter;
import com.dalralix.api.ICalendarMessage;
import com.dalralix.api.INewsFilter;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.news.calendar.SubscribeCalendarActionEvent;
import com.dalralix.dds2.greed.actions.news.calendar.UnsubscribeCalendarActionEvent;
import com.dalralix.dds2.greed.gui.component.dowjones.DJNewsTable;
import com.dalralix.dds2.greed.gui.component.dowjones.DJNewsTableModelFilter;
import com.dalralix.ui.components.panel.CommonPanel;
import com.dalralix.ui.components.scrollbar.CommonScrollPane;
import com.dalralix.ui.l10n.components.JLocalizableLabel;

import java.awt.BorderLayout;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.SwingUtilities;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The economic calendar widget: event type and time frame on top, the events below. Changing the
 * type or time frame subscribes again; events arrive through {@link #insert(ICalendarMessage)} and
 * {@link #delete(String)}.
 */
public class DowJonesCalendarPanel extends CommonPanel {

    private static final long serialVersionUID = 1L;

    private static final Logger LOGGER = LoggerFactory.getLogger(DowJonesCalendarPanel.class);

    private final DJNewsTableModelFilter<CalendarColumn, ICalendarMessage> tableModel;

    private final CalendarTypeComboBox typeComboBox;

    private final TimeFrameComboBox timeFrameComboBox;

    private final JLocalizableLabel loadingLabel;

    private CalendarFilter filter = new CalendarFilter();

    /** The filter of the running subscription, null when not subscribed. */
    private CalendarFilter subscribedFilter;

    public DowJonesCalendarPanel() {
        setLayout(new BorderLayout());
        tableModel = new DJNewsTableModelFilter<CalendarColumn, ICalendarMessage>(CalendarColumn.class, ICalendarMessage.class);
        DJNewsTable<CalendarColumn, ICalendarMessage> table = new DJNewsTable<CalendarColumn, ICalendarMessage>(tableModel);

        typeComboBox = new CalendarTypeComboBox(filter);
        timeFrameComboBox = new TimeFrameComboBox(filter);
        // The combo boxes write the choice into the filter in their own listeners, which Swing calls
        // after this one, so the subscription is renewed afterwards.
        ActionListener resubscribeListener = e -> SwingUtilities.invokeLater(this::resubscribe);
        typeComboBox.addActionListener(resubscribeListener);
        timeFrameComboBox.addActionListener(resubscribeListener);
        loadingLabel = new JLocalizableLabel("menu.item.loading");
        loadingLabel.setVisible(false);

        CommonPanel filterPanel = new CommonPanel();
        filterPanel.setLayout(new BoxLayout(filterPanel, BoxLayout.LINE_AXIS));
        filterPanel.add(typeComboBox);
        filterPanel.add(Box.createHorizontalStrut(5));
        filterPanel.add(timeFrameComboBox);
        filterPanel.add(Box.createHorizontalStrut(10));
        filterPanel.add(loadingLabel);
        filterPanel.add(Box.createHorizontalGlue());

        add(filterPanel, BorderLayout.NORTH);
        add(new CommonScrollPane(table), BorderLayout.CENTER);
    }

    /**
     * Uses the given filter (a stored calendar filter, or its settings copied into a new one).
     */
    public void setFilter(INewsFilter newsFilter) {
        if (newsFilter instanceof CalendarFilter) {
            filter = (CalendarFilter) newsFilter;
        } else {
            filter = new CalendarFilter();
            if (newsFilter != null && newsFilter.getType() != null) {
                filter.setType(newsFilter.getType());
            }
        }
        typeComboBox.refresh(filter);
        timeFrameComboBox.refresh(filter);
    }

    public CalendarFilter getFilter() {
        return filter;
    }

    /**
     * Drops the running subscription, clears the events and subscribes with the current filter.
     */
    public void resubscribe() {
        unsubscribe();
        tableModel.clearAll();
        subscribedFilter = new CalendarFilter();
        subscribedFilter.setType(filter.getType());
        subscribedFilter.setTimeFrame(filter.getTimeFrame());
        loadingLabel.setVisible(true);
        LOGGER.debug("Subscribing to calendar: {}", subscribedFilter.getTimeFrame());
        GreedContext.publishEvent(new SubscribeCalendarActionEvent(subscribedFilter));
    }

    public void unsubscribe() {
        if (subscribedFilter != null) {
            GreedContext.publishEvent(new UnsubscribeCalendarActionEvent(subscribedFilter));
            subscribedFilter = null;
        }
        stopLoadingProgress();
    }

    public void stopLoadingProgress() {
        loadingLabel.setVisible(false);
    }

    public void insert(ICalendarMessage calendarMessage) {
        stopLoadingProgress();
        tableModel.insert(calendarMessage);
    }

    public void delete(String id) {
        tableModel.remove(id);
    }
}
