package com.dalralix.ui.components.spinner;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Lets into a date field only digits, letters (month and day names) and the usual date and time
 * separators.
 */
public class DateDocumentFilter extends DocumentFilter {

    @Override
    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
        replace(fb, offset, 0, string, attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        String insert = text == null ? "" : text;
        if (insert.matches("[\\p{L}0-9./:\\- ,]*")) {
            fb.replace(offset, length, insert, attrs);
        }
    }
}
