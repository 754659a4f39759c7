/*
 * Resets the chosen chart indicators to default settings, as one undoable action per chart.
 * Indicator nodes are grouped by the chart id of their parent. For each chart whose bean can be
 * fetched, a ReversibleAction is handed to the charts controller. Its do step clones each
 * indicator, resets it and refreshes it on the chart, keeping the clone only when the refresh
 * reports an edit. Its undo step copies those clones back and refreshes again. One snapshot map is
 * shared by the two steps of each chart's action.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.api.Period;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.main.ReversibleAction;
import com.dalralix.charts.math.indicators.IndicatorsProvider;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.dds2.greed.agent.strategy.tester.TesterIndicatorWrapper;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.IndicatorTreeNode;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Restores default settings of the given indicators, as an undoable action per chart
 */
class ResetIndicatorAction extends TreeAction {

    protected ResetIndicatorAction() {
    }

    @Override
    protected Object executeInternal(Object object) {
        List<IndicatorTreeNode> indicatorTreeNodes;
        if (object instanceof IndicatorTreeNode) {
            indicatorTreeNodes = new ArrayList<>();
            indicatorTreeNodes.add((IndicatorTreeNode) object);
        } else if (object instanceof List<?>) {
            // Unchecked cast: the list elements are assumed to be indicator nodes.
            indicatorTreeNodes = (List<IndicatorTreeNode>) object;
        } else {
            return null;
        }

        // Example: nodes A and B under chart 3 and node C under chart 7 give {3=[A's indicator,
        // B's indicator], 7=[C's indicator]}.
        Map<Integer, List<IndicatorWrapper>> indicatorsByChartId = indicatorTreeNodes.stream()
            .collect(
                Collectors.groupingBy(
                    node -> node.getParent().getChartId(),
                    Collectors.mapping(IndicatorTreeNode::getIndicator, Collectors.toList()))
            );

        for (Map.Entry<Integer, List<IndicatorWrapper>> entry : indicatorsByChartId.entrySet()) {
            int chartId = entry.getKey();
            List<IndicatorWrapper> indicators = entry.getValue();

            ChartBean chartBean = ddsChartsController.synchronizeAndGetChartBean(chartId);
            // A chart without a bean is skipped, and the remaining charts are still processed.
            if (chartBean == null) {
                continue;
            }

            // Keyed by indicator id. The do step writes it and the undo step reads it, so it lives
            // outside both lambdas.
            Map<Integer, IndicatorWrapper> oldIndicators = new HashMap<>();

            ddsChartsController.doAndRetainAction(chartId, new ReversibleAction(
                LocalizationManager.getText("menu.item.restore.default"),
                () -> {
                    // Cleared first so that running the do step again does not keep snapshots from
                    // an earlier run.
                    oldIndicators.clear();
                    for (IndicatorWrapper indicatorWrapper : indicators) {
                        // The clone is taken before any change, so undo can bring back the earlier
                        // settings.
                        IndicatorWrapper oldIndicatorWrapper = indicatorWrapper.clone();

                        // Tester wrappers are reset in place by clearing their instrument, period,
                        // offer side and shown periods. Other wrappers copy settings from a new
                        // wrapper of the same name built for this chart.
                        if (indicatorWrapper instanceof TesterIndicatorWrapper) {
                            indicatorWrapper.setRecalculateOnNewCandleOnly(false);
                            indicatorWrapper.setInstrument(null);
                            indicatorWrapper.setPeriod(null);
                            indicatorWrapper.setOfferSide(null);
                            indicatorWrapper.setShowingPeriods(null);
                        } else {
                            IndicatorWrapper newIndicatorWrapper = new IndicatorWrapper(indicatorWrapper.getName(), chartId);
                            indicatorWrapper.copySettingsFrom(newIndicatorWrapper);
                        }

                        // A custom period registered for this indicator name overrides the period
                        // left by the reset.
                        Period period = IndicatorsProvider.getIndicatorCustomPeriod(indicatorWrapper.getName());
                        if (period != null) {
                            indicatorWrapper.setPeriod(period);
                        }

                        // The base period is then set from the chart's data type and period.
                        indicatorWrapper.setDefaultBasePeriodFor(chartBean.getDataType(), chartBean.getPeriod());

                        if (indicatorWrapper.isLevelsEnabled()) {
                            indicatorWrapper.setLevelInfoList(null);
                        }

                        boolean edited = ddsChartsController.refreshIndicator(chartId, indicatorWrapper.getSubPanelId(), indicatorWrapper);
                        if (edited) {
                            oldIndicators.put(indicatorWrapper.getId(), oldIndicatorWrapper);
                        }
                    }

                    // Tells the controller whether any indicator actually changed.
                    return !oldIndicators.isEmpty();
                },
                () -> {
                    boolean edited = false;
                    for (IndicatorWrapper indicatorWrapper : indicators) {
                        IndicatorWrapper oldIndicatorWrapper = oldIndicators.get(indicatorWrapper.getId());
                        // An indicator whose refresh reported no edit has no snapshot and is left
                        // as it is.
                        if (oldIndicatorWrapper == null) {
                            continue;
                        }

                        indicatorWrapper.copySettingsFrom(oldIndicatorWrapper);
                        // Undo reports a change if at least one refresh did.
                        edited |= ddsChartsController.refreshIndicator(chartId, indicatorWrapper.getSubPanelId(), indicatorWrapper);
                    }

                    return edited;
                }
            ));
        }

        return null;
    }

}
