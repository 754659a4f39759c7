/*
 * Pastes indicators copied from workspace chart nodes onto a target chart as one reversible
 * action. It reads an IndicatorDescriptor array from the system clipboard and resolves each
 * descriptor to a live indicator in the workspace tree. Each one is copied for the target chart,
 * but an indicator is held back until its parent indicators have been copied, so that parent ids
 * can be remapped through indicatorIds. Source sub-panel settings are saved beforehand. The copies
 * are added inside a ReversibleAction whose redo places them on the target panel or on new
 * sub-panels and whose undo removes those it added.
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
import com.dalralix.dds2.greed.GreedContext;
import com.dalralix.dds2.greed.agent.strategy.tester.TesterIndicatorWrapper;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.ChartsNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.IndicatorTreeNode;
import com.dalralix.dds2.greed.gui.component.tree.nodes.WorkspaceRootNode;
import com.dalralix.dds2.greed.gui.docking.components.ClientDockable;
import com.dalralix.dds2.greed.gui.helpers.ddimport.WorkspaceJTreeTransferHandler;
import com.dalralix.dds2.greed.gui.helpers.ddimport.WorkspaceJTreeTransferHandler.IndicatorDescriptor;
import com.dalralix.dds2.greed.util.INotificationUtils;
import com.dalralix.dds2.greed.util.IndicatorHelper;
import com.dalralix.ui.l10n.LocalizationManager;

import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;

class PasteIndicatorsFromClipboardAction extends TreeAction {

    protected PasteIndicatorsFromClipboardAction() {
    }

    /**
     * The parameter is either a ChartTreeNode, which keeps the source panel layout (panel id -1),
     * or an Object array holding a ChartTreeNode and an Integer panel id that puts every copy on
     * that panel; any other shape fails the cast.
     */
    @Override
    protected Object executeInternal(Object param) {

        ChartTreeNode targetChartTreeNode;
        int targetPanelId;
        if (param instanceof ChartTreeNode) {
            targetChartTreeNode = (ChartTreeNode) param;
            targetPanelId = -1;
        } else {
            Object[] params = (Object[]) param;
            targetChartTreeNode = (ChartTreeNode) params[0];
            targetPanelId = (Integer) params[1];
        }
        
        Clipboard clipboard = Toolkit.getDefaultToolkit().getSystemClipboard();

        // A missing flavor, a payload of another type, or a read failure each return FALSE with
        // nothing changed.
        if (!clipboard.isDataFlavorAvailable(WorkspaceJTreeTransferHandler.INDICATORS_ON_CHART_FLAVOR))
            return Boolean.FALSE;

        final IndicatorDescriptor[] indicatorsOnChart;
        try {
            Object data = clipboard.getData(WorkspaceJTreeTransferHandler.INDICATORS_ON_CHART_FLAVOR);
            if (!(data instanceof IndicatorDescriptor[]))
                return Boolean.FALSE;

            indicatorsOnChart = (IndicatorDescriptor[]) data;
        } catch (UnsupportedFlavorException | IOException e) {
            return Boolean.FALSE;
        }
        
        
        WorkspaceRootNode workspaceRootNode = workspaceJTree.getWorkspaceRoot();
        ChartsNode chartsNode = workspaceRootNode.getChartsNode();
        
        int targetChartId = targetChartTreeNode.getChartId();
        // A chart without a dockable is still pasted into; only the active-widget update is
        // skipped.
        ClientDockable dockable = GreedContext.getFramesController().getDockableById(targetChartId);
        if (dockable != null)
            GreedContext.getWidgetSelectionListener().updateActiveWidget(dockable.getContent());
        
        // newIndicators holds copies ready to add, while pendingIndicators holds sources still
        // waiting for a parent to be copied.
        List<IndicatorWrapper> newIndicators = new ArrayList<>();
        List<IndicatorWrapper> pendingIndicators = new ArrayList<>();
        
        // sourceIndicators maps each copy id to its source, which redo uses to find the source
        // chart and panel; indicatorIds maps source id to copy id for parent links and sub-panel
        // settings.
        Map<Integer, IndicatorWrapper> sourceIndicators = new HashMap<>();
        Map<Integer, Integer> indicatorIds = new HashMap<>();
        // Keyed by source chart id, then source sub-panel id, with one saved copy per pair.
        Map<Integer, Map<Integer, SubPanelBean>> subPanelsSettings = new HashMap<>();
        for (IndicatorDescriptor indicatorDescriptor: indicatorsOnChart) {
            // Descriptors whose chart or indicator is no longer in the tree are skipped.
            ChartTreeNode sourceChartTreeNode = chartsNode.getChartTreeNode(indicatorDescriptor.chartId);
            if (sourceChartTreeNode == null)
                continue;
            IndicatorTreeNode sourceIndicatorTreeNode = sourceChartTreeNode.getIndicatorTreeNode(indicatorDescriptor.indicatorId);
            if (sourceIndicatorTreeNode == null)
                continue;
            IndicatorWrapper sourceIndicator = sourceIndicatorTreeNode.getIndicator();
            if (sourceIndicator instanceof TesterIndicatorWrapper) // do not copy/paste tester indicators to another chart
                if (sourceChartTreeNode.getChartId() != targetChartTreeNode.getChartId())
                    continue;

            Integer sourcePanelId = sourceIndicator.getSubPanelId();
            // A source with no chart panel id gets the descriptor's chart id written into it, and
            // redo groups new sub-panels by this value.
            if (sourceIndicator.getChartPanelId() == null || sourceIndicator.getChartPanelId() == -1) {
                sourceIndicator.setChartPanelId(indicatorDescriptor.chartId);
            }
            // Main-panel sources (-1) need no saved settings. Example: three indicators from
            // sub-panel 2 of chart 7 cause one synchronizeAndGetChartBean call and one saved copy
            // under 7 then 2.
            if (sourcePanelId != -1
                    && (!subPanelsSettings.containsKey(indicatorDescriptor.chartId) || !subPanelsSettings.get(indicatorDescriptor.chartId).containsKey(sourcePanelId))) {
                ChartBean chartBean = ddsChartsController.synchronizeAndGetChartBean(indicatorDescriptor.chartId);
                SubPanelBean subPanelBean = new SubPanelBean(chartBean.getSubPanel(sourcePanelId));
                subPanelsSettings.computeIfAbsent(indicatorDescriptor.chartId, k -> new HashMap<>()).put(sourcePanelId, subPanelBean);
            }

            boolean defferAddition = false;
            // A source is deferred when any parent id is non-negative, is not its own id, and has
            // not been copied yet. Example: descriptors listed as B then its parent A: B waits, A
            // is copied and gives A to A', then the loop below copies B.
            for (int parentIndicatorId: sourceIndicator.getParentIndicatorIds()) {
                if (parentIndicatorId >= 0 && parentIndicatorId != sourceIndicator.getId()
                        && !indicatorIds.containsKey(parentIndicatorId)) {
                    defferAddition = true;
                    break;
                }
            }

            if (defferAddition)
                pendingIndicators.add(sourceIndicator);
            else {
                IndicatorWrapper newIndicator = copyIndicator(sourceIndicator, targetChartId, targetPanelId, indicatorIds);
                if (newIndicator != null) {
                    newIndicators.add(newIndicator);
                    sourceIndicators.put(newIndicator.getId(), sourceIndicator);
                    indicatorIds.put(sourceIndicator.getId(), newIndicator.getId());
                }
            }

        }
        // Later passes defer only on parents that are themselves still pending, so a parent
        // outside the paste no longer blocks and copyIndicator decides that link.
        while (!pendingIndicators.isEmpty()) {
            Iterator<IndicatorWrapper> iterator = pendingIndicators.iterator();
            while (iterator.hasNext()) {
                IndicatorWrapper sourceIndicator = iterator.next();
                boolean defferAddition = false;
                for (int parentIndicatorId: sourceIndicator.getParentIndicatorIds()) {
                    if (parentIndicatorId >= 0 && parentIndicatorId != sourceIndicator.getId()
                            && !indicatorIds.containsKey(parentIndicatorId)
                            && pendingIndicators.stream().anyMatch(indicator -> indicator.getId() == parentIndicatorId)) {
                        defferAddition = true;
                        break;
                    }
                }
                if (defferAddition)
                    continue;

                IndicatorWrapper newIndicator = copyIndicator(sourceIndicator, targetChartId, targetPanelId, indicatorIds);
                if (newIndicator != null) {
                    newIndicators.add(newIndicator);
                    sourceIndicators.put(newIndicator.getId(), sourceIndicator);
                    indicatorIds.put(sourceIndicator.getId(), newIndicator.getId());
                }
                // The entry is removed even when copyIndicator returned null, so a failed copy is
                // not retried.
                iterator.remove();
            }
        }

        // If nothing could be copied, no reversible action is registered.
        if (newIndicators.isEmpty())
            return Boolean.FALSE;
        
        // Shared by both lambdas: redo refills it, and undo removes exactly these.
        List<IndicatorWrapper> addedIndicators = new ArrayList<>();
        // The label carries the number of copies; the first lambda adds and the second removes.
        ddsChartsController.doAndRetainAction(targetChartId, new ReversibleAction(LocalizationManager.getTextWithArguments("label.paste.indicators", newIndicators.size()),
                () -> {
                    // Cleared so that running redo again does not keep entries from an earlier
                    // run.
                    addedIndicators.clear();
                    // Maps source chart and source sub-panel to the new target sub-panel, so
                    // copies that shared a sub-panel share one again. Example: two copies from
                    // panel 3 of chart 5, where the first gets new id 8 stored as 5, 3 to 8, and
                    // the second reuses 8.
                    Map<Integer, Map<Integer, Integer>> addedPanelIds = new HashMap<>();
                    List<TreePath> selectionPaths = new ArrayList<>();
                    for (IndicatorWrapper newIndicator: newIndicators) {
                        IndicatorWrapper sourceIndicator = sourceIndicators.get(newIndicator.getId());
                        Integer sourceChartId = sourceIndicator.getChartPanelId();
                        Integer sourcePanelId = sourceIndicator.getSubPanelId();
                        int newPanelId = targetPanelId;
                        // A new sub-panel is taken only when no panel was forced and the source
                        // was on a sub-panel; main-panel sources stay at -1.
                        if (newPanelId == -1 && sourcePanelId != -1) {
                            if (addedPanelIds.containsKey(sourceChartId) && addedPanelIds.get(sourceChartId).containsKey(sourcePanelId))
                                newPanelId = addedPanelIds.get(sourceChartId).get(sourcePanelId);
                            else
                                newPanelId = ddsChartsController.getUniqueUnreservedSubPanelId(targetChartId);
                        }
                        boolean added = ddsChartsController.addIndicator(targetChartId, newPanelId, newIndicator, true);
                        if (added) {
                            // Only newly chosen sub-panels are recorded; a forced panel or -1
                            // never is.
                            if (newPanelId != -1 && newPanelId != targetPanelId)
                                addedPanelIds.computeIfAbsent(sourceChartId, k -> new HashMap<>()).put(sourcePanelId, newPanelId);
                            addedIndicators.add(newIndicator);
                            // Copies with no tree node are still added but are not selected.
                            IndicatorTreeNode newIndicatorTreeNode = targetChartTreeNode.getIndicatorTreeNode(newIndicator.getId());
                            if (newIndicatorTreeNode != null)
                                selectionPaths.add(workspaceJTree.getPath(newIndicatorTreeNode));
                        }
                    }
                    // The selection is set later on the event thread, after redo returns, even
                    // when nothing was added.
                    SwingUtilities.invokeLater(() -> workspaceJTree.setSelectionPaths(selectionPaths.toArray(new TreePath[] {})));
                    // When no copy was accepted, redo reports false and no sub-panel settings are
                    // applied.
                    if (addedIndicators.isEmpty())
                        return false;
                    
                    // Each new sub-panel gets a bean built from its source's saved settings plus
                    // the source-to-copy id map.
                    addedPanelIds.forEach((sourceChartId, map) -> map.forEach((sourcePanelId, newPanelId) -> {
                        SubPanelBean subPanelBean = new SubPanelBean(Collections.singletonList(subPanelsSettings.get(sourceChartId).get(sourcePanelId)), indicatorIds);
                        ddsChartsController.applySubPanelSettings(targetChartId, newPanelId, subPanelBean);
                    }));
                    
                    return true;
                },
                () -> {
                    // Undo removes only what the last redo added and reports success if at least
                    // one indicator was removed.
                    List<IndicatorWrapper> removedIndicators = ddsChartsController.removeIndicators(targetChartId, addedIndicators);
                    return !removedIndicators.isEmpty();
                }));

        // TRUE means the reversible action was handed to the controller, not that redo added
        // anything.
        return Boolean.TRUE;
    }
    
    /**
     * Returns a copy for the target chart, or null when the chart bean or indicator holder cannot
     * be obtained, which makes callers drop that source. Non-tester copies are rebuilt by name
     * from the indicator provider with the target chart's history, notifications and context, then
     * take the source settings.
     */
    private IndicatorWrapper copyIndicator(IndicatorWrapper indicatorWrapper, Integer chartId, Integer subPanelId, Map<Integer, Integer> indicatorIds) {
        IndicatorWrapper newIndicatorWrapper;
        // Tester copies are cloned with their parent ids left as they are; the caller lets them
        // onto their own chart only.
        if (indicatorWrapper instanceof TesterIndicatorWrapper) {
            newIndicatorWrapper = indicatorWrapper.clone();
        } else {
            ChartBean chartBean = ddsChartsController.synchronizeAndGetChartBean(chartId);
            if (chartBean == null)
                return null;
            History chartHistory = chartBean.getHistory();
            INotificationUtils notifUtils = chartBean.getNotificationUtils();
            IndicatorContext indicatorContext = IndicatorHelper.createIndicatorContext(chartHistory, notifUtils, chartBean);
            IndicatorHolder indicatorHolder = IndicatorsProvider.getInstance().getIndicatorHolder(indicatorWrapper.getName(), chartHistory, notifUtils, indicatorContext);
            if (indicatorHolder == null)
                return null;
            
            newIndicatorWrapper = new IndicatorWrapper(indicatorHolder, chartId);
            newIndicatorWrapper.copySettingsFrom(indicatorWrapper);
            
            int[] parentIndicatorIds = newIndicatorWrapper.getParentIndicatorIds();
            boolean movedToMainPanel = indicatorWrapper.getSubPanelId() != -1 && (subPanelId != -1 ? subPanelId : indicatorWrapper.getSubPanelId()) == -1 && !indicatorWrapper.shouldBeShownOnSubWin();
            // Each parent link of at least 0 is cut, with id and output index set to -1, when
            // movedToMainPanel holds or when the source came from another chart and its parent was
            // not copied. Otherwise a copied parent is repointed to its copy and an uncopied
            // parent keeps its id. Example: chart 4 to 9, parent 12 copied as 30 becomes 30, and
            // uncopied parent 15 becomes -1.
            for (int i = 0; i < parentIndicatorIds.length; i++) {
                if (parentIndicatorIds[i] >= 0) {
                    if (movedToMainPanel || !indicatorWrapper.getChartPanelId().equals(chartId) && !indicatorIds.containsKey(parentIndicatorIds[i])) {
                        newIndicatorWrapper.setParentIndicatorId(i, -1);
                        newIndicatorWrapper.setParentIndicatorOutputIndex(i, -1);
                    } else {
                        if (indicatorIds.containsKey(parentIndicatorIds[i])) {
                            int newIndicatorId = indicatorIds.get(parentIndicatorIds[i]);
                            newIndicatorWrapper.setParentIndicatorId(i, newIndicatorId);
                        }
                    
                    }
                }
            }
        }
        return newIndicatorWrapper;
    }
}
