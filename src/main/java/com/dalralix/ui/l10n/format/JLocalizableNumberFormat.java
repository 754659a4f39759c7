package com.dalralix.ui.l10n.format;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Number formats the user can pick for the platform: the decimal and grouping separators. Every
 * getter returns a new instance, so callers may change it.
 */
public enum JLocalizableNumberFormat {
    /** 1,234.56 */
    ENGLISH('.', ',', "\\.", ","),
    /** 1 234,56 (no-break space) */
    FRENCH_CH(',', '\u00a0', ",", "\u00a0");

    private static final String DECIMAL_PATTERN = "#,##0.##########";
    private static final String PERCENT_PATTERN = "#,##0.00";

    private final char decimalSeparator;
    private final char groupingSeparator;
    private final String decimalSeparatorPattern;
    private final String groupingSeparatorPattern;

    JLocalizableNumberFormat(char decimalSeparator, char groupingSeparator, String decimalSeparatorPattern,
            String groupingSeparatorPattern) {
        this.decimalSeparator = decimalSeparator;
        this.groupingSeparator = groupingSeparator;
        this.decimalSeparatorPattern = decimalSeparatorPattern;
        this.groupingSeparatorPattern = groupingSeparatorPattern;
    }

    public DecimalFormatSymbols getDecimalFormatSymbolsInstance() {
        DecimalFormatSymbols symbols = DecimalFormatSymbols.getInstance(Locale.ENGLISH);
        symbols.setDecimalSeparator(decimalSeparator);
        symbols.setMonetaryDecimalSeparator(decimalSeparator);
        symbols.setGroupingSeparator(groupingSeparator);
        return symbols;
    }

    public DecimalFormat getDecimalFormatInstance() {
        return new DecimalFormat(DECIMAL_PATTERN, getDecimalFormatSymbolsInstance());
    }

    /**
     * @return a percent format of a ratio (0.005 gives 0.50; two decimals, no percent sign)
     */
    public DecimalFormat getPercentDecimalFormatInstance() {
        DecimalFormat format = new DecimalFormat(PERCENT_PATTERN, getDecimalFormatSymbolsInstance());
        format.setMultiplier(100);
        return format;
    }

    /**
     * @return a regular expression of the decimal separator (also valid inside a character class)
     */
    public String getDecimalSeparatorPattern() {
        return decimalSeparatorPattern;
    }

    /**
     * @return a regular expression of the grouping separator (also valid inside a character class)
     */
    public String getGroupingSeparatorPattern() {
        return groupingSeparatorPattern;
    }

    /**
     * @return a sample number in this format, as the user picks it
     */
    @Override
    public String toString() {
        return getDecimalFormatInstance().format(1234567.89);
    }
}
