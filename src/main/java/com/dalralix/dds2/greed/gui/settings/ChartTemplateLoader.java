package com.dalralix.dds2.greed.gui.settings;

import com.dalralix.api.IChartObject;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.persistence.ChartBean;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.prefs.Preferences;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Reads a chart template file, as {@link ChartTemplateSaver} writes it (an export of the template
 * node with one chart node under it), back into a chart bean with its indicators and drawings.
 */
public class ChartTemplateLoader {

    private static final Logger LOGGER = LoggerFactory.getLogger(ChartTemplateLoader.class);

    /** A key every stored chart node has. */
    private static final String CHART_MARKER_KEY = "instruments";
    private static final String LOADED = "loaded";

    private final ChartBeanPreferences chartBeanPreferences;
    private final IndicatorPreferences indicatorPreferences;
    private final DrawingsPreferences drawingsPreferences;

    public ChartTemplateLoader(ChartBeanPreferences chartBeanPreferences, IndicatorPreferences indicatorPreferences,
                               DrawingsPreferences drawingsPreferences) {
        this.chartBeanPreferences = chartBeanPreferences;
        this.indicatorPreferences = indicatorPreferences;
        this.drawingsPreferences = drawingsPreferences;
    }

    /**
     * The chart of the template, or null when the stream holds no chart template.
     */
    public synchronized ChartBean loadChartTemplate(InputStream is) {
        if (is == null) {
            return null;
        }
        Element chartElement;
        try {
            chartElement = findChartElement(PreferencesXml.parse(is));
        } catch (IOException e) {
            LOGGER.error("Failed to read chart template", e);
            return null;
        }
        if (chartElement == null) {
            LOGGER.error("Chart template holds no chart");
            return null;
        }

        // The template is read back through the same code that reads charts from the settings, in
        // a scratch node that is emptied again afterwards.
        Preferences rootNode = MainPreferenceNodes.getChartTemplateRootNode();
        PreferenceUtils.clearNode(rootNode);
        try {
            Preferences chartNode = rootNode.node(LOADED);
            PreferencesXml.copyInto(chartElement, chartNode);
            ChartBean chartBean = chartBeanPreferences.loadChartBean(chartNode);
            if (chartBean == null) {
                LOGGER.error("Chart template holds no instrument or period the platform knows");
                return null;
            }
            List<IndicatorWrapper> indicators = indicatorPreferences.loadIndicatorWrappers(chartNode, chartBean.getId());
            chartBean.setIndicatorWrappers(indicators);
            List<IChartObject> drawings = drawingsPreferences.getDrawingsFor(chartNode);
            chartBean.setChartObjects(drawings == null ? new ArrayList<>() : drawings);
            return chartBean;
        } finally {
            PreferenceUtils.clearNode(rootNode);
        }
    }

    /**
     * The chart node under the template node the saver wrote, or else the first node holding a
     * stored chart.
     */
    private static Element findChartElement(Document document) {
        Element templateRoot = PreferencesXml.findNode(document, MainPreferenceNodes.getChartTemplateRootNode().absolutePath());
        Element chart = templateRoot == null ? null : PreferencesXml.firstChildNode(templateRoot);
        return chart != null ? chart : PreferencesXml.findNodeWithKey(document, CHART_MARKER_KEY);
    }
}
