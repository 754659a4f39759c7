/*
 * Removes the API-server subscription for the given calendar filter when the action runs, after
 * the base action. The filter also serves as the event's source.
 */
package com.dalralix.dds2.greed.actions.news.calendar;

import com.dalralix.api.CalendarFilter;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.actions.AppActionEvent;
import com.dalralix.dds2.greed.actions.news.INewsSubscriptionActionEvent;
import com.dalralix.dds2.greed.service.news.INewsSubscribeManager;

public class UnsubscribeCalendarActionEvent extends AppActionEvent implements INewsSubscriptionActionEvent
{
    private static final long serialVersionUID = -2893488657668793106L;
    
    private final CalendarFilter calendarFilter;
    
    public UnsubscribeCalendarActionEvent(CalendarFilter calendarFilter) {
        super(calendarFilter, false, false);
        
        this.calendarFilter = calendarFilter;        
    }

    @Override
    public void doAction(){
        super.doAction();

        INewsSubscribeManager newsSubscribeManager = GreedContext.getNewsSubscribeManager();
        // When the context has no subscription manager, nothing happens and nothing is logged.
        if (newsSubscribeManager != null) {
            newsSubscribeManager.unsubscribeFromApiServer(calendarFilter);
        }
    }
}
