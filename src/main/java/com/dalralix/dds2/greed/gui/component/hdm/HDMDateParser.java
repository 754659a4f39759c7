/*
 * Works out the start and end instants, in a given time zone, of preset periods such as yesterday,
 * a week, a month or a year, and converts an instant between zones. A CUSTOM period returns the
 * supplied time unchanged, or -1 when it is null. Every other period starts from the current
 * moment, truncates it to the start or end of the day, and then shifts it. Together, calculateFrom
 * and calculateTo bound whole calendar periods.
 */
package com.dalralix.dds2.greed.gui.component.hdm;

import com.dalralix.api.JFTimeZone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class HDMDateParser
{
    public static long calculateFrom(IntervalDescriptorEnum intervalDescriptor, Long time, JFTimeZone timeZone)
    {
        if (IntervalDescriptorEnum.CUSTOM.equals(intervalDescriptor)) {
            return time != null ? time.longValue() : -1L;
        }
        Calendar calendar = Calendar.getInstance(timeZone.getTimeZone());
        // Truncates the time to midnight.
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        
        switch (intervalDescriptor)
        {
        // Setting Monday as the first day before setting DAY_OF_WEEK makes a Sunday resolve to the
        // Monday six days before it, not to the next day. For example, Sunday 14th gives Monday
        // 8th.
        case CURRENT_WEEK: 
            // The week is taken to start on Monday.
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            break;
        case CURRENT_MONTH: 
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            break;
        case CURRENT_YEAR: 
            calendar.set(Calendar.DAY_OF_YEAR, 1);
            break;
        case YESTERDAY: 
            calendar.add(Calendar.DAY_OF_WEEK, -1);
            break;
        // This steps back seven days and then moves to that week's Monday. For example, Wednesday
        // 10th goes to Wednesday 3rd and then to Monday 1st at midnight.
        case PREVIOUS_WEEK: 
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.add(Calendar.WEEK_OF_MONTH, -1);
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            break;
        case PREVIOUS_MONTH: 
            calendar.add(Calendar.MONTH, -1);
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            break;
        // On 15 May this gives 1 February. calculateTo ends on 30 April, so the range covers three
        // whole months and leaves out the current one.
        case PREVIOUS_3_MONTHS: 
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, -3);
            break;
        case PREVIOUS_6_MONTHS: 
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.MONTH, -6);
            break;
        case PREVIOUS_YEAR: 
            calendar.set(Calendar.DAY_OF_YEAR, 1);
            calendar.add(Calendar.YEAR, -1);
            break;
        default:
            break;
        }
        return calendar.getTimeInMillis();
    }
    
    /**
     * Starts from today at 23:59:59.999. Cases with no branch here, including the CURRENT_* ones,
     * therefore end at the end of today.
     */
    public static long calculateTo(IntervalDescriptorEnum intervalDescriptor, Long time, JFTimeZone timeZone)
    {
        if (IntervalDescriptorEnum.CUSTOM.equals(intervalDescriptor)) {
            return time != null ? time.longValue() : -1L;
        }
        
        Calendar calendar = Calendar.getInstance(timeZone.getTimeZone());
        calendar.set(Calendar.MILLISECOND, 999);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        
        switch (intervalDescriptor) {
        case YESTERDAY: 
            calendar.add(Calendar.DAY_OF_WEEK, -1);
            break;
        // Goes to this week's Monday and then back one day, ending on the previous Sunday at
        // 23:59:59.999.
        case PREVIOUS_WEEK: 
            calendar.setFirstDayOfWeek(Calendar.MONDAY);
            calendar.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
            calendar.add(Calendar.DAY_OF_WEEK, -1);
            break;
        case PREVIOUS_MONTH: 
        case PREVIOUS_3_MONTHS: 
        case PREVIOUS_6_MONTHS: 
            // Goes back to the last day of the previous month for all three cases. Their start
            // dates differ only in calculateFrom.
            calendar.set(Calendar.DAY_OF_MONTH, 1);
            calendar.add(Calendar.DAY_OF_MONTH, -1);
            break;
        case PREVIOUS_YEAR: 
            calendar.set(Calendar.DAY_OF_YEAR, 1);
            calendar.add(Calendar.DAY_OF_YEAR, -1);
            break;
        default:
            break;
        }
        return calendar.getTimeInMillis();
    }
    
    /**
     * Keeps the wall-clock reading and swaps the zone. The instant is formatted as text in the
     * source zone, and that text is read back as if it were in the target zone. For example, 12:00
     * UTC with a UTC source and a target two hours ahead becomes 10:00 UTC. A ParseException from
     * the parse is passed to the caller.
     */
    public static long convertTimeToDifferentTimeZone(long time, JFTimeZone sourceTimeZone, JFTimeZone targetTimeZone)
            throws ParseException
    {
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        sourceFormat.setTimeZone(sourceTimeZone.getTimeZone());
        SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        targetFormat.setTimeZone(targetTimeZone.getTimeZone());
        String str = sourceFormat.format(Long.valueOf(time));
        
        return targetFormat.parse(str).getTime();
    }
}
