/*
 * Applies one calendar message to the client GUI's calendar panel after the action runs. INSERT
 * adds the message, DELETE removes it by id, and a message with no action only stops the panel's
 * loading progress.
 */
package com.dalralix.dds2.greed.actions.news.calendar;

import com.dalralix.api.ICalendarMessage;
import com.dalralix.api.INewsMessage;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.gui.ClientForm;
import com.dalralix.dds2.greed.gui.component.dowjones.calendar.DowJonesCalendarPanel;

/**
 * process calendar message
 *
 */
public class CalendarActionEvent extends AppActionEvent {

    private final ICalendarMessage calendarMessage;

    public CalendarActionEvent(final Object source, final ICalendarMessage calendarMessage){
        super(source, false, true);

        this.calendarMessage = calendarMessage;
    }

    @Override
    public void updateGuiAfter(){
        ClientForm clientForm = GreedContext.get(GreedContext.CLIENT_GUI);
        final DowJonesCalendarPanel calendarPanel = clientForm.getCalendarPanel();
        if(calendarPanel == null)
            return;

        INewsMessage.Action action = calendarMessage.getAction();
        // Switching on a null enum throws NullPointerException, so a null action is handled first.
        if(action == null){
            calendarPanel.stopLoadingProgress();
            return;
        }

        // Actions other than INSERT and DELETE fall through and are ignored.
        switch (calendarMessage.getAction()) {
            case INSERT:
                calendarPanel.insert(calendarMessage);
                break;
            case DELETE:
                calendarPanel.delete(calendarMessage.getId());
                break;
        }
    }
}
