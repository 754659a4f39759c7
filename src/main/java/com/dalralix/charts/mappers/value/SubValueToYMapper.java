package com.dalralix.charts.mappers.value;

import com.dalralix.api.indicators.IndicatorWrapper;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Maps the values of the indicators drawn on a chart's sub panels to y. The indicators of one sub
 * panel share one mapper, over the range the value frame keeps under the sub panel's id.
 */
public class SubValueToYMapper {

    private final ValueFrame valueFrame;
    private final Map<Integer, SharedMapper> mappers = new ConcurrentHashMap<>();

    /**
     * @param valueFrame the sub panels' value ranges, by sub panel id
     */
    public SubValueToYMapper(ValueFrame valueFrame) {
        this.valueFrame = valueFrame;
    }

    /**
     * The mapper of the sub panel the indicators are on; null when they are not all on one sub
     * panel.
     */
    public IValueToYMapper getSharedMapper(List<IndicatorWrapper> indicators) {
        Integer subPanelId = null;
        for (IndicatorWrapper indicator : indicators) {
            Integer id = indicator.getSubPanelId();
            if (id == null || (subPanelId != null && !subPanelId.equals(id))) {
                return null;
            }
            subPanelId = id;
        }
        if (subPanelId == null) {
            return null;
        }
        return mappers.computeIfAbsent(subPanelId, id -> new SharedMapper(valueFrame, id));
    }

    /** Every sub panel's mapper takes up the range shown now. */
    public void computeGeometry() {
        for (SharedMapper mapper : mappers.values()) {
            mapper.computeGeometry();
        }
    }

    /** Lays one index of the value frame over a panel's height, the highest value at the top. */
    private static final class SharedMapper implements IValueToYMapper {

        private final ValueFrame valueFrame;
        private final int index;
        private volatile int height;
        private volatile double min = Double.NaN;
        private volatile double max = Double.NaN;

        SharedMapper(ValueFrame valueFrame, int index) {
            this.valueFrame = valueFrame;
            this.index = index;
        }

        /** An empty range counts as one unit, as in the chart's own mapper. */
        private double range() {
            return max > min ? max - min : 1;
        }

        @Override
        public int yv(double value) {
            return (int) Math.round((max - value) / range() * (height - 1));
        }

        @Override
        public double vy(int y) {
            return max - y / (double) (height - 1) * range();
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public void computeGeometry() {
            min = valueFrame.getMin(index);
            max = valueFrame.getMax(index);
        }

        @Override
        public void computeGeometry(int height) {
            this.height = height;
            computeGeometry();
        }
    }
}
