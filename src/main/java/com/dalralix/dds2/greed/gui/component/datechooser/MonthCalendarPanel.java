/*
 * Shows a month as a seven-column grid: one row of weekday names, then six rows of day buttons
 * starting on the locale's first weekday on or before the 1st. Every change of selection, month or
 * language goes through rebuild, which throws away and recreates all labels and buttons from
 * shownMonth and selectedDate. setSelectedDate keeps shownMonth on day 1, and paging adds whole
 * months to it.
 */
package com.dalralix.dds2.greed.gui.component.datechooser;

import com.dalralix.ui.components.button.CommonButton;
import com.dalralix.ui.components.button.CommonTransparentButton;
import com.dalralix.ui.components.label.CommonLabel;
import com.dalralix.ui.components.panel.TransparentPanel;
import com.dalralix.ui.l10n.ILocalizable;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.function.Consumer;

import javax.swing.BorderFactory;
import javax.swing.SwingConstants;

/**
 * One month as a grid of day buttons, weeks starting on the locale's first day, with buttons to
 * page to the previous and next month. Month and day names follow the platform language. A click
 * on a day hands that day (with the time of day of the selected date) to the listener.
 */
class MonthCalendarPanel extends TransparentPanel implements ILocalizable {

    private static final long serialVersionUID = 1L;

    /**
     * Six weeks cover any month. A 31-day month whose 1st falls in the last column fills 6 + 31 =
     * 37 of the 42 cells.
     */
    private static final int WEEKS = 6;
    private static final int DAYS_IN_WEEK = 7;

    private final Consumer<Date> daySelectionListener;
    private final CommonLabel monthLabel = new CommonLabel("", SwingConstants.CENTER);
    /**
     * The extra row above the weeks holds the weekday names.
     */
    private final TransparentPanel daysPanel = new TransparentPanel(new GridLayout(WEEKS + 1, DAYS_IN_WEEK, 1, 1));

    /** First day of the shown month. */
    private final Calendar shownMonth = Calendar.getInstance();
    private Date selectedDate = new Date();

    MonthCalendarPanel(Consumer<Date> daySelectionListener) {
        super(new BorderLayout(0, 3));
        this.daySelectionListener = daySelectionListener;
        setBorder(BorderFactory.createEmptyBorder(3, 3, 3, 3));

        CommonTransparentButton previous = new CommonTransparentButton();
        previous.setTranslatedText("<");
        previous.addActionListener(e -> pageMonths(-1));
        CommonTransparentButton next = new CommonTransparentButton();
        next.setTranslatedText(">");
        next.addActionListener(e -> pageMonths(1));

        TransparentPanel header = new TransparentPanel(new BorderLayout());
        header.add(previous, BorderLayout.WEST);
        header.add(monthLabel, BorderLayout.CENTER);
        header.add(next, BorderLayout.EAST);

        add(header, BorderLayout.NORTH);
        add(daysPanel, BorderLayout.CENTER);

        // Fills the grid from today's date, so the panel has content before anyone calls
        // setSelectedDate.
        setSelectedDate(selectedDate);
        // Registered so that localize can be called when the language changes, which rebuilds the
        // names.
        LocalizationManager.addLocalizable(this);
    }

    /** Shows the month of the date and marks the date's day. */
    void setSelectedDate(Date date) {
        selectedDate = date == null ? new Date() : date;
        shownMonth.setTime(selectedDate);
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        rebuild();
    }

    @Override
    public void localize() {
        rebuild();
    }

    private void pageMonths(int months) {
        // Because shownMonth stays on day 1, adding months never spills into another month.
        // December plus 1 gives January of the next year.
        shownMonth.add(Calendar.MONTH, months);
        rebuild();
    }

    private void rebuild() {
        Locale locale = getCalendarLocale();
        // LLLL is the stand-alone month name.
        monthLabel.setText(new SimpleDateFormat("LLLL yyyy", locale).format(shownMonth.getTime()));

        daysPanel.removeAll();
        Calendar first = Calendar.getInstance(locale);
        int firstDayOfWeek = first.getFirstDayOfWeek();
        String[] dayNames = DateFormatSymbols.getInstance(locale).getShortWeekdays();
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            // Maps column i to a Calendar weekday constant (1 is Sunday, 7 is Saturday), which
            // also indexes getShortWeekdays. With Monday first (2), column 0 gives (1 + 0) % 7 + 1
            // = 2, Monday, and column 6 gives (1 + 6) % 7 + 1 = 1, Sunday.
            int dayOfWeek = (firstDayOfWeek - 1 + i) % DAYS_IN_WEEK + 1;
            daysPanel.add(new CommonLabel(dayNames[dayOfWeek], SwingConstants.CENTER));
        }

        Calendar selected = Calendar.getInstance();
        selected.setTime(selectedDate);

        Calendar day = (Calendar) shownMonth.clone();
        // Counts the cells before the 1st. For a month starting on Wednesday (4) with Monday first
        // (2), the result is (4 - 2 + 7) % 7 = 2, so the grid opens with two days of the previous
        // month.
        int offset = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + DAYS_IN_WEEK) % DAYS_IN_WEEK;
        day.add(Calendar.DAY_OF_MONTH, -offset);
        for (int i = 0; i < WEEKS * DAYS_IN_WEEK; i++) {
            // Each button gets its own clone because day keeps moving after this call.
            daysPanel.add(createDayButton((Calendar) day.clone(), selected));
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        daysPanel.revalidate();
        daysPanel.repaint();
    }

    private CommonButton createDayButton(final Calendar day, Calendar selected) {
        CommonButton button = new CommonButton();
        button.setTranslatedText(String.valueOf(day.get(Calendar.DAY_OF_MONTH)));
        boolean inShownMonth = day.get(Calendar.MONTH) == shownMonth.get(Calendar.MONTH);
        if (!inShownMonth) {
            button.setLafPropertyForeground("CommonLabel.lightForeground");
        }
        // Year plus day of year identify the day, so the selection's time of day is ignored here.
        if (day.get(Calendar.YEAR) == selected.get(Calendar.YEAR)
            && day.get(Calendar.DAY_OF_YEAR) == selected.get(Calendar.DAY_OF_YEAR)) {
            button.setButtonType(CommonButton.ButtonType.BLUE);
        }
        button.addActionListener(e -> {
            Calendar result = Calendar.getInstance();
            // Starts from the selection at click time, so its time of day is kept and only the
            // date fields change.
            result.setTime(selectedDate);
            result.set(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
            selectedDate = result.getTime();
            daySelectionListener.accept(selectedDate);
        });
        return button;
    }

    private static Locale getCalendarLocale() {
        Locale locale = LocalizationManager.getSelectedLocale();
        return locale == null ? Locale.getDefault() : locale;
    }
}
