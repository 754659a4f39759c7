/*
 * Adds one or more built-in indicators, chosen as tree nodes, to a chart as a single undoable
 * step. executeInternal works out the target chart, sub-panel and direction from its parameter. It
 * checks that the chart exists both in the workspace tree and in the charts controller. It then
 * builds and configures one IndicatorWrapper per node and hands a ReversibleAction to the
 * controller. The do step may create a new sub-panel before or after a given one, adds the
 * indicators, and renumbers display order by sub-panel; the undo step removes only the indicators
 * that the do step recorded as added.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.api.Period;
import com.dalralix.api.impl.History;
import com.dalralix.api.indicators.IndicatorContext;
import com.dalralix.api.indicators.IndicatorHolder;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.main.ReversibleAction;
import com.dalralix.charts.math.indicators.IndicatorsProvider;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.LastUsedIndicatorBean;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.DukaIndTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.IndicatorTreeNode;
import com.dalralix.dds2.greed.util.INotificationUtils;
import com.dalralix.dds2.greed.util.IndicatorHelper;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AddDalralixIndicatorToChartAction extends TreeAction {

    private static final Logger LOGGER = LoggerFactory.getLogger(AddDalralixIndicatorToChartAction.class);

    protected AddDalralixIndicatorToChartAction() {
        super();
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Object executeInternal(Object param) {
        List<DukaIndTreeNode> dukaIndTreeNodes;
        int chartId;
        int subPanelId;
        int dir;
        // The parameter has three forms: a single node, a list of nodes, or Object[] {nodes,
        // chartId, subPanelId, dir}. The first two target the last active chart with sub-panel -1
        // and dir 0.
        if (param instanceof DukaIndTreeNode) {
            dukaIndTreeNodes = new ArrayList<DukaIndTreeNode>();
            dukaIndTreeNodes.add((DukaIndTreeNode) param);
            chartId = ddsChartsController.getChartSettingsStorage().getLastActiveChartPanelId();
            subPanelId = -1;
            dir = 0;
        } else if (param instanceof List) {
            dukaIndTreeNodes = (List<DukaIndTreeNode>) param;
            chartId = ddsChartsController.getChartSettingsStorage().getLastActiveChartPanelId();
            subPanelId = -1;
            dir = 0;
        } else {
            Object[] params = (Object[]) param;
            dukaIndTreeNodes = (List<DukaIndTreeNode>) params[0];
            chartId = (Integer) params[1];
            subPanelId = (Integer) params[2];
            dir = (Integer) params[3];
        }
        // A negative id means no chart could be resolved; the Object[] form goes through the same
        // check.
        if (chartId < 0) {
            LOGGER.warn("Last active chart panel not found");
            return Boolean.FALSE;
        }

        // The tree node must exist because the do step later re-inserts this chart's indicator
        // tree nodes to follow the new display order.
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
        // One context is built per call and shared by every indicator created in the loop below.
        IndicatorContext indicatorContext = IndicatorHelper.createIndicatorContext(chartHistory, notifUtils, chartBean);
        IndicatorsProvider indicatorsProvider = IndicatorsProvider.getInstance();

        final List<IndicatorWrapper> newIndicators = new ArrayList<IndicatorWrapper>();
        for (DukaIndTreeNode dukaIndTreeNode : dukaIndTreeNodes) {
            IndicatorHolder indicatorHolder = indicatorsProvider.getIndicatorHolder(dukaIndTreeNode.getIndicatorName(), chartHistory, notifUtils, indicatorContext);
            // A node whose indicator cannot be instantiated is skipped with a warning, and the
            // remaining nodes are still processed.
            if (indicatorHolder == null) {
                LOGGER.warn("Cannot instantiate built-in indicator [" + dukaIndTreeNode.getIndicatorName() + "]");
            } else {
                IndicatorWrapper indicatorWrapper = new IndicatorWrapper(indicatorHolder, chartId);
                newIndicators.add(indicatorWrapper);

                if (indicatorContext.getFeedDescriptor() != null) {
                    indicatorContext.getFeedDescriptor().setFilter(ddsChartsController.getFilter());
                }
                LastUsedIndicatorBean indicatorBean = clientSettingsStorage.getLastUsedIndicatorByName(dukaIndTreeNode.getIndicatorName());

                // Settings last used for an indicator of this name are copied over; an
                // IllegalArgumentException while rebuilding them is swallowed, so the indicator
                // keeps its defaults.
                if (indicatorBean != null) {
                    try {
                        IndicatorWrapper indicatorWrp = new IndicatorWrapper(indicatorBean, chartId);
                        indicatorWrapper.copySettingsFrom(indicatorWrp);
                    } catch (IllegalArgumentException e) {}
                }
                indicatorWrapper.checkPeriod(chartBean.getJForexPeriod(), true);
	            // If the indicator still has no period after the first check, the provider's
	            // custom period for its name is applied and checked again against the chart's
	            // period.
	            Period period = IndicatorsProvider.getIndicatorCustomPeriod(indicatorWrapper.getName());
	            if (period != null && indicatorWrapper.getPeriod() == null) {
	            	indicatorWrapper.setPeriod(period);
	            	indicatorWrapper.checkPeriod(chartBean.getJForexPeriod(), true);
	            }
	            // Indicators flagged with an unstable period and no base period get a default base
	            // period derived from the chart's data type and period.
	            if (indicatorWrapper.getIndicator().getIndicatorInfo().isUnstablePeriod() && indicatorWrapper.getBasePeriod() == null) {
		            indicatorWrapper.setDefaultBasePeriodFor(chartBean.getDataType(), chartBean.getPeriod());
	            }
            }
        }

        // If no indicator could be built, FALSE is returned and no reversible action is recorded.
        if (newIndicators.isEmpty()) {
        	return Boolean.FALSE;
        }

        final List<IndicatorWrapper> allIndicators = ddsChartsController.getIndicators(chartId);
        final List<IndicatorWrapper> addedIndicators = new ArrayList<IndicatorWrapper>();
        ddsChartsController.doAndRetainAction(chartId, new ReversibleAction(LocalizationManager.getTextWithArguments("label.add.indicators", newIndicators.size()), () -> {
                // Cleared at the start of each run so that a redo records only what it adds
                // itself.
                addedIndicators.clear();
                List<Integer> subPanelIds = this.getSubPanelIds(allIndicators);
                int targetPanelId = subPanelId;
                // With dir < 0, a new sub-panel id is inserted just before subPanelId, but only if
                // that sub-panel is known. With dir > 0, it goes first when subPanelId is -1,
                // otherwise just after it. For example, with [5, 7], subPanelId 5, dir 1 and new
                // id 9, the list becomes [5, 9, 7]. In every other case targetPanelId stays
                // subPanelId.
                if (dir < 0) {
                    if (subPanelId != -1) {
                    	int idx = subPanelIds.indexOf(subPanelId);
                    	if (idx != -1) {
                    		targetPanelId = ddsChartsController.getUniqueUnreservedSubPanelId(chartId);
                    		subPanelIds.add(idx, targetPanelId);
                    	}
                    }
                } else if (dir > 0) {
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

                for (IndicatorWrapper indicator : newIndicators) {
                    // Each add can fail on its own; only successful ones are recorded, so undo
                    // never removes indicators it did not add.
                    boolean added = ddsChartsController.addIndicator(chartId, targetPanelId, indicator, true);
                    if (added) {
                        addedIndicators.add(indicator);
                    }
                }

                if (addedIndicators.isEmpty()) {
                    return false;
                }

                // When no new sub-panel was created, the existing order needs no change.
                if (targetPanelId == subPanelId) {
                    return true;
                } else {
                    // set new display order according to sub-panel order
                    subPanelIds.add(0, -1);
                    int newOrder = 0;
                    for (Integer curPanelId : subPanelIds) {
                        for (IndicatorWrapper indicator : allIndicators) {
                            if (!indicator.getSubPanelId().equals(curPanelId)) {
                            	continue;
                            }

                            indicator.setDisplayOrder(newOrder++);
                            IndicatorTreeNode indicatorTreeNode = chartTreeNode.getIndicatorTreeNode(indicator.getId());
                            if (indicatorTreeNode != null) {
                                workspaceJTree.removeChartChildTreeNode(indicatorTreeNode);
                                workspaceJTree.addChartChildTreeNode(indicatorTreeNode);
                            }
                        }
                    }
                    ddsChartsController.sortIndicatorsByDisplayOrder(chartId);

                    // The new sub-panel is moved next to the given one, after it when dir > 0.
                    if (subPanelId != -1) {
                        ddsChartsController.moveSubPanel(chartId, targetPanelId, subPanelId, dir > 0);
                    } else if (subPanelIds.size() > 2) {
                    	int firstPanelId = subPanelIds.get(2);
                    	ddsChartsController.moveSubPanel(chartId, targetPanelId, firstPanelId, false);
                    }
                }

                return true;
            },
            () -> {
                // Undo reports success only if at least one recorded indicator was actually
                // removed.
                List<IndicatorWrapper> removedIndicators = ddsChartsController.removeIndicators(chartId, addedIndicators);
                return !removedIndicators.isEmpty();
            }
        ));

        // This is true only if the do step had already recorded an added indicator by the time
        // doAndRetainAction returned.
        return !addedIndicators.isEmpty();
    }

    /**
     * Returns the distinct sub-panel ids other than -1, in the order they first appear. The result
     * is a new mutable list, so callers may insert into it.
     */
    private List<Integer> getSubPanelIds(List<IndicatorWrapper> indicators) {
    	List<Integer> subPanelIds = new ArrayList<Integer>();
    	for (IndicatorWrapper indicator : indicators) {
    		Integer curPanelId = indicator.getSubPanelId();
			if (curPanelId.intValue() != -1 && !subPanelIds.contains(curPanelId)) {
    			subPanelIds.add(curPanelId);
    		}
    	}
    	return subPanelIds;
    }
}
