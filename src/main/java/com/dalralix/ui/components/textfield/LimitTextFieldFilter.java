/*
 * Caps a document's length: insertions go through replace, which trims the new text to the room
 * left and gives the look and feel's error feedback whenever it had to cut.
 */
package com.dalralix.ui.components.textfield;

import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Lets a text field hold at most the given number of characters; longer input is cut.
 */
public class LimitTextFieldFilter extends DocumentFilter {

    private final int limit;

    public LimitTextFieldFilter(int limit) {
        this.limit = limit;
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
        replace(fb, offset, 0, string, attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        String insert = text == null ? "" : text;
        // The replaced text counts as freed: limit 5, length 4, replacing 1 selected character
        // leaves room 2, so "abc" becomes "ab"; Math.max keeps a negative room from breaking
        // substring.
        int room = limit - (fb.getDocument().getLength() - length);
        if (insert.length() > room) {
            insert = insert.substring(0, Math.max(0, room));
            UIManager.getLookAndFeel().provideErrorFeedback(null);
        }
        fb.replace(offset, length, insert, attrs);
    }
}
