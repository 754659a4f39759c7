package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.utils.formatter.FormattersManager;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

/**
 * A vertical line at a time across the whole chart, e.g. where a test started and finished. It
 * is placed by its time alone; its label is the text of its localization key, when it has one.
 */
public class TimeMarkerChartObject extends ChartObject {

    private static final String LOCALIZATION_KEY = "localizationKey";

    private String localizationKey;

    public TimeMarkerChartObject(String key) {
        super(key, IChart.Type.TIMEMARKER);
    }

    public TimeMarkerChartObject() {
        this((String) null);
    }

    /** A marker at the time, labelled with the text of the localization key (null for none). */
    public TimeMarkerChartObject(String key, long time, String localizationKey) {
        this(key);
        times[0] = time;
        prices[0] = 0;
        this.localizationKey = localizationKey;
    }

    private TimeMarkerChartObject(TimeMarkerChartObject chartObject) {
        super(chartObject);
        this.localizationKey = chartObject.localizationKey;
    }

    public TimeMarkerChartObject(Preferences chartObjectNode) {
        super(IChart.Type.TIMEMARKER, chartObjectNode);
        this.localizationKey = chartObjectNode.get(LOCALIZATION_KEY, null);
    }

    @Override
    public int getPointsCount() {
        return 1;
    }

    /** A marker is placed by its time alone. */
    @Override
    public boolean isValidPoint(int index) {
        return times[index] != NO_TIME;
    }

    @Override
    public boolean addNewPoint(long time, double price) {
        return super.addNewPoint(time, Double.isNaN(price) ? 0 : price);
    }

    /** The key of the label's text; null when the marker has none. */
    public String getLocalizationKey() {
        return localizationKey;
    }

    @Override
    protected void drawChartObject(Graphics g, IMapper mapper, Rectangle labelDimension, Rectangle textDimension,
            FormattersManager formattersManager, DrawingsLabelHelper drawingsLabelHelper,
            ChartObjectDrawingMode drawingMode) {
        float x = mapper.getPreciseXForTime(times[0]);
        if (Float.isNaN(x)) {
            return;
        }
        int ix = Math.round(x);
        g.drawLine(ix, 0, ix, mapper.getHeight());
        String label = localizationKey != null ? LocalizationManager.getText(localizationKey) : getText();
        if (label != null && !label.isEmpty()) {
            g.drawString(label, ix + 3, g.getFontMetrics().getAscent() + 2);
        }
    }

    /** The handler sits on the line, in the middle of the panel's height. */
    @Override
    public List<Point> getHandlerMiddlePoints(IMapper mapper) {
        List<Point> points = new ArrayList<>();
        float x = mapper.getPreciseXForTime(times[0]);
        if (!Float.isNaN(x)) {
            points.add(new Point(Math.round(x), mapper.getHeight() / 2));
        }
        return points;
    }

    @Override
    public void savePreferences(Preferences chartObjectNode, boolean onlyCommon) {
        super.savePreferences(chartObjectNode, onlyCommon);
        if (localizationKey != null) {
            chartObjectNode.put(LOCALIZATION_KEY, localizationKey);
        }
    }

    @Override
    public TimeMarkerChartObject clone() {
        return new TimeMarkerChartObject(this);
    }
}
