package com.dalralix.charts.utils.formatter;

/**
 * The formatters a chart draws its values with.
 */
public class FormattersManager {

    private final ValueFormatter valueFormatter;

    public FormattersManager(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }
}
