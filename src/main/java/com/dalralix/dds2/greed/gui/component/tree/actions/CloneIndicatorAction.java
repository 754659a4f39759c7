/*
 * Clones the indicators of selected tree nodes and adds the clones to their charts, as one
 * undoable action per chart. A first pass builds each clone, either through the tester wrapper's
 * own clone or through a fresh holder looked up by name with settings copied over. That pass also
 * records maps linking clone ids to sources and source ids to clones, plus per-chart copies of the
 * source sub-panel settings. A second pass runs, for each chart, a reversible action that adds the
 * clones and applies the copied settings to any new panels; undo removes what was added.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.api.impl.History;
import com.dalralix.api.indicators.IndicatorContext;
import com.dalralix.api.indicators.IndicatorHolder;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.main.ReversibleAction;
import com.dalralix.charts.math.indicators.IndicatorsProvider;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.SubPanelBean;
import com.dalralix.dds2.greed.agent.strategy.tester.TesterIndicatorWrapper;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.IndicatorTreeNode;
import com.dalralix.dds2.greed.util.INotificationUtils;
import com.dalralix.dds2.greed.util.IndicatorHelper;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class CloneIndicatorAction extends TreeAction {

    protected CloneIndicatorAction() {
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object executeInternal(Object param) {
        List<IndicatorTreeNode> indicatorTreeNodes;
        boolean editIndicator;
        // A single node is opened for editing right after cloning, while a list is cloned without
        // a dialog.
        if (param instanceof IndicatorTreeNode) {
            indicatorTreeNodes = new ArrayList<>();
            indicatorTreeNodes.add((IndicatorTreeNode) param);
            editIndicator = true;
        } else if (param instanceof List) {
            // The list is used as it is, and the loop below casts each element to
            // IndicatorTreeNode.
            indicatorTreeNodes = (List) param;
            editIndicator = false;
        } else {
            return null;
        }

        //create clones, store them by chart id
        Map<Integer, List<IndicatorWrapper>> indicatorsByChartId = new HashMap<>();
        // Keyed by clone id, this gives the indicator each clone came from, so the do step can
        // find the source's sub-panel.
        Map<Integer, IndicatorWrapper> sourceIndicators = new HashMap<>();
        // Maps each source id to its clone id and is passed along when the copied panel settings
        // are rebuilt for a new panel.
        Map<Integer, Integer> indicatorIds = new HashMap<>();
        // For each chart and each source sub-panel id, this holds a copy of that panel's settings
        // taken at clone time.
        Map<Integer, Map<Integer, SubPanelBean>> subPanelsSettings = new HashMap<>();
        for (IndicatorTreeNode indicatorTreeNode : indicatorTreeNodes) {
            int chartId = indicatorTreeNode.getParent().getChartId();
            int subPanelId = indicatorTreeNode.getSubPanelId();
            ChartBean chartBean = ddsChartsController.synchronizeAndGetChartBean(chartId);
            // A node whose chart yields no bean is skipped and gets no clone.
            if (chartBean == null) {
                continue;
            }
            IndicatorWrapper indicatorWrapper = indicatorTreeNode.getIndicator();
            IndicatorWrapper newIndicatorWrapper;
            if (indicatorWrapper instanceof TesterIndicatorWrapper) {
                newIndicatorWrapper = ((TesterIndicatorWrapper) indicatorWrapper).clone();
            } else {
                History chartHistory = chartBean.getHistory();
                INotificationUtils notifUtils = chartBean.getNotificationUtils();
                IndicatorContext indicatorContext
                    = IndicatorHelper.createIndicatorContext(chartHistory, notifUtils, chartBean);
                IndicatorHolder indicatorHolder = IndicatorsProvider.getInstance().getIndicatorHolder(
                    indicatorWrapper.getName(), chartHistory, notifUtils, indicatorContext);

                if (indicatorHolder == null) {
                    //non-existing indicator
                    continue;
                }
                newIndicatorWrapper = new IndicatorWrapper(indicatorHolder, chartId);
                newIndicatorWrapper.copySettingsFrom(indicatorWrapper);
                // A sub-panel id of -1 marks an indicator outside any sub-panel; only sub-panel
                // clones check their parent indicators against the chart's current list.
                if (subPanelId != -1) {
                    newIndicatorWrapper.checkParentIndicators(chartBean.getIndicatorWrappers());
                }
            }
            indicatorsByChartId.computeIfAbsent(chartId, k -> new ArrayList<>()).add(newIndicatorWrapper);
            sourceIndicators.put(newIndicatorWrapper.getId(), indicatorWrapper);
            indicatorIds.put(indicatorWrapper.getId(), newIndicatorWrapper.getId());
            // Only the first node seen for a given chart and sub-panel stores a settings copy, so
            // several clones from one panel share that copy.
            if ((subPanelId != -1) &&
                (!subPanelsSettings.containsKey(chartId) || !subPanelsSettings.get(chartId).containsKey(subPanelId))) {
                SubPanelBean subPanelBean = new SubPanelBean(chartBean.getSubPanel(subPanelId));
                subPanelsSettings.computeIfAbsent(chartId, k -> new HashMap<>()).put(subPanelId, subPanelBean);
            }
        }

        for (Map.Entry<Integer, List<IndicatorWrapper>> entry : indicatorsByChartId.entrySet()) {
            int chartId = entry.getKey();
            List<IndicatorWrapper> newIndicators = entry.getValue();
            // The do step fills this list and undo and the edit dialog below read it; it is
            // cleared on each run so a redo starts afresh.
            List<IndicatorWrapper> addedIndicators = new ArrayList<>();
            ddsChartsController.doAndRetainAction(chartId, new ReversibleAction(
                    LocalizationManager.getTextWithArguments("label.clone.indicators", newIndicators.size()),
                    () -> {
                        addedIndicators.clear();
                        Map<Integer, Integer> addedPanelIds = new HashMap<>();
                        for (IndicatorWrapper newIndicator : newIndicators) {
                            IndicatorWrapper sourceIndicator = sourceIndicators.get(newIndicator.getId());
                            Integer sourcePanelId = sourceIndicator.getSubPanelId();
                            // A clone the controller does not add is left out of addedIndicators,
                            // so undo never tries to remove it.
                            boolean added = ddsChartsController.addIndicator(chartId, newIndicator, true);
                            if (added) {
                                Integer newPanelId = newIndicator.getSubPanelId();
                                if (newPanelId != -1) {
                                    // Records the source panel each new panel came from; if two
                                    // clones from the same source panel both get new panels, the
                                    // later put replaces the earlier one.
                                    addedPanelIds.put(sourcePanelId, newPanelId);
                                }
                                addedIndicators.add(newIndicator);
                            }
                        }
                        // When nothing was added the chart did not change, so the action reports
                        // false.
                        if (addedIndicators.isEmpty()) {
                            return false;
                        }
                        // Each new panel receives the settings copied from its source panel,
                        // rebuilt together with the source-to-clone id map.
                        addedPanelIds.forEach((sourcePanelId, newPanelId) -> {
                            SubPanelBean subPanelBean = new SubPanelBean(
                                Collections.singletonList(subPanelsSettings.get(chartId).get(sourcePanelId)), indicatorIds);
                            ddsChartsController.applySubPanelSettings(chartId, newPanelId, subPanelBean);
                        });
                        return true;
                    },
                    () -> {
                        List<IndicatorWrapper> removedIndicators = ddsChartsController.removeIndicators(chartId, addedIndicators);
                        return !removedIndicators.isEmpty();
                    }));
            // After the action has run, the edit dialog opens only when something was added, and
            // only for the first clone on that chart.
            if (editIndicator && !addedIndicators.isEmpty()) {
                ddsChartsController.showEditIndicatorDialog(chartId, addedIndicators.get(0).getSubPanelId(), addedIndicators.get(0));
            }
        }
        return null;
    }

}
