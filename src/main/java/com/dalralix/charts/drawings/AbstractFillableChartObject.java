/*
 * Adds to a chart object a fill colour and a fill opacity, both reset by setDefaultSettings, saved
 * and loaded with the object's other preferences, and carried to other objects by
 * FillableObjectSettings. A null fill colour means the fill follows the line colour, which
 * getFillColor reads at each call, so changing the line colour changes such a fill too.
 * setFillOpacity clamps the opacity to the range 0 to 1.
 */
package com.dalralix.charts.drawings;

import com.dalralix.api.IChart;

import java.awt.Color;
import java.util.prefs.Preferences;

/**
 * A chart object with an area filled with a colour of its own opacity.
 */
public abstract class AbstractFillableChartObject extends ChartObject {

    /**
     * Used both for a new object and when a loaded node has no opacity key, so objects saved
     * without one get the same fill.
     */
    public static final float DEFAULT_FILL_OPACITY = 0.2f;

    private Color fillColor;
    private float fillOpacity;

    protected AbstractFillableChartObject(String key, IChart.Type type) {
        super(key, type);
    }

    protected AbstractFillableChartObject(AbstractFillableChartObject chartObject) {
        super(chartObject);
    }

    protected AbstractFillableChartObject(IChart.Type type, Preferences chartObjectNode) {
        super(type, chartObjectNode);
    }

    @Override
    public void setDefaultSettings() {
        super.setDefaultSettings();
        // Null rather than a colour, so the fill follows the line colour until a colour of its own
        // is set.
        fillColor = null;
        fillOpacity = DEFAULT_FILL_OPACITY;
    }

    @Override
    public Settings getSettings() {
        return new FillableObjectSettings(this);
    }

    /** The fill colour; the line colour when the object has none of its own. */
    public Color getFillColor() {
        return fillColor != null ? fillColor : getColor();
    }

    public void setFillColor(Color fillColor) {
        this.fillColor = fillColor;
    }

    /** Opacity of the fill from 0 (not filled) to 1. */
    public float getFillOpacity() {
        return fillOpacity;
    }

    public void setFillOpacity(float fillOpacity) {
        // Clamped: 1.5 gives 1 and -0.2 gives 0.
        this.fillOpacity = Math.max(0f, Math.min(1f, fillOpacity));
    }

    @Override
    public void savePreferences(Preferences chartObjectNode, boolean onlyCommon) {
        super.savePreferences(chartObjectNode, onlyCommon);
        // Only a colour of its own is saved, so on load the missing key brings back the
        // follow-the-line state.
        if (fillColor != null) {
            chartObjectNode.putInt(ChartObjectPreferencesKeys.FILL_COLOR, fillColor.getRGB());
        }
        chartObjectNode.putFloat(ChartObjectPreferencesKeys.FILL_ALPHA, fillOpacity);
    }

    @Override
    public void loadPreferences(Preferences chartObjectNode, boolean onlyCommon) {
        super.loadPreferences(chartObjectNode, onlyCommon);
        // Integer.MIN_VALUE is the default returned when the key is absent, and is read back as no
        // colour of its own.
        int rgb = chartObjectNode.getInt(ChartObjectPreferencesKeys.FILL_COLOR, Integer.MIN_VALUE);
        // The true flag keeps the alpha byte that getRGB saved.
        fillColor = rgb == Integer.MIN_VALUE ? null : new Color(rgb, true);
        fillOpacity = chartObjectNode.getFloat(ChartObjectPreferencesKeys.FILL_ALPHA, DEFAULT_FILL_OPACITY);
    }

    /** The look of a fillable object, fill included. */
    protected static class FillableObjectSettings extends Settings {

        private final Color fillColor;
        private final float fillOpacity;

        protected FillableObjectSettings(AbstractFillableChartObject chartObject) {
            super(chartObject);
            // Reads the field, not getFillColor, so a null colour stays null and the target keeps
            // following its own line colour.
            fillColor = chartObject.fillColor;
            fillOpacity = chartObject.fillOpacity;
        }

        @Override
        protected void apply(ChartObject chartObject) {
            super.apply(chartObject);
            // A target that is not fillable takes only the base settings.
            if (chartObject instanceof AbstractFillableChartObject) {
                ((AbstractFillableChartObject) chartObject).fillColor = fillColor;
                ((AbstractFillableChartObject) chartObject).fillOpacity = fillOpacity;
            }
        }
    }
}
