/*
 * For each instrument in a tester map, opens or selects a tester chart and writes the resulting
 * chart panel id back into that instrument's TesterChartData. createChartBean tries three sources
 * in order: the chart template file, then the default chart bean, then the last used chart bean.
 * Whichever succeeds gets the tester's period and offer side, with auto shift turned on. If none
 * yields a bean, the chart is opened from a new id and the raw tester settings instead.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.api.Instrument;
import com.dalralix.api.OfferSide;
import com.dalralix.charts.data.datacache.JForexPeriod;
import com.dalralix.charts.main.interfaces.IChartTemplateSettingsStorage;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.IdManager;
import com.dalralix.charts.persistence.LastUsedChartBean;
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.tester.TesterChartData;
import com.dalralix.dds2.greed.file.FileHolder;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustomChartTemplateTreeNode;
import com.dalralix.dds2.greed.gui.helpers.IWorkspaceHelper;

import java.io.File;
import java.util.Map;

class AddTesterChartTreeAction extends TreeAction {

    /**
     * Used only to register a loaded chart template file as a workspace tree node and as a recent
     * template.
     */
    final IWorkspaceHelper workspaceHelper;

    AddTesterChartTreeAction(IWorkspaceHelper workspaceHelper) {
        super();
        this.workspaceHelper = workspaceHelper;
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object executeInternal(Object param) {

        // The parameter must be Object[] {Map<Instrument, TesterChartData>, tooltip text}.
        Object instrumentsAndProvidersObject = ((Object[]) param)[0];
        Object toolTipTextObject = ((Object[]) param)[1];

        Map<Instrument, TesterChartData> instrumentsAndProviders = (Map<Instrument, TesterChartData>) instrumentsAndProvidersObject;
        String toolTipText = (String) toolTipTextObject;

        for (Instrument instrument : instrumentsAndProviders.keySet()) {
            TesterChartData chartData = instrumentsAndProviders.get(instrument);

            ChartBean chartBean = createChartBean(instrument, 
                                chartData.jForexPeriod, 
                                chartData.offerSide, 
                                chartData.templateName);

            int id;
            if (chartBean != null) {
                id = chartBean.getId();

                chartTabsAndFramesController.addOrSelectInstumentTesterChart(toolTipText, chartBean, 
                        chartData.feedDataProvider);
            } else {
                id = IdManager.getInstance().getNextId();

                chartTabsAndFramesController.addOrSelectInstumentTesterChart(
                        id, toolTipText, chartData.jForexPeriod, instrument, chartData.offerSide, 
                        chartData.feedDataProvider);
            }
            // The chart panel id is stored in the map's value object, so the caller can read it
            // back after this call.
            chartData.chartPanelId = id;
        }

        return null;
    }

    private ChartBean createChartBean(Instrument instrument, JForexPeriod jForexPeriod, OfferSide offerSide, String chartTemplate) {
        ChartBean chartBean = null;
        // A null or empty template path skips the template and falls through to the default or
        // last-used bean.
        if (chartTemplate != null && !chartTemplate.isEmpty()) {
            IChartTemplateSettingsStorage chartTemplateSettingsStorage = GreedContext.getChartTemplateSettingsStorage();
            chartBean = chartTemplateSettingsStorage.loadChartTemplate(new File(chartTemplate));
            if (chartBean != null) {
                // A loaded template gets a new id and the tester's instrument in slot 0.
                chartBean.setId(IdManager.getInstance().getNextId());
                chartBean.setInstrument(0, instrument);
                
                FileHolder fileHolder = new FileHolder(new File(chartTemplate));
                // The template file is added to the tree; only when a node is returned is it also
                // recorded as a recent template under that node's id.
                final CustomChartTemplateTreeNode chartTemplateTreeNode = workspaceHelper.addCustomChartTemplateTreeNode(fileHolder);

                if (chartTemplateTreeNode != null) {
                    workspaceHelper.addRecentChartTemplateTreeNode(chartTemplateTreeNode.getId(), fileHolder);
                }
            }
        }

        // Each fallback runs only if the previous source produced no bean.
        if (chartBean == null) {
            chartBean = clientSettingsStorage.getDefaultChartBean();
            if (chartBean != null) {
                chartBean.setInstrument(0, instrument);
            }
        }

        if (chartBean == null) {
            LastUsedChartBean lastUsedChartBean = clientSettingsStorage.getLastUsedChartBean();
            if (lastUsedChartBean != null) {
                chartBean = new ChartBean(lastUsedChartBean, instrument);
            }
        }

        // The tester's period and offer side override whatever the chosen source held, and auto
        // shift is turned on.
        if (chartBean != null) {
            chartBean.setJForexPeriod(jForexPeriod);
            chartBean.setOfferSide(offerSide);
            chartBean.setAutoShiftActive(1);
        }
        return chartBean;
    }

}
