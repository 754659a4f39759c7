/*
 * Holds what a meta drawing strategy of a sub panel works with: the sub indicator group, two
 * formatters, the chart state, the mouse controller's meta drawings state, the time-to-x mapper
 * and the sub panel's value-to-y mapper. Subclasses implement getInfoValues, which turns a span
 * between two (time, value) points into label and value rows. The group, the formatters and the
 * value mapper are private and read through getters, while the chart state, mouse state and time
 * mapper are protected for direct use.
 */
package com.dalralix.charts.view.drawingstrategies.sub;

import com.dalralix.charts.chartbuilder.ChartState;
import com.dalralix.charts.chartbuilder.MouseControllerMetaDrawingsState;
import com.dalralix.charts.chartbuilder.SubIndicatorGroup;
import com.dalralix.charts.mappers.time.ITimeToXMapper;
import com.dalralix.charts.mappers.value.SubValueToYMapper;
import com.dalralix.charts.utils.formatter.DateFormatter;
import com.dalralix.charts.utils.formatter.ValueFormatter;
import com.dalralix.util.Pair;

import java.util.List;

/**
 * Meta drawings (the measured span's info) of a sub panel of a chart. Subclasses tell the rows
 * shown for a span of their kind of data.
 */
public abstract class SubChartPanelMetaDrawingsDrawingStrategyAbstract {

    /**
     * Read from outside and by subclasses through getSubIndicatorGroup.
     */
    private final SubIndicatorGroup subIndicatorGroup;
    private final DateFormatter dateFormatter;
    private final ValueFormatter valueFormatter;
    protected final ChartState chartState;
    protected final MouseControllerMetaDrawingsState mouseControllerMetaDrawingsState;
    protected final ITimeToXMapper timeToXMapper;
    /**
     * Private, unlike the time mapper, so subclasses reach this mapper only through
     * getSubValueToYMapper.
     */
    private final SubValueToYMapper subValueToYMapper;

    /**
     * Stores each argument as given, with no checks; every field is final and never replaced
     * afterwards.
     */
    protected SubChartPanelMetaDrawingsDrawingStrategyAbstract(SubIndicatorGroup subIndicatorGroup,
            DateFormatter dateFormatter, ValueFormatter valueFormatter, ChartState chartState,
            MouseControllerMetaDrawingsState mouseControllerMetaDrawingsState, ITimeToXMapper timeToXMapper,
            SubValueToYMapper subValueToYMapper) {
        this.subIndicatorGroup = subIndicatorGroup;
        this.dateFormatter = dateFormatter;
        this.valueFormatter = valueFormatter;
        this.chartState = chartState;
        this.mouseControllerMetaDrawingsState = mouseControllerMetaDrawingsState;
        this.timeToXMapper = timeToXMapper;
        this.subValueToYMapper = subValueToYMapper;
    }

    /** The rows (label, value) shown for the span between the two points. */
    protected abstract List<Pair<String, String>> getInfoValues(long timeFrom, double valueFrom, long timeTo,
            double valueTo);

    public SubIndicatorGroup getSubIndicatorGroup() {
        return subIndicatorGroup;
    }

    public DateFormatter getDateFormatter() {
        return dateFormatter;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public SubValueToYMapper getSubValueToYMapper() {
        return subValueToYMapper;
    }
}
