package com.dalralix.dds2.greed.gui.component.datechooser;

import com.dalralix.ui.components.button.CommonTransparentButton;
import com.dalralix.ui.components.calendar.JSpinnerDateEditor;

import java.awt.BorderLayout;
import java.util.Date;

import javax.swing.JPanel;
import javax.swing.JPopupMenu;

/**
 * Date field with a button that opens a month calendar ({@link MonthCalendarPanel}) under it. The
 * field is a {@link JSpinnerDateEditor}; picking a day in the calendar sets the field's date and
 * keeps the time of day of the date it held.
 */
public class CustomLocalizableDateChooser extends JPanel {

    private static final long serialVersionUID = 1L;

    private final JSpinnerDateEditor dateEditor;
    private final CommonTransparentButton calendarButton;
    private final JPopupMenu popup;
    private final MonthCalendarPanel calendarPanel;

    public CustomLocalizableDateChooser(Date date, JSpinnerDateEditor dateEditor) {
        super(new BorderLayout());
        this.dateEditor = dateEditor;
        this.dateEditor.setDate(date);

        calendarPanel = new MonthCalendarPanel(day -> {
            setDate(day);
            hidePopup();
        });
        popup = new JPopupMenu();
        popup.add(calendarPanel);

        calendarButton = new CommonTransparentButton();
        calendarButton.setResizableIcon("calendar.png", true);
        calendarButton.addActionListener(e -> showPopup());

        add(dateEditor, BorderLayout.CENTER);
        add(calendarButton, BorderLayout.EAST);
    }

    public Date getDate() {
        return dateEditor.getDate();
    }

    public void setDate(Date date) {
        dateEditor.setDate(date);
    }

    public JSpinnerDateEditor getDateEditor() {
        return dateEditor;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        dateEditor.setEnabled(enabled);
        calendarButton.setEnabled(enabled);
        if (!enabled) {
            hidePopup();
        }
    }

    private void showPopup() {
        calendarPanel.setSelectedDate(getDate());
        popup.show(this, 0, getHeight());
    }

    private void hidePopup() {
        popup.setVisible(false);
    }
}
