/*
 * Exports one chart's complete setup (its chart bean, main-panel drawings, indicators with their
 * sub-panel drawings and any non-default theme) as an XML preferences subtree written to a
 * caller's stream. The work is delegated to the injected preference helpers, which each write into
 * the same per-chart node. That node sits under a shared template root, which is cleared before
 * every save. The charts controller has to be set through setDDSChartsController before
 * saveChartTemplate is called.
 */
package com.dalralix.dds2.greed.gui.settings;

import com.dalralix.api.IChartObject;
import com.dalralix.api.chart.IChartTheme;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.main.interfaces.DDSChartsController;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.ChartThemeManager;
import com.dalralix.charts.persistence.IndicatorBean;

import java.io.IOException;
import java.io.OutputStream;
import java.util.List;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChartTemplateSaver {
    private static final Logger LOGGER = LoggerFactory.getLogger(ChartTemplateSaver.class);
    private final ChartBeanPreferences chartBeanPreferences;
    private final IndicatorPreferences indicatorPreferences;
    private final DrawingsPreferences drawingsPreferences;
    private final ThemePreferences themePreferences;
    /**
     * Not final and not set by the constructor; saveChartTemplate dereferences it without a check,
     * so it must be injected first.
     */
    private DDSChartsController ddsChartsController;

    public ChartTemplateSaver(ChartBeanPreferences chartBeanPreferences, IndicatorPreferences indicatorPreferences,
                              DrawingsPreferences drawingsPreferences, ThemePreferences themePreferences) {
        this.chartBeanPreferences = chartBeanPreferences;
        this.indicatorPreferences = indicatorPreferences;
        this.drawingsPreferences = drawingsPreferences;
        this.themePreferences = themePreferences;
    }

    public void setDDSChartsController(DDSChartsController ddsChartsController) {
        this.ddsChartsController = ddsChartsController;
    }

    /**
     * Synchronized because every call clears and rewrites the one template root node, so two saves
     * on this instance cannot mix their data.
     */
    public synchronized void saveChartTemplate(int chartId, OutputStream os) throws IOException {
        // A null stream means nothing is written and no exception is raised.
        if (os == null) {
            return;
        }

        ChartBean chartBean = ddsChartsController.synchronizeAndGetChartBean(chartId);
        // A null bean means the chart is gone, so the method returns before the preferences are
        // touched.
        if (chartBean == null) {
            LOGGER.error("Chart was closed while saving.");
            return;
        }

        List<IChartObject> mainChartDrawings = ddsChartsController.getMainChartDrawings(chartId);
        List<IndicatorWrapper> indicators = ddsChartsController.getIndicators(chartId);

        List<IndicatorBean> indicatorsBeans = indicators.stream().map(IndicatorBean::new).collect(Collectors.toList());
        // Indicator drawings live on sub-panels, so each bean is filled with the drawings fetched
        // by its sub-panel id and indicator id before it is saved.
        for (IndicatorBean indicatorBean : indicatorsBeans) {
            List<IChartObject> subChartDrawings = ddsChartsController.getSubChartDrawings(chartId, indicatorBean.getSubPanelId(), indicatorBean.getId());
            indicatorBean.setChartObjects(subChartDrawings);
        }

        Preferences prefs = MainPreferenceNodes.getChartTemplateRootNode();
        // Clearing first makes the export hold only this chart: saving chart 7 after chart 3
        // exports node "7" alone.
        PreferenceUtils.clearNode(prefs);
        Preferences chartNode = prefs.node(String.valueOf(chartId));

        chartBeanPreferences.saveChartBean(chartBean, chartNode);
        drawingsPreferences.saveChartObjects(mainChartDrawings, chartNode);
        indicatorPreferences.saveIndicatorBeans(indicatorsBeans, chartNode);


        IChartTheme theme = chartBean.getTheme();
        // Built-in default themes are skipped; only a custom theme is written with the template.
        if (theme != null && !ChartThemeManager.getInstance().isDefault(theme.getName())) {
            themePreferences.saveTheme(theme, chartNode);
        }

        // A BackingStoreException is only logged, so the caller sees a normal return, while an
        // IOException from the export propagates.
        try {
            prefs.flush();
            prefs.exportSubtree(os);
        } catch (BackingStoreException e) {
            LOGGER.error("Failed to save settings", e);
        }
    }
}
