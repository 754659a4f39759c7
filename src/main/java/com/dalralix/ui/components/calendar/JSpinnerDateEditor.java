/*
 * Date field of a date chooser built on the shared spinner. The constructor gives the spinner a
 * date model that starts at the current date, steps the day of month by default, and has day,
 * month and year as its fields. The date is read back through that model and written through the
 * spinner's value.
 */
package com.dalralix.ui.components.calendar;

import com.dalralix.ui.components.spinner.CommonSpinner;
import com.dalralix.ui.components.spinner.CommonSpinnerDateModel;
import com.dalralix.ui.components.spinner.ISpinnerInitialValueProvider;

import java.util.Calendar;
import java.util.Date;

/**
 * Date field of a date chooser: a spinner stepping the day, month or year under the caret.
 */
public class JSpinnerDateEditor extends CommonSpinner {

    private static final long serialVersionUID = 1L;

    /**
     * Pattern returned by getFormat. Its parts run day, month, year, the same order as
     * DATE_FIELDS.
     */
    private static final String DATE_PATTERN = "dd.MM.yyyy";
    private static final int[] DATE_FIELDS = {Calendar.DAY_OF_MONTH, Calendar.MONTH, Calendar.YEAR};

    public JSpinnerDateEditor(ISpinnerInitialValueProvider spinnerInitialValueProvider) {
        super(new CommonSpinnerDateModel(new Date(), null, null, Calendar.DAY_OF_MONTH, DATE_FIELDS), spinnerInitialValueProvider);
    }

    @Override
    public String getFormat() {
        return DATE_PATTERN;
    }

    public Date getDate() {
        return ((CommonSpinnerDateModel) getModel()).getDate();
    }

    /**
     * A null date is ignored, so the spinner keeps the date it shows instead of being cleared.
     */
    public void setDate(Date date) {
        if (date != null) {
            setValue(date);
        }
    }
}
