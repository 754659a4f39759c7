/*
 * Saves a chart's theme under a "theme" child of the chart's preferences node and rebuilds it from
 * there. saveTheme stores the name, then each non-null colour under "colors" and each BasicStroke
 * under its own child of "strokes". loadTheme reads the same keys into a new ChartTheme. Anything
 * absent or unreadable is left as the new theme has it.
 */
package com.dalralix.dds2.greed.gui.settings;

import com.dalralix.api.chart.IChartTheme;
import com.dalralix.charts.persistence.ChartTheme;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.util.prefs.Preferences;

/**
 * A chart's own (not predefined) theme, kept with the chart: name, colours as ARGB numbers and
 * strokes as width, cap, join and dash.
 */
class ThemePreferences {

    static final String THEME = "theme";
    private static final String NAME = "name";
    private static final String COLORS = "colors";
    private static final String STROKES = "strokes";
    private static final String WIDTH = "width";
    private static final String CAP = "cap";
    private static final String JOIN = "join";
    private static final String MITER_LIMIT = "miterLimit";
    private static final String DASH = "dash";
    private static final String DASH_PHASE = "dashPhase";

    void saveTheme(IChartTheme theme, Preferences chartNode) {
        Preferences themeNode = chartNode.node(THEME);
        // Elements skipped below (null colour, stroke other than BasicStroke) write no key, so any
        // value from an earlier save under that key would otherwise still be read back.
        PreferenceUtils.clearNode(themeNode);
        themeNode.put(NAME, theme.getName());
        Preferences colorsNode = themeNode.node(COLORS);
        for (IChartTheme.ColoredElement element : IChartTheme.ColoredElement.values()) {
            Color color = theme.getColor(element);
            if (color != null) {
                // getRGB packs alpha into the top byte, so opaque red (0xFFFF0000) is stored as
                // "-65536".
                colorsNode.put(element.name(), String.valueOf(color.getRGB()));
            }
        }
        Preferences strokesNode = themeNode.node(STROKES);
        for (IChartTheme.StrokeElement element : IChartTheme.StrokeElement.values()) {
            Stroke stroke = theme.getStroke(element);
            if (stroke instanceof BasicStroke) {
                saveStroke((BasicStroke) stroke, strokesNode.node(element.name()));
            }
        }
    }

    /** The theme stored with the chart, or null when the chart uses a theme of the platform. */
    ChartTheme loadTheme(Preferences chartNode) {
        if (!PreferenceUtils.nodeExists(chartNode, THEME)) {
            return null;
        }
        Preferences themeNode = chartNode.node(THEME);
        String name = themeNode.get(NAME, null);
        // Without a name no ChartTheme can be made, so a theme node lacking one counts as no
        // theme.
        if (name == null) {
            return null;
        }
        ChartTheme theme = new ChartTheme(name);
        Preferences colorsNode = themeNode.node(COLORS);
        for (IChartTheme.ColoredElement element : IChartTheme.ColoredElement.values()) {
            String argb = colorsNode.get(element.name(), null);
            if (argb != null) {
                try {
                    // The true flag keeps the alpha from the stored number's top byte; without it
                    // every colour would come back opaque.
                    theme.setColor(element, new Color(Integer.parseInt(argb), true));
                } catch (NumberFormatException e) {
                    // a damaged value leaves the theme's default colour
                }
            }
        }
        Preferences strokesNode = themeNode.node(STROKES);
        for (IChartTheme.StrokeElement element : IChartTheme.StrokeElement.values()) {
            if (PreferenceUtils.nodeExists(strokesNode, element.name())) {
                theme.setStroke(element, loadStroke(strokesNode.node(element.name())));
            }
        }
        return theme;
    }

    private static void saveStroke(BasicStroke stroke, Preferences node) {
        node.put(WIDTH, String.valueOf(stroke.getLineWidth()));
        node.put(CAP, String.valueOf(stroke.getEndCap()));
        node.put(JOIN, String.valueOf(stroke.getLineJoin()));
        node.put(MITER_LIMIT, String.valueOf(stroke.getMiterLimit()));
        float[] dash = stroke.getDashArray();
        // A null dash array is a solid line; no dash keys are written, and loadStroke then builds
        // the solid form.
        if (dash != null) {
            StringBuilder text = new StringBuilder();
            for (float f : dash) {
                if (text.length() > 0) {
                    text.append(',');
                }
                // Float text joined by commas, e.g. {4, 2} becomes "4.0,2.0", which the split in
                // loadStroke takes apart again.
                text.append(f);
            }
            node.put(DASH, text.toString());
            node.put(DASH_PHASE, String.valueOf(stroke.getDashPhase()));
        }
    }

    private static BasicStroke loadStroke(Preferences node) {
        // These defaults match those of the no-argument BasicStroke: width 1, square cap, miter
        // join, miter limit 10.
        float width = node.getFloat(WIDTH, 1f);
        int cap = node.getInt(CAP, BasicStroke.CAP_SQUARE);
        int join = node.getInt(JOIN, BasicStroke.JOIN_MITER);
        // Raised to at least 1 because BasicStroke rejects a smaller miter limit when the join is
        // miter.
        float miterLimit = Math.max(1f, node.getFloat(MITER_LIMIT, 10f));
        String dashText = node.get(DASH, null);
        if (dashText == null || dashText.isEmpty()) {
            return new BasicStroke(width, cap, join, miterLimit);
        }
        String[] parts = dashText.split(",");
        float[] dash = new float[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                dash[i] = Float.parseFloat(parts[i]);
            }
            return new BasicStroke(width, cap, join, miterLimit, dash, node.getFloat(DASH_PHASE, 0f));
        } catch (IllegalArgumentException e) {
            // a damaged dash pattern draws the line solid
            return new BasicStroke(width, cap, join, miterLimit);
        }
    }
}
