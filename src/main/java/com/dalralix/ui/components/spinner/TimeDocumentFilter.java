package com.dalralix.ui.components.spinner;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Lets into a time field (HH:mm:ss) only digits and colons, at most eight characters.
 */
public class TimeDocumentFilter extends DocumentFilter {

    private static final int MAX_LENGTH = 8;

    @Override
    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
        replace(fb, offset, 0, string, attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        String insert = text == null ? "" : text;
        if (!insert.matches("[0-9:]*") || fb.getDocument().getLength() - length + insert.length() > MAX_LENGTH) {
            return;
        }
        fb.replace(offset, length, insert, attrs);
    }
}
