/*
 * Swing number formatter matched to CommonDocument's text. valueToString adds a leading U+202A
 * mark and shows negative zero as 0. stringToValue strips that mark and parses the text, then
 * keeps the value only if formatting it back gives the same text or a numerically equal one;
 * otherwise it returns null. The document filter it reports is whatever setDocumentFilter stored.
 */
package com.dalralix.ui.components.spinner;

import com.dalralix.ui.l10n.format.JLocalizableNumberFormatManager;

import java.text.NumberFormat;
import java.text.ParseException;

import javax.swing.text.DocumentFilter;
import javax.swing.text.NumberFormatter;

public class CommonNumberFormatter extends NumberFormatter {
    protected DocumentFilter documentFilter;

    public CommonNumberFormatter(NumberFormat format) {
        super(format);
    }

    @Override
    public Object stringToValue(String text) throws ParseException {
        try {
            if (text == null || text.isEmpty() || text.equals("\u202A")) {
                return null;
            }

            if (text.startsWith("\u202A")) {
                text = text.substring(1);
            }

            Object value = super.stringToValue(text);

            String test = valueToString(value);

            if (test.startsWith("\u202A")) {
                test = test.substring(1);
            }

            // This round-trip check rejects text that the parser read only partly or read
            // differently.
            if (text.equals(test) || equalNumericValue(text, test)) {
                return value;
            }
        } catch (Throwable e) {
            return null;
        }

        return null;
    }

    /**
     * Compares after removing grouping separators. Past the shared prefix, the longer string may
     * only add a decimal separator (if the prefix had none) and then zeros. With '.' as the
     * separator, '12' equals '12.00' and '1.5' equals '1.50', but '12' does not equal '12.5'.
     */
    protected boolean equalNumericValue(String s1, String s2) {
        char decimalSeparator = JLocalizableNumberFormatManager.getNumberFormat().getDecimalFormatInstance().getDecimalFormatSymbols().getDecimalSeparator();
        String groupSeparatorPattern = JLocalizableNumberFormatManager.getGroupingSeparatorsPattern();

        s1 = s1.replaceAll(groupSeparatorPattern, "");
        s2 = s2.replaceAll(groupSeparatorPattern, "");

        if (s1 == null || s2 == null) {
            if (s1 == null && s2 == null) {
                return true;
            }
            return false;
        }

        char[] c1 = s1.toCharArray();
        char[] c2 = s2.toCharArray();
        boolean hasDot = false;
        int i = 0;
        int n = Math.min(s1.length(), s2.length());

        for (; i < n; i++) {
            if(c1[i] == decimalSeparator) {
                hasDot = true;
            }

            if(c1[i] != c2[i]) {
                return false;
            }
        }

        int j = i;

        // With no separator in the prefix, the extra tail must begin with one, and strings of
        // equal length are equal.
        if(!hasDot) {
            if(c1.length > n) {
                if(c1[j] != decimalSeparator) {
                    return false;
                }
            } else if(c2.length > n) {
                if(c2[j] != decimalSeparator) {
                    return false;
                }
            } else {
                return true;
            }

            j++;
        }

        if(c1.length > n) {
            while(j < c1.length) {
                if(c1[j] != '0') {
                    return false;
                }

                j++;
            }
        } else if(c2.length > n) {
            while(j < c2.length) {
                if(c2[j] != '0') {
                    return false;
                }

                j++;
            }
        }

        return true;
    }

    @Override
    public String valueToString(Object value) throws ParseException {
        if (value == null) {
            return "";
        }

        String string = super.valueToString(value);

        // Negative zero is shown as 0.
        if (string.equals("-0")) {
            string = "0";
        }

        if (!string.startsWith("\u202A")) {
            string = "\u202A" + string;
        }

        return string;
    }

    @Override
    protected DocumentFilter getDocumentFilter() {
        return documentFilter;
    }

    public void setDocumentFilter(DocumentFilter documentFilter) {
        this.documentFilter = documentFilter;
    }
}
