package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.api.drawings.IOhlcChartObject;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.utils.formatter.FormattersManager;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.text.DateFormat;
import java.util.Date;
import java.util.prefs.Preferences;

/**
 * The OHLC informer: a box in the chart's top left corner with the open, high, low, close and
 * volume of the bar the chart points it at (the bar under the cursor, else the last one). It has
 * no points; its line and fill colours follow the chart theme unless set.
 */
public class OhlcChartObject extends ChartObject implements IOhlcChartObject {

    private static final int MARGIN = 5;
    private static final int PADDING = 4;

    private Color defaultColor;
    private Color defaultFillColor;
    private Color fillColor;
    private float fillOpacity = 0.8f;

    private transient long barTime = NO_TIME;
    private transient double[] ohlcv;

    public OhlcChartObject(String key) {
        super(key, IChart.Type.OHLC_INFORMER);
    }

    public OhlcChartObject() {
        this((String) null);
    }

    private OhlcChartObject(OhlcChartObject chartObject) {
        super(chartObject);
        this.defaultColor = chartObject.defaultColor;
        this.defaultFillColor = chartObject.defaultFillColor;
        this.fillColor = chartObject.fillColor;
        this.fillOpacity = chartObject.fillOpacity;
    }

    public OhlcChartObject(Preferences chartObjectNode) {
        super(IChart.Type.OHLC_INFORMER, chartObjectNode);
    }

    @Override
    public int getPointsCount() {
        return 0;
    }

    /** The informer sits in a corner of the panel, so it is always in view. */
    @Override
    protected boolean isDrawable(IMapper mapper) {
        return true;
    }

    /** The bar the informer shows: its time, open, high, low, close and volume. */
    public void setOhlcValues(long time, double open, double high, double low, double close, double volume) {
        this.barTime = time;
        this.ohlcv = new double[] {open, high, low, close, volume};
    }

    /** The text colour; the default one (the theme's) when none was set. */
    @Override
    public Color getColor() {
        return hasOwnColor() || defaultColor == null ? super.getColor() : defaultColor;
    }

    /** The colour used while the informer has no colour of its own. */
    public void setDefaultColor(Color defaultColor) {
        this.defaultColor = defaultColor;
    }

    /** The background colour; the default one when none was set. */
    public Color getFillColor() {
        return fillColor != null ? fillColor : defaultFillColor;
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    /** The background colour used while the informer has none of its own. */
    public void setDefaultFillColor(Color defaultFillColor) {
        this.defaultFillColor = defaultFillColor;
    }

    /** Opacity of the background, from 0 (none) to 1. */
    public float getFillOpacity() {
        return fillOpacity;
    }

    public void setFillOpacity(float fillOpacity) {
        this.fillOpacity = Math.max(0f, Math.min(1f, fillOpacity));
    }

    @Override
    protected void drawChartObject(Graphics g, IMapper mapper, Rectangle labelDimension, Rectangle textDimension,
            FormattersManager formattersManager, DrawingsLabelHelper drawingsLabelHelper,
            ChartObjectDrawingMode drawingMode) {
        if (ohlcv == null) {
            return;
        }
        String[] lines = {
                formatTime(barTime),
                "O: " + formattersManager.getValueFormatter().formatPrice(0, ohlcv[0]),
                "H: " + formattersManager.getValueFormatter().formatPrice(0, ohlcv[1]),
                "L: " + formattersManager.getValueFormatter().formatPrice(0, ohlcv[2]),
                "C: " + formattersManager.getValueFormatter().formatPrice(0, ohlcv[3]),
                "V: " + String.format("%.2f", ohlcv[4])};
        Graphics2D g2d = (Graphics2D) g;
        FontMetrics metrics = g2d.getFontMetrics();
        int width = 0;
        for (String line : lines) {
            width = Math.max(width, metrics.stringWidth(line));
        }
        int height = lines.length * metrics.getHeight();
        Color fill = getFillColor();
        if (fill != null && fillOpacity > 0) {
            g2d.setColor(new Color(fill.getRed(), fill.getGreen(), fill.getBlue(), Math.round(fillOpacity * 255)));
            g2d.fillRect(MARGIN, MARGIN, width + 2 * PADDING, height + 2 * PADDING);
        }
        g2d.setColor(getColor());
        int y = MARGIN + PADDING + metrics.getAscent();
        for (String line : lines) {
            g2d.drawString(line, MARGIN + PADDING, y);
            y += metrics.getHeight();
        }
    }

    private static String formatTime(long time) {
        DateFormat format = (DateFormat) DATE_FORMAT.clone();
        return time == NO_TIME ? "" : format.format(new Date(time));
    }

    @Override
    public void savePreferences(Preferences chartObjectNode, boolean onlyCommon) {
        super.savePreferences(chartObjectNode, onlyCommon);
        if (fillColor != null) {
            chartObjectNode.putInt(ChartObjectPreferencesKeys.FILL_COLOR, fillColor.getRGB());
        }
        chartObjectNode.putFloat(ChartObjectPreferencesKeys.FILL_ALPHA, fillOpacity);
    }

    @Override
    public void loadPreferences(Preferences chartObjectNode, boolean onlyCommon) {
        super.loadPreferences(chartObjectNode, onlyCommon);
        int rgb = chartObjectNode.getInt(ChartObjectPreferencesKeys.FILL_COLOR, Integer.MIN_VALUE);
        fillColor = rgb == Integer.MIN_VALUE ? null : new Color(rgb, true);
        fillOpacity = chartObjectNode.getFloat(ChartObjectPreferencesKeys.FILL_ALPHA, 0.8f);
    }

    @Override
    public OhlcChartObject clone() {
        return new OhlcChartObject(this);
    }
}
