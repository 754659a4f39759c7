/*
 * Clears every indicator and drawing from the chart behind a selected chart tree node as one
 * undoable step. A list parameter is handled by recursing on each element, and a single node that
 * is not a ChartTreeNode is ignored. Copies of the chart's sub-panel settings are taken before the
 * change, so undo can re-add the removed indicators and drawings and then restore the panel
 * settings.
 */
package com.dalralix.dds2.greed.gui.component.tree.actions;

import com.dalralix.api.IChartObject;
import com.dalralix.api.indicators.IndicatorWrapper;
import com.dalralix.charts.main.ReversibleAction;
import com.dalralix.charts.persistence.ChartBean;
import com.dalralix.charts.persistence.SubPanelBean;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceTreeNode;
import com.dalralix.ui.l10n.LocalizationManager;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

class ClearChartAction extends TreeAction {

    protected ClearChartAction() {
    }

    @Override
    public Object executeInternal(final Object param) {
        if (param instanceof List) {
            for (Object p : (List) param) {
                executeInternal(p);
            }
            return null;
        }
        final WorkspaceTreeNode workspaceTreeNode = (WorkspaceTreeNode) param;
        if (!(workspaceTreeNode instanceof ChartTreeNode)) {
            return null;
        }
        ChartTreeNode chartTreeNode = (ChartTreeNode) workspaceTreeNode;

        int chartId = chartTreeNode.getChartId();

        // The sub-panel beans are copied here, before the clear runs, so undo works from the
        // settings as they were before the clear rather than from the live beans.
        ChartBean chartBean = ddsChartsController.synchronizeAndGetChartBean(chartId);
        final List<SubPanelBean> subPanelsSettings = chartBean.getSubPanels().stream()
            .map(subPanelBean -> new SubPanelBean(subPanelBean))
            .collect(Collectors.toList());

        // These lists are shared between the do and undo lambdas: the do step fills them with what
        // it removed, and undo adds exactly those back.
        final List<IndicatorWrapper> removedIndicators = new ArrayList<>();
        final List<IChartObject> removedDrawings = new ArrayList<>();
        ddsChartsController.doAndRetainAction(chartId, new ReversibleAction(
                LocalizationManager.getText("label.clear.chart"),
                () -> {
                    // The lists are cleared first so that a redo records only what it removes this
                    // time, not entries left from an earlier run.
                    removedIndicators.clear();
                    removedDrawings.clear();
                    removedIndicators.addAll(ddsChartsController.removeAllIndicators(chartId));
                    removedDrawings.addAll(ddsChartsController.removeAllDrawings(chartId, true));

                    // Reports whether anything changed; clearing a chart that is already empty
                    // yields false.
                    return !removedIndicators.isEmpty() || !removedDrawings.isEmpty();
                },
                () -> {
                    List<IndicatorWrapper> addedIndicators
                        = ddsChartsController.addIndicators(chartId, removedIndicators, true);
                    // Sub-panel settings are reapplied by panel id only when at least one
                    // indicator was re-added.
                    if (!addedIndicators.isEmpty()) {
                        subPanelsSettings.forEach(subPanelBean -> {
                            ddsChartsController.applySubPanelSettings(chartId, subPanelBean.getId(), subPanelBean);
                        });
                    }
                    List<IChartObject> addedDrawings = ddsChartsController.addDrawings(chartId, removedDrawings, true);
                    return !addedIndicators.isEmpty() || !addedDrawings.isEmpty();
                }));
        ddsChartsController.setVerticalChartMovementEnabled(chartId, false);
        return null;
    }

}
