/*
 * Draws an Elliott wave as a polyline through its points in index order, labelling each point for
 * which getPointLabel returns non-empty text, and keeps the wave's degree, which defaults to
 * PRIMARY and is saved and loaded by its enum name. Because labels come from getPointLabel, a
 * subclass can change the text while drawChartObject keeps placing it: above a point at or above
 * the previous one, below a lower one.
 */
package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;
import com.dalralix.api.drawings.IElliottWaveChartObject;
import com.dalralix.charts.mappers.IMapper;
import com.dalralix.charts.utils.formatter.FormattersManager;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.util.prefs.Preferences;

/**
 * An Elliott wave: a line through its points, each point after the first labelled with the
 * wave's number or letter in the style of the wave's degree.
 */
public abstract class AbstractElliottWaveChartObject extends ChartObject implements IElliottWaveChartObject {

    private static final String DEGREE_KEY = "degree";
    private static final int LABEL_GAP = 3;

    /**
     * No initializer: the ChartObject constructors call setDefaultSettings and loadPreferences,
     * and an initializer would run after them and overwrite the degree they set.
     */
    private Degree degree;

    protected AbstractElliottWaveChartObject(String key, IChart.Type type) {
        super(key, type);
    }

    protected AbstractElliottWaveChartObject(AbstractElliottWaveChartObject chartObject) {
        super(chartObject);
        this.degree = chartObject.degree;
    }

    protected AbstractElliottWaveChartObject(IChart.Type type, Preferences chartObjectNode) {
        super(type, chartObjectNode);
    }

    @Override
    public void setDefaultSettings() {
        super.setDefaultSettings();
        degree = Degree.PRIMARY;
    }

    @Override
    public Degree getDegree() {
        return degree;
    }

    @Override
    public void setDegree(Degree degree) {
        this.degree = degree;
    }

    /** Label of the point: none for the start point, the wave's number for the others. */
    public String getPointLabel(int idx) {
        // Point 0 is where the wave starts, so it gets no label; index 3 gives "3".
        return idx == 0 ? "" : String.valueOf(idx);
    }

    @Override
    protected void drawChartObject(Graphics g, IMapper mapper, Rectangle labelDimension, Rectangle textDimension,
            FormattersManager formattersManager, DrawingsLabelHelper drawingsLabelHelper,
            ChartObjectDrawingMode drawingMode) {
        int instrumentIdx = getInstrumentIndex(mapper);
        FontMetrics fm = g.getFontMetrics();
        for (int i = 0; i < getPointsCount(); i++) {
            float x = mapper.getPreciseXForTime(times[i]);
            int y = mapper.yv(instrumentIdx, prices[i]);
            // Each segment joins the previous point to this one, so n points give n - 1 segments
            // and a single point draws no line.
            if (i > 0) {
                g.drawLine(Math.round(mapper.getPreciseXForTime(times[i - 1])), mapper.yv(instrumentIdx, prices[i - 1]),
                        Math.round(x), y);
            }
            String label = getPointLabel(i);
            if (!label.isEmpty()) {
                // a peak gets its label above, a trough below
                boolean peak = i == 0 || prices[i] >= prices[i - 1];
                // Above, the baseline sits LABEL_GAP (3 px) over the point; below, adding the
                // ascent puts the top of the glyphs 3 px under it: at y = 200 with ascent 10 the
                // baseline is 197 or 213.
                int labelY = peak ? y - LABEL_GAP : y + LABEL_GAP + fm.getAscent();
                // Centred on the point: a label 8 px wide at x = 100 starts at 96.
                g.drawString(label, Math.round(x) - fm.stringWidth(label) / 2, labelY);
            }
        }
    }

    @Override
    public void savePreferences(Preferences chartObjectNode, boolean onlyCommon) {
        super.savePreferences(chartObjectNode, onlyCommon);
        chartObjectNode.put(DEGREE_KEY, degree.name());
    }

    @Override
    public void loadPreferences(Preferences chartObjectNode, boolean onlyCommon) {
        super.loadPreferences(chartObjectNode, onlyCommon);
        // A node with no degree key gives PRIMARY, as the defaults do; a stored name matching no
        // Degree makes valueOf throw IllegalArgumentException.
        degree = Degree.valueOf(chartObjectNode.get(DEGREE_KEY, Degree.PRIMARY.name()));
    }
}
