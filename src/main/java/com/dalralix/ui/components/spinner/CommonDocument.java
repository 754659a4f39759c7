/*
 * Swing document for a formatted number field that reformats its whole content after each edit.
 * Inserts and removals both end in updateContent, which splices the edit into the field's text and
 * checks it against the regex that updatePattern builds from precision and natural. It then parses
 * the result with decimalFormat, rewrites the document and moves the caret by the change in
 * length. Until setDecimalFormat is called, every edit only beeps, and inserts that fail the regex
 * are dropped.
 */
package com.dalralix.ui.components.spinner;

import com.dalralix.ui.l10n.format.JLocalizableNumberFormat;
import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;
import com.dalralix.util.GuiUtils;

import java.awt.Toolkit;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.JFormattedTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DocumentFilter;

public class CommonDocument extends PrecisionDocument {
    /**
     * When true, the pattern allows no leading minus sign.
     */
    protected boolean natural = true;
    protected Pattern pattern;
    protected JFormattedTextField originator;
    protected DecimalFormat decimalFormat;
    /**
     * When set, the formatted text is prefixed with U+202A (left-to-right embedding), which
     * updateContent strips again before editing.
     */
    protected boolean useLTR;

    public CommonDocument(JFormattedTextField originator, int precision) {
        super(precision);
        this.originator = originator;
        this.precision = precision;
        updatePattern();
    }

    @Override
    public void setPrecision(int precision) {
        if (this.precision == precision) {
            return;
        }

        this.precision = precision;

        updatePattern();
    }

    public void setNatural(boolean natural) {
        if (this.natural == natural) {
            return;
        }

        this.natural = natural;

        updatePattern();
    }

    public void setDecimalFormat(DecimalFormat decimalFormat) {
        this.decimalFormat = decimalFormat;
    }

    public void setUseLTR(boolean useLTR) {
        this.useLTR = useLTR;
    }

    /**
     * Both setters call this when natural or precision change. With natural false and precision 2,
     * the regex is an optional minus, up to three digits, any run of grouping separators and
     * digits, then an optional decimal separator with at most two digits. Precision 0 accepts no
     * decimal separator.
     */
    public void updatePattern() {
        StringBuilder sb = new StringBuilder();

        if (!natural) {
            sb.append("-?");
        }

        String groupSeparatorPattern = JLocalizableNumberFormatManager.getGroupingSeparatorsPattern();

        sb.append("\\d{0,3}");
        sb.append("[");
        sb.append(groupSeparatorPattern);
        sb.append("\\d]*");

        if (precision > 0) {
            String decimalSeparatorsPattern = JLocalizableNumberFormatManager.getAllDecimalSeparatorsPatternGroup();
            sb.append("(").append(decimalSeparatorsPattern).append("{1}\\d{0,").append(precision).append("})?");
        }

        pattern = Pattern.compile(sb.toString());
    }

    @Override
    public void replace(int offset, int length, String text, AttributeSet attrs) throws BadLocationException {
        if (length == 0 && (text == null || text.length() == 0)) {
            return;
        }

        DocumentFilter filter = getDocumentFilter();

        // With a filter installed, the superclass path passes the edit to the filter instead of
        // doing the remove-then-insert below.
        if (filter != null) {
            super.replace(offset, length, text, attrs);

            return;
        }

        writeLock();

        try {
            int before = getLength();

            if (length > 0) {
                remove(offset, length);
            }

            if (text != null && text.length() > 0) {
                int after = getLength();

                // Removal reformats and may drop more than length characters, such as a grouping
                // separator, so the offset shifts left by the extra loss. Example: replacing the
                // last digit of '1,234' (length 5) at offset 4 leaves '123' (length 3), so the
                // offset becomes 4 - (4 - 3) = 3.
                if (before - length > after) {
                    offset -= before - length - after;
                }

                if (offset < 0) {
                    offset = 0;
                }

                insertString(offset, text, attrs);
            }
        } finally {
            writeUnlock();
        }
    }

    @Override
    public void remove(int offs, int len) throws BadLocationException {
        // A single-character delete on a grouping separator moves to a neighbouring digit, because
        // reformatting would put the separator back. With the caret at offs the next character
        // goes, otherwise the previous one.
        if (len == 1 && offs + len < getLength()) {
            char groupingSeparator = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatSymbolsInstance().getGroupingSeparator();

            String originalText = getText(0, getLength());

            char charAt = originalText.charAt(offs);

            if (charAt == groupingSeparator) {
                if (originator.getCaret().getDot() == offs) {
                    offs++;
                } else {
                    offs--;
                }
            }
        }

        if (offs < 0) {
            offs = 0;
        } else if (offs + len > getLength()) {
            offs = getLength() - len;
        }

        super.remove(offs, len);

        // A null string tells updateContent this is a removal.
        updateContent(offs, null, null);
    }

