/*
 * Builds the Dow Jones calendar widget by creating a calendar panel, applying the stored calendar
 * filter or a fresh one, registering the panel with the client form, subscribing it, and showing
 * it in the bottom container with the toolbar hidden. dispose undoes this through the client
 * form's reference by unsubscribing the panel and clearing that reference.
 */
package com.dalralix.dds2.greed.gui.component.widget.calendar;

import com.dalralix.api.CalendarFilter;
import com.dalralix.api.INewsFilter;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.component.dowjones.calendar.DowJonesCalendarPanel;
import com.dalralix.dds2.greed.gui.component.widget.AbstractWidget;
import com.dalralix.dds2.greed.gui.docking.ContainerType;
import com.dalralix.dds2.greed.gui.settings.ClientSettingsStorage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Widget holding a DowJones Calendar panel.
 */
public class CalendarWidget extends AbstractWidget {

    private static final Logger LOGGER = LoggerFactory.getLogger(CalendarWidget.class);

    public CalendarWidget(Integer id) {
        super(id, "tab.dowjones.calendar");

        // Only id 7 is accepted, and any other id throws after the superclass constructor has run.
        if (id.intValue() != 7) {
            throw new IllegalArgumentException("Invalid id: " + id);
        }

        ClientForm clientForm = GreedContext.get(GreedContext.CLIENT_GUI);

        DowJonesCalendarPanel calendarPanel = createAndGetCalendarPanel();

        ClientSettingsStorage settingsStorage = GreedContext.get(GreedContext.SETTINGS_STORAGE);
        try {
            INewsFilter calendarFilter = settingsStorage.load(INewsFilter.NewsSource.DJ_LIVE_CALENDAR);
            // Without a stored filter a new CalendarFilter is used, and if loading fails the error
            // is logged and the panel is still registered, subscribed and shown without a filter
            // set here.
            if (calendarFilter != null) {
                calendarPanel.setFilter(calendarFilter);
            } else {
                calendarPanel.setFilter(new CalendarFilter());
            }
        } catch (Exception ex) {
            LOGGER.error("Cannot set filter on Dow Jones Calendar", ex);
        }

        // dispose reads the panel back from the client form, since the widget keeps no field for
        // it.
        clientForm.setCalendarPanel(calendarPanel);


        LOGGER.debug("Subscribing to DJ calendar");
        calendarPanel.resubscribe();

        setContentPanel(calendarPanel);
        toolbar.setVisible(false);

        containerType = ContainerType.BOTTOM;
        GreedContext.getWidgetEventManager().fireWidgetCreatedEvent(this);
    }

    @Override
    public void dispose() {
        super.dispose();

        ClientForm clientForm = GreedContext.get(GreedContext.CLIENT_GUI);
        // The panel comes from the client form, so its reference has to be set there by the
        // constructor before dispose runs.
        DowJonesCalendarPanel calendarPanel = clientForm.getCalendarPanel();
        calendarPanel.unsubscribe();
        clientForm.setCalendarPanel(null);
    }

    private DowJonesCalendarPanel createAndGetCalendarPanel() {
        return new DowJonesCalendarPanel();
    }
}
