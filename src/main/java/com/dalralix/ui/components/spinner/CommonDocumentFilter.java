package com.dalralix.ui.components.spinner;

import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;

import java.text.DecimalFormatSymbols;

import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.DocumentFilter;

/**
 * Lets into a price field only digits, one decimal separator (either format's separator is taken
 * as the platform's one) and grouping separators.
 */
public class CommonDocumentFilter extends DocumentFilter {

    private final Document document;

    public CommonDocumentFilter(Document document) {
        this.document = document;
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
        replace(fb, offset, 0, string, attr);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        String insert = text == null ? "" : JLocalizableNumberFormatManager.convertDecimalSeparatorToCurrentFormat(text);
        String current = document.getText(0, document.getLength());
        String result = current.substring(0, offset) + insert + current.substring(offset + length);
        if (isNumber(result)) {
            fb.replace(offset, length, insert, attrs);
        } else {
            UIManager.getLookAndFeel().provideErrorFeedback(null);
        }
    }

    private static boolean isNumber(String text) {
        DecimalFormatSymbols symbols = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatSymbolsInstance();
        boolean decimalSeen = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c == symbols.getDecimalSeparator()) {
                if (decimalSeen) {
                    return false;
                }
                decimalSeen = true;
            } else if (!Character.isDigit(c) && c != symbols.getGroupingSeparator()) {
                return false;
            }
        }
        return true;
    }
}
