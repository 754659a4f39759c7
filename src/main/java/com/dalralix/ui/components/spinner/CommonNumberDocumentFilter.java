package com.dalralix.ui.components.spinner;

import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;

import javax.swing.UIManager;
import java.text.DecimalFormatSymbols;

import javax.swing.JFormattedTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

/**
 * Lets into a number field only what keeps it a number of at most the given integer and
 * fraction digits in the platform's number format (digits, one decimal separator, grouping
 * separators and a leading minus). A refused edit gives the look and feel's error feedback.
 */
public class CommonNumberDocumentFilter extends DocumentFilter {

    private final JFormattedTextField textField;
    private int maximumIntegerDigits = Integer.MAX_VALUE;
    private int maximumFractionDigits = Integer.MAX_VALUE;

    public CommonNumberDocumentFilter(JFormattedTextField textField) {
        this.textField = textField;
    }

    public void setMaximumIntegerDigits(int maximumIntegerDigits) {
        this.maximumIntegerDigits = maximumIntegerDigits;
    }

    public void setMaximumFractionDigits(int maximumFractionDigits) {
        this.maximumFractionDigits = maximumFractionDigits;
    }

    @Override
    public void insertString(FilterBypass fb, int offset, String string, AttributeSet attr) throws BadLocationException {
        replace(fb, offset, 0, string, attr);
    }

    @Override
    public void remove(FilterBypass fb, int offset, int length) throws BadLocationException {
        replace(fb, offset, length, "", null);
    }

    @Override
    public void replace(FilterBypass fb, int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        String current = fb.getDocument().getText(0, fb.getDocument().getLength());
        String result = current.substring(0, offset) + (text == null ? "" : text) + current.substring(offset + length);
        if (isAcceptable(result)) {
            fb.replace(offset, length, text, attrs);
        } else {
            UIManager.getLookAndFeel().provideErrorFeedback(textField);
        }
    }

    /**
     * @return whether the text is (the start of) a number within the digit limits
     */
    boolean isAcceptable(String text) {
        DecimalFormatSymbols symbols = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatSymbolsInstance();
        char decimal = symbols.getDecimalSeparator();
        char grouping = symbols.getGroupingSeparator();
        int integerDigits = 0;
        int fractionDigits = 0;
        boolean inFraction = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isDigit(c)) {
                if (inFraction) {
                    fractionDigits++;
                } else {
                    integerDigits++;
                }
            } else if (c == decimal && !inFraction && maximumFractionDigits > 0) {
                inFraction = true;
            } else if (c == '-' && i == 0) {
                continue;
            } else if (!((c == grouping || Character.isSpaceChar(c)) && !inFraction)) {
                return false;
            }
        }
        return integerDigits <= maximumIntegerDigits && fractionDigits <= maximumFractionDigits;
    }
}