    @Override
    public void insertString(int index, String string, AttributeSet attributeSet) throws BadLocationException {
        if (!GuiUtils.isBlank(string)) {
            if (string.length() == 1) {
                char decimalSeparator = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatSymbolsInstance().getDecimalSeparator();
                char groupingSeparator = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatSymbolsInstance().getGroupingSeparator();
                
                
                for (JLocalizableNumberFormat numberFormat : JLocalizableNumberFormat.values()) {
                    char wrongDecimalSeparator = numberFormat.getDecimalFormatSymbolsInstance().getDecimalSeparator();
                    
                    if (wrongDecimalSeparator == decimalSeparator || wrongDecimalSeparator == groupingSeparator) {
                        continue;
                    }
                    
                    while (string.indexOf(wrongDecimalSeparator) != -1) {
                        string = string.replace("" + wrongDecimalSeparator, "" + decimalSeparator);
                    }
                }
            }

            updateContent(index, string, attributeSet);
        }
    }

    /**
     * Here index is where string goes, and a blank string means the document already holds the
     * result of a removal.
     */
    protected void updateContent(int index, String string, AttributeSet attributeSet) throws BadLocationException {
        if (decimalFormat == null) {
            Toolkit.getDefaultToolkit().beep();

            return;
        }

        boolean insert = !GuiUtils.isBlank(string);

        String text = originator.getText();

        if (!insert) {
            if (GuiUtils.isBlank(text)) {
                return;
            }
        }

        // The direction mark is dropped so that index and the regex apply to the visible number.
        if (text.startsWith("\u202a")) {
            text = text.substring(1);

            if (index > 0) {
                index--;
            }
        }

        String editedText = text;

        if (insert) {
            editedText = text.substring(0, index) + string + text.substring(index);
        }

        char decimalSeparator = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatSymbolsInstance().getDecimalSeparator();
        char groupingSeparator = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatSymbolsInstance().getGroupingSeparator();

        String editedDigits = editedText;

        while (editedDigits.indexOf(decimalSeparator) != -1 || editedDigits.indexOf(groupingSeparator) != -1) {
            editedDigits = editedDigits.replace("" + decimalSeparator, "").replace("" + groupingSeparator, "");
        }

        Matcher matcher = pattern.matcher(editedText);

        if (!matcher.matches()) {
            Toolkit.getDefaultToolkit().beep();

            return;
        }

        // This keeps a just-typed trailing decimal separator, so '12.' stays '12.'.
        decimalFormat.setDecimalSeparatorAlwaysShown(editedText.indexOf(decimalSeparator) >= 0 && decimalFormat.getMaximumFractionDigits() > 0);

        try {
            BigDecimal amount = BigDecimal.class.cast(decimalFormat.parse(editedText));

            // A scale above precision leaves the document unchanged. Showing exactly scale
            // fraction digits keeps typed zeros, so '1.50' (scale 2) stays '1.50'.
            if (amount.scale() <= precision) {
                decimalFormat.setMinimumFractionDigits(amount.scale());

                String formattedText = decimalFormat.format(amount);

                formattedText = updateSuffix(editedText, formattedText);

                String formattedDigits = formattedText;

                while (formattedDigits.indexOf(decimalSeparator) != -1 || formattedDigits.indexOf(groupingSeparator) != -1) {
                    formattedDigits = formattedDigits.replace("" + decimalSeparator, "").replace("" + groupingSeparator, "");
                }

                // If formatting changed the digits, as '05' becoming '5' would, the typed text is
                // kept instead.
                if (!formattedDigits.equals(editedDigits)) {
                    formattedText = editedText;
                }

                if (useLTR) {
                    formattedText = "\u202A" + formattedText;
                }

                // Superclass calls bypass the overrides, so this rewrite does not re-enter
                // updateContent.
                super.remove(0, getLength());

                super.insertString(0, formattedText, attributeSet);

                // Typing '4' at index 3 into '123' gives '1,234', so the caret goes to 3 + (5 - 3)
                // = 5, after the new digit.
                int caretPosition = index + (formattedText.length() - text.length());

                if (caretPosition >= 0 && caretPosition <= getLength()) {
                    originator.setCaretPosition(caretPosition);
                }
            }
        } catch (ParseException e) {
            // A typed lone minus sign or decimal separator does not parse yet. It is kept as typed,
            // so a number can be started with it.
            if (insert && editedText.replace("-", "").replace("" + decimalSeparator, "").isEmpty()) {
                super.remove(0, getLength());

                super.insertString(0, (useLTR ? "\u202A" : "") + editedText, attributeSet);
            }
        }
    }

    /**
     * Hook for subclasses; here the formatted text passes through unchanged.
     */
    protected String updateSuffix(String editedText, String formattedText) {
        return formattedText;
    }
}
