package com.dalralix.dds2.greed.gui.component.hdm;

import com.dalralix.api.JFTimeZone;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Turns a preset interval into start and end millis in the given time zone. For CUSTOM the passed
 * time is returned, or -1 when it is null.
 */
public class HDMDateParser
{
    public static long calculateFrom(IntervalDescriptorEnum intervalDescriptor, Long time, JFTimeZone timeZone)
    {
        if (IntervalDescriptorEnum.CUSTOM.equals(intervalDescriptor)) {
            return time != null ? time.longValue() : -1L;
        }
        Calendar calendar = Calendar.getInstance(timeZone.getTimeZone());
        // Fields 14, 13, 12 and 11 are MILLISECOND, SECOND, MINUTE and HOUR_OF_DAY, which
        // truncates the time to midnight.
        calendar.set(14, 0);
        calendar.set(13, 0);
        calendar.set(12, 0);
        calendar.set(11, 0);
        
        switch (intervalDescriptor)
        {
        case CURRENT_WEEK: 
            // 7 is DAY_OF_WEEK and 2 is MONDAY. The week is taken to start on Monday.
            calendar.setFirstDayOfWeek(2);
            calendar.set(7, 2);
            break;
        case CURRENT_MONTH: 
            calendar.set(5, 1);
            break;
        case CURRENT_YEAR: 
            calendar.set(6, 1);
            break;
        case YESTERDAY: 
            calendar.add(7, -1);
            break;
        case PREVIOUS_WEEK: 
            calendar.setFirstDayOfWeek(2);
            calendar.add(4, -1);
            calendar.set(7, 2);
            break;
        case PREVIOUS_MONTH: 
            calendar.add(2, -1);
            calendar.set(5, 1);
            break;
        case PREVIOUS_3_MONTHS: 
            // Day 1 is set before subtracting months to avoid end-of-month clamping. For example,
            // 31 May becomes 1 May, then 1 Feb.
            calendar.set(5, 1);
            calendar.add(2, -3);
            break;
        case PREVIOUS_6_MONTHS: 
            calendar.set(5, 1);
            calendar.add(2, -6);
            break;
        case PREVIOUS_YEAR: 
            calendar.set(6, 1);
            calendar.add(1, -1);
            break;
        default:
            break;
        }
        long res = calendar.getTimeInMillis();
        
        return res;
    }
    
    public static long calculateTo(IntervalDescriptorEnum intervalDescriptor, Long time, JFTimeZone timeZone)
    {
        if (IntervalDescriptorEnum.CUSTOM.equals(intervalDescriptor)) {
            return time != null ? time.longValue() : -1L;
        }
        
        Calendar calendar = Calendar.getInstance(timeZone.getTimeZone());
        // End of day, 23:59:59.999. Paired with calculateFrom, PREVIOUS_3_MONTHS on 15 May spans 1
        // Feb 00:00 to 30 Apr 23:59:59.999.
        calendar.set(14, 999);
        calendar.set(13, 59);
        calendar.set(12, 59);
        calendar.set(11, 23);
        
        switch (intervalDescriptor) {
        case YESTERDAY: 
            calendar.add(7, -1);
            break;
        case PREVIOUS_WEEK: 
            // Monday of this week minus one day gives the Sunday that ends the previous week.
            calendar.setFirstDayOfWeek(2);
            calendar.set(7, 2);
            calendar.add(7, -1);
            break;
        case PREVIOUS_MONTH: 
        case PREVIOUS_3_MONTHS: 
        case PREVIOUS_6_MONTHS: 
            calendar.set(5, 1);
            calendar.add(5, -1);
            break;
        case PREVIOUS_YEAR: 
            calendar.set(6, 1);
            calendar.add(6, -1);
            break;
        default:
            break;
        }
        long res = calendar.getTimeInMillis();
        
        return res;
    }
    
    /**
     * Keeps the wall-clock reading and swaps the zone. 12:00 UTC becomes 12:00 at UTC+2, which is
     * two hours fewer in millis.
     */
    public static long convertTimeToDifferentTimeZone(long time, JFTimeZone sourceTimeZone, JFTimeZone targetTimeZone)
            throws ParseException
    {
        SimpleDateFormat sourceFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        sourceFormat.setTimeZone(sourceTimeZone.getTimeZone());
        SimpleDateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS");
        targetFormat.setTimeZone(targetTimeZone.getTimeZone());
        String str = sourceFormat.format(Long.valueOf(time));
        
        long res = targetFormat.parse(str).getTime();
        
        return res;
    }
}
