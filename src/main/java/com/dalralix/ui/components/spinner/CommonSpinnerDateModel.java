package com.dalralix.ui.components.spinner;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import javax.swing.SpinnerDateModel;

/**
 * Date model of the kit's spinners. It steps only the calendar fields it was given (e.g. hours,
 * minutes, seconds of a time spinner), tells whether its value lies within start and end, and
 * keeps the last value that did.
 */
public class CommonSpinnerDateModel extends SpinnerDateModel {

    private static final long serialVersionUID = 1L;

    private static final int[] DEFAULT_TIME_FIELDS = {Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final int[] calendarFields;

    /** The last value within start and end. */
    protected Calendar lastValidValue;

    /**
     * @param calendarFields the fields that may be stepped
     */
    @SuppressWarnings("rawtypes")
    public CommonSpinnerDateModel(Date value, Comparable start, Comparable end, int calendarField, int[] calendarFields) {
        super(value, start, end, calendarField);
        this.calendarFields = calendarFields.clone();
        updateLastValidValue();
    }

    /**
     * @return hour of day, minute and second
     */
    public static int[] getDefaultTimeFields() {
        return DEFAULT_TIME_FIELDS.clone();
    }

    /**
     * Steps the given field from now on; a field outside the model's fields is ignored.
     */
    @Override
    public void setCalendarField(int calendarField) {
        if (Arrays.stream(calendarFields).anyMatch(f -> f == calendarField)) {
            super.setCalendarField(calendarField);
        }
    }

    @Override
    public void setValue(Object value) {
        super.setValue(value);
        updateLastValidValue();
    }

    /**
     * @return whether the value lies within start and end (a missing bound does not limit)
     */
    @SuppressWarnings("unchecked")
    public boolean isValidValue() {
        Date value = getDate();
        if (value == null) {
            return false;
        }
        return (getStart() == null || getStart().compareTo(value) <= 0)
            && (getEnd() == null || getEnd().compareTo(value) >= 0);
    }

    private void updateLastValidValue() {
        if (isValidValue()) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(getDate());
            lastValidValue = calendar;
        }
    }
}
