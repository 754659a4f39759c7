/*
 * Adds one or more custom indicators to a chart as a single reversible action. params comes in
 * three shapes: a single tree node, a list of nodes, or an array of nodes, chart id, sub-panel id
 * and direction. The code checks the chart, then builds an IndicatorWrapper for each enabled node,
 * applying last-used settings and period checks. It then registers a ReversibleAction. Its do step
 * may create a new sub-panel before or after the given one and renumbers display order and tree
 * nodes; its undo step removes exactly the indicators it added.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.api.impl.CustIndicatorWrapper;
import com.dalralix.api.impl.History;
import com.dalralix.api.indicators.IndicatorContext;
import com.dalralix.api.indicators.IndicatorHolder;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.main.ReversibleAction;
import com.dalralix.charts.math.indicators.IndicatorsProvider;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.LastUsedIndicatorBean;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.CustIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.IndicatorTreeNode;
import com.dalralix.dds2.greed.util.INotificationUtils;
import com.dalralix.dds2.greed.util.IndicatorHelper;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddCustomIndicatorToChartAction extends TreeAction {

    private static final Logger LOGGER = LoggerFactory.getLogger(AddCustomIndicatorToChartAction.class);

    protected AddCustomIndicatorToChartAction() {
    }

    @Override
    protected Object executeInternal(Object param) {
        List<CustIndTreeNode> custIndTreeNodes;
        int chartId;
        int subPanelId;
        int dir;

        // A single node or a plain list targets the last active chart's main panel (-1) with
        // direction 0, so no new sub-panel is made.
        if (param instanceof CustIndTreeNode) {
            custIndTreeNodes = new ArrayList<CustIndTreeNode>();
            custIndTreeNodes.add((CustIndTreeNode)param);
            chartId = ddsChartsController.getChartSettingsStorage().getLastActiveChartPanelId();
            subPanelId = -1;
            dir = 0;
        } else if (param instanceof List) {
            custIndTreeNodes = (List<CustIndTreeNode>)param;
            chartId = ddsChartsController.getChartSettingsStorage().getLastActiveChartPanelId();
            subPanelId = -1;
            dir = 0;
        } else {
            // Array shape: [nodes, chartId, subPanelId, dir]. The last three are unboxed from
            // Integer.
            Object[] params = (Object[])param;
            custIndTreeNodes = (List<CustIndTreeNode>)params[0];
            chartId = (int)params[1];
            subPanelId = (int)params[2];
            dir = (int)params[3];
        }

        // A negative id, which includes no last active chart panel, ends the call with FALSE
        // before anything is built.
        if(chartId < 0) {
            LOGGER.warn("Last active chart panel not found");
            return Boolean.FALSE;
        }

        ChartTreeNode chartTreeNode = workspaceJTree.getWorkspaceRoot().getChartsNode().getChartTreeNode(chartId);
        if (chartTreeNode == null) {
            LOGGER.warn("Chart tree node with id [" + chartId + "] not found");
            return Boolean.FALSE;
        }

        ChartBean chartBean = ddsChartsController.synchronizeAndGetChartBean(chartId);
        if (chartBean == null) {
            LOGGER.warn("Chart panel with id [" + chartId + "] not found");
            return Boolean.FALSE;
        }

        History chartHistory = chartBean.getHistory();
        INotificationUtils notifUtils = chartBean.getNotificationUtils();
        // One context is shared by every indicator built in this call.
        IndicatorContext indicatorContext = IndicatorHelper.createIndicatorContext(chartHistory, notifUtils, chartBean);

        IndicatorsProvider indicatorsProvider = IndicatorsProvider.getInstance();
        final List<IndicatorWrapper> newIndicators = new ArrayList<IndicatorWrapper>();
        for (CustIndTreeNode custIndTreeNode : custIndTreeNodes) {
            CustIndicatorWrapper custIndicatorWrapper = custIndTreeNode.getServiceWrapper();
            // A node whose binary file is null or not enabled is logged and skipped; the other
            // nodes are still processed.
            if (custIndicatorWrapper.getBinaryFile() != null &&
                indicatorsProvider.isCustomIndicatorEnabled(custIndicatorWrapper.getBinaryFile())) {
                String indicatorName = indicatorsProvider.getCustomIndicatorName(custIndicatorWrapper.getBinaryFile());
                IndicatorHolder indicatorHolder = indicatorsProvider.getIndicatorHolder(indicatorName, chartHistory, notifUtils, indicatorContext);
                if (indicatorHolder == null) {
                    LOGGER.warn("Cannot instantiate custom indicator [" + indicatorName + "]");
                    continue;
                }

                IndicatorWrapper indicatorWrapper = new IndicatorWrapper(indicatorHolder, chartId);
                newIndicators.add(indicatorWrapper);
                if (indicatorContext.getFeedDescriptor() != null) {
                    indicatorContext.getFeedDescriptor().setFilter(ddsChartsController.getFilter());
                }

                // Settings last used for this indicator name are copied onto the new wrapper. If
                // building a wrapper from the saved bean throws IllegalArgumentException, the
                // fresh settings are kept.
                LastUsedIndicatorBean indicatorBean = clientSettingsStorage.getLastUsedIndicatorByName(indicatorName);
                if (indicatorBean != null) {
                    try {
                        IndicatorWrapper indicatorWrp = new IndicatorWrapper(indicatorBean, chartId);
                        indicatorWrapper.copySettingsFrom(indicatorWrp);

                    } catch (IllegalArgumentException e) {
                    }
                }
                // Checks the indicator against the chart period. An indicator with an unstable
                // period and no base period gets a default base period from the chart's data type
                // and period.
                indicatorWrapper.checkPeriod(chartBean.getJForexPeriod(), true);
                if (indicatorWrapper.getIndicator().getIndicatorInfo().isUnstablePeriod() && indicatorWrapper.getBasePeriod() == null) {
                    indicatorWrapper.setDefaultBasePeriodFor(chartBean.getDataType(), chartBean.getPeriod());
                }
            } else {
                LOGGER.warn("Custom indicator [" + custIndicatorWrapper.getBinaryFile() + "] not registered");
            }
        }

        // When every node was skipped, no action is registered and FALSE is returned.
        if (newIndicators.isEmpty()) {
            return Boolean.FALSE;
        }

        final List<IndicatorWrapper> allIndicators = ddsChartsController.getIndicators(chartId);
        final List<IndicatorWrapper> addedIndicators = new ArrayList<IndicatorWrapper>();

        ddsChartsController.doAndRetainAction(chartId, new ReversibleAction(
            LocalizationManager.getTextWithArguments("label.add.indicators", newIndicators.size()),
            () -> {
                // Each run of the do step starts from an empty list, so a repeated run does not
                // keep indicators from an earlier run.
                addedIndicators.clear();
                List<Integer> subPanelIds = getSubPanelIds(allIndicators);
                int targetPanelId = subPanelId;

                // Negative direction inserts a new panel before the given sub-panel. With ids [5,
                // 7], subPanelId 7 and dir -1, idx is 1 and the list becomes [5, N, 7]. If
                // subPanelId is -1 or not found, the target stays subPanelId.
                if (dir < 0) {
                    if (subPanelId != -1) {
                        int idx = subPanelIds.indexOf(subPanelId);
                        if (idx != -1) {
                            targetPanelId = ddsChartsController.getUniqueUnreservedSubPanelId(chartId);
                            subPanelIds.add(idx, targetPanelId);
                        }
                    }
                } else if (dir > 0) {
                    // Positive direction with the main panel puts a new sub-panel first; otherwise
                    // the new panel goes right after the given one, so [5, 7] with subPanelId 5
                    // becomes [5, N, 7].
                    if (subPanelId == -1) {
                        targetPanelId = ddsChartsController.getUniqueUnreservedSubPanelId(chartId);
                        subPanelIds.add(0, targetPanelId);
                    } else {
                        int idx = subPanelIds.indexOf(subPanelId);
                        if (idx != -1) {
                            targetPanelId = ddsChartsController.getUniqueUnreservedSubPanelId(chartId);
                            subPanelIds.add(idx + 1, targetPanelId);
                        }
                    }
                }

                for (IndicatorWrapper indicator: newIndicators) {
                    // Only indicators the controller accepted are recorded, so undo removes just
                    // those.
                    boolean added = ddsChartsController.addIndicator(chartId, targetPanelId, indicator, true);
                    if (added) {
                        addedIndicators.add(indicator);
                    }
                }

                if (addedIndicators.isEmpty()) {
                    return false;
                }

                // Nothing needs reordering when the target panel did not change, including every
                // case with dir 0.
                if (targetPanelId == subPanelId) {
                    return true;
                }

                // Putting the main panel first gives its indicators the lowest display orders,
                // followed by each sub-panel in list order. For [-1, 5, N, 7], main-panel
                // indicators get 0 and 1, then those on 5 get 2, and so on.
                subPanelIds.add(0, -1);
                int newOrder = 0;
                for (Integer curPanelId: subPanelIds) {
                    for (IndicatorWrapper indicator: allIndicators) {
                        if (!indicator.getSubPanelId().equals(curPanelId)) {
                            continue;
                        }
                        indicator.setDisplayOrder(newOrder);
                        newOrder++;
                        // Each tree node is removed and added again in the loop's order, so the
                        // tree is rebuilt in the new display order.
                        IndicatorTreeNode indicatorTreeNode = chartTreeNode.getIndicatorTreeNode(indicator.getId());
                        if (indicatorTreeNode != null) {
                            workspaceJTree.removeChartChildTreeNode(indicatorTreeNode);
                            workspaceJTree.addChartChildTreeNode(indicatorTreeNode);
                        }
                    }
                }

                ddsChartsController.sortIndicatorsByDisplayOrder(chartId);
                // Reaching the else branch means subPanelId is -1 and dir > 0, so the list is [-1,
                // N, ...]. Index 2 is the first sub-panel that already existed, and the new one is
                // moved before it. A size above 2 means at least one such panel exists.
                if (subPanelId != -1) {
                    ddsChartsController.moveSubPanel(chartId, targetPanelId, subPanelId, dir > 0);
                } else if (subPanelIds.size() > 2){
                    int firstPanelId = subPanelIds.get(2);
                    ddsChartsController.moveSubPanel(chartId, targetPanelId, firstPanelId, false);
                }

                return true;
            },
            () -> {
                // Undo reports success only if at least one of the added indicators was actually
                // removed.
                List<IndicatorWrapper> removedIndicators = ddsChartsController.removeIndicators(chartId, addedIndicators);
                return !removedIndicators.isEmpty();
            }));

        // Read after doAndRetainAction returns, so this is true only if the do step has already
        // run and added an indicator by then.
        return !addedIndicators.isEmpty();
    }

    /**
     * Collects distinct sub-panel ids in order of first appearance and leaves out -1, the main
     * panel.
     */
    private List<Integer> getSubPanelIds(List<IndicatorWrapper> indicators) {
        List<Integer> subPanelIds = new ArrayList<Integer>();
        for (IndicatorWrapper indicator: indicators) {
            Integer curPanelId = indicator.getSubPanelId();
            if (curPanelId.intValue() != -1 && !subPanelIds.contains(curPanelId)) {
                subPanelIds.add(curPanelId);
            }
        }
        return subPanelIds;
    }

}
