package com.dalralix.dds2.greed.gui.component.hdm;

import com.dalralix.api.DataType;
import com.dalralix.api.Unit;

/**
 * How precisely a custom date range is picked and shown for a period: ticks and seconds to the
 * second, minutes to the minute, hours to the hour, longer periods and price-based bars by day.
 */
public enum DateCmbDescriptorEnum {
    SECONDS("yyyy-MM-dd HH:mm:ss"),
    MINUTES("yyyy-MM-dd HH:mm"),
    HOURS("yyyy-MM-dd HH:00"),
    DAYS("yyyy-MM-dd");

    private final String defaultPattern;

    DateCmbDescriptorEnum(String defaultPattern) {
        this.defaultPattern = defaultPattern;
    }

    /** SimpleDateFormat pattern of the dates of this precision. */
    public String getDefaultPattern() {
        return defaultPattern;
    }

    /**
     * Ticks → SECONDS; time bars by their unit (a null unit counts as DAYS); every price-based
     * bar type → DAYS.
     */
    public static DateCmbDescriptorEnum byDataTypeAndUnit(DataType dataType, Unit unit) {
        if (DataType.TICKS.equals(dataType)) {
            return SECONDS;
        }
        if (DataType.TIME_PERIOD_AGGREGATION.equals(dataType) && unit != null) {
            if (unit.getInterval() < Unit.Minute.getInterval()) {
                return SECONDS;
            } else if (unit.getInterval() < Unit.Hour.getInterval()) {
                return MINUTES;
            } else if (unit.getInterval() < Unit.Day.getInterval()) {
                return HOURS;
            }
        }
        return DAYS;
    }
}
