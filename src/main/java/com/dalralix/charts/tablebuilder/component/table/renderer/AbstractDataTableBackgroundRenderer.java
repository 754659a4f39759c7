/*
 * Renders table cells by value type. Date values are formatted with the current pattern in the
 * platform time zone, and Double values are rounded to the tick scale of the chart's first
 * instrument. Anything else goes to the default renderer. The pattern can be changed between
 * renders.
 */
package com.dalralix.charts.tablebuilder.component.table.renderer;

import com.dalralix.api.Instrument;
import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.dds2.greed.util.PlatformTimeZoneManager;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer of the chart data tables: times with the table's date pattern in the platform
 * time zone, prices with the tick scale of the chart's instrument.
 */
public abstract class AbstractDataTableBackgroundRenderer extends DefaultTableCellRenderer {

    private static final long serialVersionUID = 1L;

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss.SSS";

    protected final ChartState chartState;
    private String pattern = DEFAULT_PATTERN;

    protected AbstractDataTableBackgroundRenderer(ChartState chartState) {
        this.chartState = chartState;
    }

    public String getPattern() {
        return pattern;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    @Override
    protected void setValue(Object value) {
        if (value instanceof Date) {
            // A new formatter is built for each cell, so a pattern set through setPattern applies
            // from the next cell painted.
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            format.setTimeZone(PlatformTimeZoneManager.getTimeZone().getTimeZone());
            setText(format.format((Date) value));
        } else if (value instanceof Double && chartState != null && chartState.getInstrumentsCount() > 0) {
            Instrument instrument = chartState.getInstrument(0);
            // With tick scale 5, 1.234567 becomes 1.23457 and 1.2 becomes "1.2" once trailing
            // zeros are stripped. toPlainString keeps 100 as "100" rather than "1E+2".
            setText(BigDecimal.valueOf((Double) value).setScale(instrument.getTickScale(), RoundingMode.HALF_UP)
                    .stripTrailingZeros().toPlainString());
        } else {
            // Handles null, other types, and Doubles when the chart has no instrument.
            super.setValue(value);
        }
    }
}
