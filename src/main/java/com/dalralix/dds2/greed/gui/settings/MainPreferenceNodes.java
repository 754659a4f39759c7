package com.dalralix.dds2.greed.gui.settings;

import com.dalralix.api.IChartObject;
import com.dalralix.dds2.greed.gui.SettingsNode;

import java.util.prefs.Preferences;

/**
 * Where charts, their indicators and drawings, and chart templates are kept in the settings tree:
 * Charts/&lt;chartId&gt;/{drawings,indicators}, and a scratch node templates are written to before
 * they are exported to a file.
 */
final class MainPreferenceNodes {

    static final String DRAWINGS = "drawings";
    static final String INDICATORS = "indicators";
    static final String INDICATOR_DRAWINGS = "indicatorDrawings";
    private static final String CHART_TEMPLATE = "ChartTemplate";

    private MainPreferenceNodes() {
    }

    /** USER/CrossPlatformSection/Charts: one child per chart, named by the chart id. */
    static Preferences getChartsNode() {
        return PreferenceUtils.getNode(SettingsNode.CHARTS);
    }

    static Preferences getChartNode(int chartId) {
        return getChartsNode().node(String.valueOf(chartId));
    }

    /** The node of one drawing of the chart, named by the hash of the drawing's key. */
    static Preferences getDrawingNode(Preferences chartNode, IChartObject chartObject) {
        return chartNode.node(DRAWINGS).node(String.valueOf(chartObject.getKey().hashCode()));
    }

    static Preferences getIndicatorsNode(Preferences chartNode) {
        return chartNode.node(INDICATORS);
    }

    /** The settings each drawing type was used with last. */
    static Preferences getLastUsedDrawingsSettingsNode() {
        return PreferenceUtils.getNode(SettingsNode.LAST_USED_DRAWINGS_SETTINGS);
    }

    /** The node a chart template is put together in; its subtree is what a template file holds. */
    static Preferences getChartTemplateRootNode() {
        return PreferenceUtils.getNode(SettingsNode.JFOREX).node(CHART_TEMPLATE);
    }
}
